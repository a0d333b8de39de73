/*
 * Lets the user pay for an item with Alipay or WeChat Pay, using the price, description, goods id
 * and order type passed in by startAction. Tapping a payment row sets paytype (1 Alipay, 2 WeChat)
 * and, depending on type, registers the order with the app server; only a server reply with code 1
 * leads on to alipay or wxPay. Alipay runs its blocking PayTask on a worker thread and reports
 * through mHandler, while WeChat fetches a prepay order in GetPrepayIdTask and then sends the pay
 * request. A successful Alipay result finishes with RESULT_OK for request code 1000.
 */
package com.talsalia.mihutao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talsalia.mihutao.alipay.AlipayConstants;
import com.talsalia.mihutao.alipay.AlipayMain;
import com.talsalia.mihutao.alipay.PayResult;
import com.talsalia.mihutao.entity.Configure;
import com.talsalia.mihutao.entity.JRegBean;
import com.talsalia.mihutao.entity.TDingDan;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.net.AppActionImpl;
import com.talsalia.mihutao.tools.GsonUtils;
import com.talsalia.mihutao.tools.MD5;
import com.talsalia.mihutao.wxapi.Util;
import com.talsalia.mihutao.wxapi.WechatConstants;
import com.talsalia.mihutao.wxapi.wxPayMain;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 
 * 充值页面
 */
public class ChargeChooseActivity extends Activity implements View.OnClickListener {

	Context mContext;
	/**
	 * Values of type set by the caller: AGENT_PAY and PACKAGE_PAY register a locally built order
	 * id with the server, while PACKAGE_PAY2 has the server create the order.
	 */
	public static final int PACKAGE_PAY = 1;
	public static final int PACKAGE_PAY2 = 2;
	public static final int AGENT_PAY = 0;

	//服务器支付成功和失败
	public static final int SERVER_PAY_SUCCESS = 101;
	public static final int SERVER_PAY_FAIL = 102;
	
	//支付宝
	private AlipayMain alipayMain;	
	
	private RelativeLayout rl_charge_alipay,rl_charge_wechat;
	private RelativeLayout rl_back;
	ImageView mIvTitleLeft;
	private TextView tv_main_title;
	private TextView tv_agent_phone;
	
