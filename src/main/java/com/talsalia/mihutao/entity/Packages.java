package com.talsalia.mihutao.entity;

/**
 * One package of the PACKAGE reply.
 */
public class Packages {
	private String id;
	private String price;
	private String describe;

	public String getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public String getDescribe() {
		return describe;
	}
}
