package com.talsalia.mihutao.ui;

/**
 * A view that writes into, or reads, the dialer's number field.
 */
public interface AddressAware {
	void setAddressWidget(AddressText address);
}