	/**
	 * Stays -1 unless the launch intent has a type extra; -1 or any unknown value makes a payment
	 * tap only lock that row.
	 */
	private int type = -1;
	private String price ="0";
	private String body ="";
	private String gid ="";
	/**
	 * 1 for Alipay, 2 for WeChat, set by onClick before the order request; the response callbacks
	 * read it later to choose the payment route.
	 */
	private int paytype =-1;
	/**
	 * Uses request code 1000; within this class RESULT_OK is set only after an Alipay status of
	 * 9000.
	 */
	public static void startAction(Activity context, String price,String body,String gid, int type) {
		Intent intent = new Intent(context, ChargeChooseActivity.class);
		intent.putExtra("price", price);
		intent.putExtra("body", body);
		intent.putExtra("gid", gid);
		intent.putExtra("type", type);
		context.startActivityForResult(intent, 1000);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_choose);
		mContext = this;
		alipayMain = new AlipayMain();
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		wxPayMain = new wxPayMain(msgApi);
		((TextView) findViewById(R.id.tv_title)).setText("选择支付方式");
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		rl_charge_alipay = (RelativeLayout) findViewById(R.id.rl_charge_alipay);
		rl_charge_wechat = (RelativeLayout) findViewById(R.id.rl_charge_wechat);
		tv_agent_phone = (TextView) findViewById(R.id.tv_agent_phone);
		rl_charge_alipay.setOnClickListener(this);
		rl_charge_wechat.setOnClickListener(this);
		initData();
	}

	public void initData() {
		tv_agent_phone.setText(UserConfig.instance().phone);
		price = getIntent().getStringExtra("price");
		body = getIntent().getStringExtra("body");
		gid = getIntent().getStringExtra("gid");
		type = getIntent().getIntExtra("type",-1);
	}

	@Override
	public void onClick(View v) {
		// Both payment rows share the same dispatch on type and lock their row after starting, so
		// a second tap cannot place another order until mHandler or GetPrepayIdTask makes that row
		// clickable again.
		switch (v.getId()) {
		case  R.id.rl_charge_alipay:
			paytype =1;
			switch (type) {
			case AGENT_PAY://代理支付下单
				loadHttp(getApplicationContext(), orderid());
				
				break;
			case PACKAGE_PAY://套餐支付下单
				GetPackage(getApplicationContext(), orderid());
				break;
			case PACKAGE_PAY2://公共支付接口
				GetPackage2();
				break;

			default:
				break;
			}
			rl_charge_alipay.setClickable(false);
			break;
		case  R.id.rl_charge_wechat:
			paytype =2;
			switch (type) {
			case AGENT_PAY://代理支付下单
				loadHttp(getApplicationContext(), orderid());
				break;
			case PACKAGE_PAY://套餐支付下单
				GetPackage(getApplicationContext(), orderid());
				break;
			case PACKAGE_PAY2://公共支付接口
				
				GetPackage2();
				break;

			default:
				break;
			}
			rl_charge_wechat.setClickable(false);
			break;
		case R.id.iv_title_left:
            finish();
			break;
		default:
			break;
		}

	}

	
	/**
	 * 生成订单号,采用时间戳生成
	 * @return
	 */
	public String orderid(){
		// Builds "D" + a 14-digit yyyyMMddHHmmss time + five digits of a random fraction:
		// Math.random() = 0.8345127 gives the suffix "83451" and a 20-character id.
		SimpleDateFormat format3 = new SimpleDateFormat("yyyyMMddHHmmss");
	    String idStr = format3.format(new Date());
	    String sj ="";
		// 防止生成重复的问题
		try {
			sj = String.valueOf(Math.random()).substring(2, 7);
		} catch (Exception e) {
			sj = String.valueOf(Math.random()).substring(2, 7);
		}
		sj = "D" +idStr+ sj;
		return sj;
	}
	
	/**
	 * 支付宝支付
	 */
	private void alipay(final String orderid,String callback) {
		// Without partner, private key and seller the order cannot be signed, so a warning dialog
		// is shown and its button closes the screen.
		if (TextUtils.isEmpty(AlipayConstants.PARTNER)
				|| TextUtils.isEmpty(AlipayConstants.RSA_PRIVATE)
				|| TextUtils.isEmpty(AlipayConstants.SELLER)) {
			new AlertDialog.Builder(this)
					.setTitle("警告")
					.setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialoginterface, int i) {
										finish();
									}
							}).show();
			return;
		}
		// 订单
		String orderInfo = alipayMain.getOrderInfo(body, body,new StringBuilder(String.valueOf(price)).toString(), orderid,callback);

		// 对订单做RSA 签名
		String sign = alipayMain.sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch(Exception e){
			rl_charge_alipay.setClickable(true);
			Toast.makeText(getApplicationContext(), "支付失败，请稍候再试", Toast.LENGTH_SHORT).show();
		}
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ alipayMain.getSignType();


		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands the
		// raw result string to mHandler as message 1.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(ChargeChooseActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
		rl_charge_alipay.setEnabled(true);
	}
	
	/**
	 * 微信支付
	 */
	private void wxPay(String orderid,String callback) {

		// An APP_ID of five characters or fewer counts as not set up: a toast is shown and the
		// screen closes.
		if (WechatConstants.APP_ID.length() > 5) {
			GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
			// GetPrepayIdTask reads this list by position (0 body, 1 amount, 2 order id, 3
			// callback), so the order of the adds must not change.
			List<String> list = new ArrayList<String>();
			list.add(body);
			//金额乘以100
			int p = Math.round(Float.valueOf(price)*100);
			list.add(new StringBuilder(String.valueOf(p)).toString());
			list.add(orderid);
			list.add(callback);
			getPrepayId.execute(list);
			rl_charge_wechat.setEnabled(true);
		}

		else {
			Toast.makeText(getApplicationContext(), "暂无支付参数，请稍候再试", Toast.LENGTH_SHORT)
					.show();
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		System.gc();
	}

	/**
	 * 代理支付下单
	 * @param context
	 */
	public void loadHttp(Context context,final String orderid) {
		// Registers the order id with the server for an agent purchase; a JRegBean code of 1
		// starts Alipay or WeChat with the agent callback addresses, another code shows the
		// server's msg, and a network error is only logged.
		AppActionImpl aai = new AppActionImpl(context);
		aai.SetPayOrder(orderid,gid,
				new StringBuilder(String.valueOf(paytype)).toString(),"1",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						JRegBean jrb = GsonUtils.getPerson(response, JRegBean.class);

						if (jrb != null) {
							if (jrb.getCode() == 1) {
								if(paytype ==1){
									alipay(orderid,"http://api.service.example/fx_alipayback.php");
								}else{
									wxPay(orderid,"http://api.service.example/fx_wxback.php");
								}
							} else {
								Toast.makeText(getApplicationContext(),
										jrb.getMsg(), Toast.LENGTH_SHORT)
										.show();
							}

						} 

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("erorr", error.toString());
					}
				});

	}
	
	/**
	 * 套餐支付下单
	 * @param context
	 */
	public void GetPackage(Context context,final String orderid) {
		// Same flow as loadHttp, but through the package order request and with the package
		// callback addresses.
		AppActionImpl aai = new AppActionImpl(context);
		aai.OrderPackageInfo(orderid,gid, new StringBuilder(String.valueOf(paytype)).toString(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						JRegBean jrb = GsonUtils.getPerson(response, JRegBean.class);

						if (jrb != null) {
							if (jrb.getCode() == 1) {
								if(paytype ==1){
									alipay(orderid,"http://api.service.example/alipayback.php");
								}else{
									wxPay(orderid,"http://api.service.example/wxback.php");
								}
							} else {
								Toast.makeText(getApplicationContext(),
										jrb.getMsg(), Toast.LENGTH_SHORT)
										.show();
							}

						} 

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("erorr", error.toString());
					}
				});

	}
	
	
	/**
	 * 使用公共的支付api
	 */
	private void GetPackage2()
	{
		new AppActionImpl(getApplicationContext());
		// Here the server creates the order: the form sends phone, code = MD5(phone + sign_key +
		// agent_id), agent_id, paytype and gid, and the order id comes back in the TDingDan data.
		OkHttpUtils.post()
		.url("http://api.service.example/")
		.addParams("action","CARD_AGENT_PAY")
		.addParams("phone",UserConfig.instance().phone)
		.addParams("code", MD5.toMD5(UserConfig.instance().phone + Configure.sign_key + Configure.agent_id))
		.addParams("agent_id", Configure.agent_id)
		.addParams("paytype", new StringBuilder(String.valueOf(paytype)).toString())
		.addParams("gid",gid)
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response, int id) {
				Gson gson = new Gson();
				TDingDan yongjin = gson.fromJson(response, TDingDan.class);
				if (yongjin.getCode() == 1) {
					String orderid = yongjin.getData().getOrderid();
					if(paytype ==1){
						alipay(orderid,"http://api.service.example/ca_alipay_back.php");
					}else{
						wxPay(orderid,"http://api.service.example/ca_wx_back.php");
					}

				} else {
					Toast.makeText(getApplicationContext(), yongjin.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

		});
		
	}
	
	
	/**
	 * Gets a WeChat unified order and then starts payment: onPreExecute shows a progress dialog,
	 * doInBackground posts the generated arguments and decodes the XML reply into a map, and
	 * onPostExecute builds and sends the pay request from it.
	 */
	private class GetPrepayIdTask extends AsyncTask<List<String>, Void, Map<String,String>> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(ChargeChooseActivity.this, "提示", "正在支付");
		}

		@Override
		protected void onPostExecute(Map<String,String> result) {
			wxPayMain.setResultnifiedorder(result);
			wxPayMain.genPayReq();
			if (dialog != null) {
				dialog.dismiss();
			}
			wxPayMain.sendPayReq();
			rl_charge_wechat.setClickable(true);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map<String,String> doInBackground(List<String>... list) {
			String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
			Map<String, String> xml = null;
			// Any failure while building, posting or decoding is swallowed, so onPostExecute then
			// receives null.
			try {
				Log.e("PayActivity", list[0].get(0));
				String entity = wxPayMain.genProductArgs(list[0].get(0), list[0].get(1),list[0].get(2),list[0].get(3));
				Log.e("orion", entity);
				byte[] buf = Util.httpPost(url, entity);
				String content = new String(buf);
				Log.e("orion", content);
				xml = wxPayMain.decodeXml(content);
			} catch (Exception e) {

			}

			return xml;
		}
	}

	/**
	 *
	 * 支付通知
	 */
	private Handler mHandler = new Handler() {
		// Bound to the main thread, so toasts and finish can run on results posted from the pay
		// thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://支付宝支付后回调

				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();

				// 9000 means paid, so RESULT_OK is set and the screen closes; 8000 means still
				// awaiting confirmation, and any other status is shown as a failure, both keeping
				// the screen open.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					setResult(RESULT_OK);
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(getApplicationContext(), "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
				
			case 2:
				Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
				
			case SERVER_PAY_SUCCESS:
				Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
				break;
				
			case SERVER_PAY_FAIL:
				Toast.makeText(mContext, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			
			// Runs for every message, so the Alipay row is tappable again whenever the screen
			// stays open.
			rl_charge_alipay.setClickable(true);

		}
	};
	
    /**
     * Created in onCreate; wxPay's task uses it to build and send the WeChat request.
     */
    private wxPayMain wxPayMain;
}
