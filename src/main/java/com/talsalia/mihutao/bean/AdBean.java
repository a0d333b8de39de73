package com.talsalia.mihutao.bean;

/**
 * One banner ad of the shop: its picture and the page a tap opens.
 */
public class AdBean {
	public String imageUrl;
	public String link;
}
