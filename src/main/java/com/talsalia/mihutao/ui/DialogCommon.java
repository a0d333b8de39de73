package com.talsalia.mihutao.ui;

import android.content.Context;

/**
 * The general message dialog, with confirm and cancel buttons.
 */
public class DialogCommon extends DialogConfirm {

	public DialogCommon(Context context, String content, OnCloseListener listener) {
		super(context, content, listener);
	}
}
