package com.talsalia.mihutao.ui.dialog;

import android.content.Context;

import com.talsalia.mihutao.ui.OnCloseListener;

/**
 * The confirm dialog of the Kotlin pages: the same as ui.DialogConfirm.
 */
public class DialogConfirm extends com.talsalia.mihutao.ui.DialogConfirm {
	public DialogConfirm(Context context, String content, OnCloseListener listener) {
		super(context, content, listener);
	}
}
