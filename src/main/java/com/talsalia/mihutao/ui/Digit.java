package com.talsalia.mihutao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A numpad key. A tap puts the first character of its label ("2 ABC" gives "2") into the
 * number field at the cursor.
 */
public class Digit extends Button implements AddressAware, View.OnClickListener {
	private AddressText address;

	public Digit(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	public void setAddressWidget(AddressText address) {
		this.address = address;
	}

	@Override
	public void onClick(View v) {
		int start = Math.max(address.getSelectionStart(), 0);
		int end = Math.max(address.getSelectionEnd(), 0);
		address.getText().replace(Math.min(start, end), Math.max(start, end),
				getText().subSequence(0, 1).toString());
	}
}
