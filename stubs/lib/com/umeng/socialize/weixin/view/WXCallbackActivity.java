package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for Umeng share's WXCallbackActivity (the WeChat callback screen): a plain Activity.
 */
public class WXCallbackActivity extends Activity {
}
