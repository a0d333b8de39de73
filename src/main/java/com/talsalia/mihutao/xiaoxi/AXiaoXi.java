/*
 * Lists stored messages in a swipe list. onResume reloads all rows through dbutil into list and
 * builds a new adapter. The title bar's right text clears every row after a DialogConfirm, and
 * swiping a row reveals a delete button that removes that row by id. list and adpter are shared by
 * these handlers and set only in onResume, so the handlers depend on onResume having run.
 */
package com.talsalia.mihutao.xiaoxi;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.activity.BaseActivity;
import com.talsalia.mihutao.adapter.XiaoXiAdapter;
import com.talsalia.mihutao.ui.DialogConfirm;
import com.talsalia.mihutao.ui.OnCloseListener;
import com.talsalia.mihutao.ui.SwipeMenu;
import com.talsalia.mihutao.ui.SwipeMenuCreator;
import com.talsalia.mihutao.ui.SwipeMenuItem;
import com.talsalia.mihutao.ui.SwipeMenuListView;

import java.util.List;

public class AXiaoXi extends BaseActivity implements View.OnClickListener {
	
	
	  private TextView back;
	  private TextView mIvTitleRight2;
	  ImageView mIvTitleLeft;
	  ListView xiaoxi;
	    /**
	     * Rows shown in listView; a position here matches the adapter position passed to
	     * swipe-menu clicks.
	     */
	    List<XiaoXi> list;
	    XiaoXiAdapter adpter;
	    private Handler mHandler;
	  private  SharedPreferences  myShared; 
		private  SharedPreferences.Editor editor;
		private MyOpenHelper myOpenHelper;
		
		private LayoutInflater mInflater;

		private SwipeMenuListView listView;

		private SharedPreferences sp;
		private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_xiaoxi);
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("消息中心");
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		
		mIvTitleLeft.setOnClickListener(this);	
		mIvTitleRight2 = (TextView) findViewById(R.id.iv_title_right2);
		mIvTitleRight2.setText("清空");
		mIvTitleRight2.setOnClickListener(this);
		
		
		listView=(SwipeMenuListView) findViewById(R.id.xiaoxi);

	    initListView();

	}
	@Override
	public void initViews(Bundle savedInstanceState) {
		
	}
	public void initView() {
		
	}
	@Override
	public void loadData() {
		
	}

	
	/**
	 * Reloads on every resume so rows saved elsewhere appear. Building dbutil here also sets the
	 * static helper that deleteAll and delete in the handlers need.
	 */
	protected void onResume() {
		super.onResume();
		
		 dbutil db = new dbutil(getApplicationContext());
		    list = db.find();
		    adpter = new XiaoXiAdapter(AXiaoXi.this, list);
	        listView.setAdapter(adpter);

	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			
			finish();
			break;
		case R.id.iv_title_right2:
			// Acts only when confirm is true. list is cleared and the adapter notified after
			// deleteAll, so the screen matches the emptied table.
			final DialogConfirm dialog = new DialogConfirm(this, "确定要清除消息吗", new OnCloseListener() {
				public void onClick(Dialog dialog, boolean confirm){
					if(confirm) {	
						try {
							dbutil.deleteAll();
							list.clear();
							adpter.notifyDataSetChanged();
					         
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			dialog.setTitle("清除消息");
			dialog.show();
			break;
		}
	}

	private void initListView() {
        try {
            

            // Only deleteItem is added to the menu, so each swiped row shows a single 90dp red
            // delete button.
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem openItem = new SwipeMenuItem(
                            getApplicationContext());
                    openItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
                            0xC9, 0xCE)));
                    openItem.setWidth(dp2px(90));
                    openItem.setTitle("Open");
                    openItem.setTitleSize(18);
                    openItem.setTitleColor(Color.WHITE);
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    deleteItem.setWidth(dp2px(90));
                    deleteItem.setIcon(R.drawable.ic_delete);
                    menu.addMenuItem(deleteItem);
                }
            };
            listView.setMenuCreator(creator);
           
            // The row leaves list only when the database delete affected at least one row, keeping
            // the screen and the table in step. getId() must be a numeric string because
            // dbutil.delete parses it.
            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                	
                	XiaoXi xiaoxi=list.get(position);
                	
                		int result=dbutil.delete(xiaoxi.getId());
                		if(result>0){
                			
                        	list.remove(position);
                        	adpter.notifyDataSetChanged();
           		         
                    	}
                     
                }
            });
        }catch (Exception e) {
        	e.printStackTrace();
		}
       


	}
	  /**
	   * Scales by screen density and truncates to int; for example, 90dp at density 2.0 gives 180
	   * pixels.
	   */
	  private int dp2px(int dp) {
	        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
	                getResources().getDisplayMetrics());
	    }
}
