package com.talsalia.mihutao.ui.dialog;

import android.content.Context;

import com.talsalia.mihutao.ui.OnCloseListener;

/**
 * Asks whether to log out; the listener hears confirm or cancel.
 */
public class DialogExit extends com.talsalia.mihutao.ui.DialogConfirm {
	public DialogExit(Context context, OnCloseListener listener) {
		super(context, "确定要退出登录吗？", listener);
		setTitle("退出登录");
	}
}
