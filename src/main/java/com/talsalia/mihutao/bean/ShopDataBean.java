package com.talsalia.mihutao.bean;

import java.io.Serializable;

/**
 * A shop as LocationActivity shows it (extra "shopinfo"). lat and lng are decimal degrees as text.
 */
public class ShopDataBean implements Serializable {
	public String name;
	public String address;
	public String lat;
	public String lng;
}
