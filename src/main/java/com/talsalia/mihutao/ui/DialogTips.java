package com.talsalia.mihutao.ui;

import android.content.Context;
import android.view.View;

import com.talsalia.mihutao.R;

/**
 * A notice with a single confirm button.
 */
public class DialogTips extends DialogConfirm {

	public DialogTips(Context context, String content, OnCloseListener listener) {
		super(context, content, listener);
		findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
	}
}
