/*
 * Help-centre screen. It fetches title/content pairs from the server once in loadData and shows
 * them in an expandable list, one group per entry. getHelpInfo appends the parsed entries to the
 * shared list field, then initAdapter either attaches a HelpAdapter built on that list or tells
 * the existing adapter to refresh.
 */
package com.talsalia.mihutao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.adapter.HelpAdapter;
import com.talsalia.mihutao.entity.AdBean;
import com.talsalia.mihutao.net.AppAction;
import com.talsalia.mihutao.net.AppActionImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity implements
										ExpandableListView.OnGroupClickListener, View.OnClickListener {
	
	private TextView back_btn, main_title;
	private ExpandableListView help_center;
	private HelpAdapter hadapter;
	private List<AdBean> list;

	@Override
	public void initVariables() {
		super.initVariables();
		// list is created up front so the adapter is built around the same instance that responses
		// later append to.
		list = new ArrayList<AdBean>();
	}
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.help);
		
		back_btn = (TextView) getView(R.id.back_btn);
		main_title = (TextView) getView(R.id.main_title);
		help_center = (ExpandableListView) getView(R.id.help_center);
		// Passing null removes the default expand/collapse arrow.
		help_center.setGroupIndicator(null);
		help_center.setOnGroupClickListener(this);
		back_btn.setOnClickListener(this);
	}
	
	@Override
	public void loadData() {
		main_title.setText("帮助中心");
		getHelpInfo();
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
			long id) {
		// Returning false lets the list expand or collapse the group itself.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	private void getHelpInfo() {
		AppAction app = new AppActionImpl(this);
		app.GetHelpInfo(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					int code = response.getInt("code");
					// Only code 1 adds entries. For other codes the list is left unchanged, but
					// initAdapter still runs.
					if(code == 1){
						JSONArray data = response.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							AdBean ab = new AdBean();
							JSONObject jo = data.getJSONObject(i);
							ab.title = jo.getString("title");
							ab.content = jo.getString("content");
							// Entries are appended to whatever list already holds.
							list.add(ab);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				initAdapter();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	private void initAdapter(){
		// The first call builds the adapter over list. Later calls only notify it, because it
		// holds the same list instance.
		if (hadapter == null) {
			hadapter = new HelpAdapter(list, this);
			help_center.setAdapter(hadapter);
		} else {
			hadapter.notifyDataSetChanged();
		}
	}
	
}
