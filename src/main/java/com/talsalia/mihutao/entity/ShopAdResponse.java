/*
 * Gson model of the shop getAd reply: a list of image and link pairs.
 */
package com.talsalia.mihutao.entity;

import java.util.List;

public class ShopAdResponse {
	public int code;
	public List<DataBean> data;

	public static class DataBean {
		public String img_src;
		public String link_url;
	}
}
