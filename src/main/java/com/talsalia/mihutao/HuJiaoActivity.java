/*
 * Shows the user's call records as a paged list that grows as the user scrolls. HttpTask fetches
 * one page on a background thread and, on the main thread, turns the JSON into HuJiaobean objects
 * sent to mUIHandler; message 1 appends them to lists and refreshes the adapter, and message 2
 * ends the list's loading state. initView requests page 1 and onLoad requests each next page, with
 * Position holding the last page asked for.
 */
package com.talsalia.mihutao;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talsalia.mihutao.activity.BaseActivity;
import com.talsalia.mihutao.adapter.HuJiAdapter;
import com.talsalia.mihutao.entity.Configure;
import com.talsalia.mihutao.entity.HuJiaobean;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.tools.HttpUtils;
import com.talsalia.mihutao.tools.MD5;
import com.talsalia.mihutao.tools.TUtils;
import com.talsalia.mihutao.ui.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 话单明细
 */
public class HuJiaoActivity extends BaseActivity implements View.OnClickListener,LoadListView.ILoadListener {

	private TextView main_title ,about_version,about_text;
	private TextView back_btn;
	private LoadListView listview;
	HuJiAdapter adapter;
	private SharedPreferences myShared;
	private SharedPreferences.Editor editor;
	/**
	 * Page number sent as p; starts at 1 and is raised by onLoad before each further request.
	 */
	int Position = 1;
	//初始化列表list
	ArrayList<HuJiaobean> lists = new ArrayList<HuJiaobean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hu_jiao);
		initView();
       
	}
	
	/**
	 * Left empty; the screen is set up in initView, which onCreate calls after setting the layout.
	 */
	@Override
	public void initViews(Bundle savedInstanceState) {
	}

	@Override
	public void loadData() {
	}
	
	 public void initView(){
	    	back_btn = (TextView) getView(R.id.back_btn);
	    	main_title = (TextView) getView(R.id.main_title);
			listview = (LoadListView) findViewById(R.id.list_view);
			//向服务器发送请求，加载列表
	    	new HttpTask().execute(String.valueOf(Position));
	    	
	    	main_title.setText("话单查询");
			back_btn.setOnClickListener(this);
			
	}
	
	 
		private Handler mUIHandler = new Handler() {

			// Message 1 holds one page of records, added to the end of lists so earlier pages stay
			// shown.
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				//请求服务器数据时
				case 1:
					if(msg.obj != null){
						try {
							@SuppressWarnings("unchecked")
							List<HuJiaobean> list = (List<HuJiaobean>)msg.obj;
							if(list != null){
								lists.addAll(list);
								showListView(lists);
								listview.loadComplete();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case 2:
					try {
						listview.loadComplete();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}

			};
		};
	    
		
		/**
		 * 
		 * 向服务器请求list
		 *
		 */
		class HttpTask extends AsyncTask<String, String, String>{
	        @Override
	        protected String doInBackground(String... params) {
	            HttpUtils http = new HttpUtils();
	            String  phone = UserConfig.instance().phone;
	            String  agent_id = Configure.agent_id;
	            String code = MD5.toMD5(phone + Configure.sign_key +agent_id);
	            String[] keys= {"action","phone","agent_id","code","p","num"};
	            // keys and values are paired by index, so both arrays must keep the same order and
	            // length; num is sent empty.
	            String[] values= {"CALLLOG",phone,agent_id,code,params[0],""};
	            String re = http.getJson("http://api.service.example/icallApi.php",keys,values,1);   

	            return re;
	        }
	        
	        @Override
	        protected void onPostExecute(String result) {
	            Log.i("呼叫记录", result);
	            try {
					JSONObject jo = new JSONObject(result);
					int code = jo.optInt("code");
					// Code 1 carries records in data, while 2, 101, 102 and 103 only show a toast;
					// in each case message 2 then clears the loading state unless parsing throws
					// first.
					switch (code) {
					case 1:
						//处理得到的json数据，生成list格式，交给列表显示
						    JSONObject jsonOuter = new JSONObject(result);
						    JSONArray data1 = jsonOuter.optJSONArray("data");
						    if(data1 != null && !"".equals(data1)){
							    List<HuJiaobean> list = new ArrayList<HuJiaobean>();
							    for(int i=0;i<data1.length();i++){
							    	// getString throws if a record lacks any of the eight fields,
							    	// which skips both messages for this page.
							    	String called = data1.getJSONObject(i).getString("called");
									String caller = data1.getJSONObject(i).getString("caller");
									String calltime = data1.getJSONObject(i).getString("calltime");
									String calltype = data1.getJSONObject(i).getString("calltype");
									String endtime = data1.getJSONObject(i).getString("endtime");
									String prefixprice = data1.getJSONObject(i).getString("prefixprice");
									String price = data1.getJSONObject(i).getString("price");
									String starttime = data1.getJSONObject(i).getString("starttime");
									
									//向对象中传入参数
									HuJiaobean cz = new HuJiaobean(called,caller,calltime,calltype,endtime,prefixprice,price,starttime);
									list.add(cz);
							    }
							    // Queued before message 2, so the page is added before the final
							    // loadComplete.
							    Message msgs = mUIHandler.obtainMessage(1);
								msgs.obj = list;
								/* 将Message 对象发送至目标对象所在的消息队列 */
								msgs.sendToTarget();
						    }
						break;
					case 2:
						TUtils.showToast(HuJiaoActivity.this, "暂无数据!");
						break;
					case 101:
						TUtils.showToast(HuJiaoActivity.this, "验证串错误!");
						break;
					case 102:
						TUtils.showToast(HuJiaoActivity.this, "参数不完整!");
						break;
					case 103:
						TUtils.showToast(HuJiaoActivity.this, "接口请求错误!");
						break;

					default:
						break;
					}
					mUIHandler.obtainMessage(2).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
	            
	        }
	    }
		
		
		
		/**
		 * The first page creates the adapter and only then registers this activity as the list's
		 * load listener; later pages pass the same grown list to onDateChange.
		 */
		private void showListView(List<HuJiaobean> apk_list) {
			if (null == adapter) {
				listview.setInterface(this);
				adapter = new HuJiAdapter(this,apk_list);
				listview.setAdapter(adapter);
			} else {
				adapter.onDateChange(apk_list);
			}
		}
	 
		
		@Override
		public void onClick(View view) {
			switch(view.getId()){
				case R.id.back_btn:	
					finish();                                                                                                                                                  
				 		
					break;
				default:
					break;
			}
		}

		@Override
		public void onLoad() {
			Position = Position + 1;
			new HttpTask().execute(String.valueOf(Position));
		}
	 
}
