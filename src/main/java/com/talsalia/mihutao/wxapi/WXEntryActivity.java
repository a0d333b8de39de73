/*
 * Activity that inherits all its behaviour from Umeng's WeChat callback activity and adds nothing
 * of its own.
 */
package com.talsalia.mihutao.wxapi;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Android throws SuperNotCalledException if an Activity's onCreate skips this call.
        super.onCreate(savedInstanceState);
    }
}
