/*
 * An EditText that passes its whole current text to the registered listener after every change.
 * With no listener set, only the base class handles the change.
 */
package com.talsalia.mihutao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The dialer's number field. Each change of its text goes to the listener.
 */
public class AddressText extends EditText {
	private AddressTextListener listener;

	public interface AddressTextListener {
		void onTextChange(String str);
	}

	public AddressText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(AddressTextListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Changes made before setListener is called are not reported.
		if (listener != null) {
			listener.onTextChange(text.toString());
		}
	}
}
