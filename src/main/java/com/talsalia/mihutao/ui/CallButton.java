package com.talsalia.mihutao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.talsalia.mihutao.tools.CallManager;

/**
 * The dialer's call key: calls the number typed in the number field.
 */
public class CallButton extends Button implements AddressAware, View.OnClickListener {
	private AddressText address;

	public CallButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	public void setAddressWidget(AddressText address) {
		this.address = address;
	}

	@Override
	public void onClick(View v) {
		String number = address.getText().toString().trim();
		if (number.length() > 0) {
			new CallManager(getContext()).DialBack(number, number);
		}
	}
}
