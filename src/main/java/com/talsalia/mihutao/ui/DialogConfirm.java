package com.talsalia.mihutao.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talsalia.mihutao.R;

/**
 * A message with confirm and cancel buttons. Either button closes the dialog and tells the
 * listener which one was pressed.
 */
public class DialogConfirm extends Dialog implements View.OnClickListener {

	private TextView title;
	private OnCloseListener listener;

	public DialogConfirm(Context context, String content, OnCloseListener listener) {
		super(context);
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);
		title = (TextView) findViewById(R.id.dialog_title);
		((TextView) findViewById(R.id.dialog_content)).setText(content);
		findViewById(R.id.dialog_ok).setOnClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener != null) {
			listener.onClick(this, v.getId() == R.id.dialog_ok);
		}
	}
}
