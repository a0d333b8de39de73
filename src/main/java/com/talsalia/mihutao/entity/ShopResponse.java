package com.talsalia.mihutao.entity;

/**
 * The shop login reply; its code is compared as text.
 */
public class ShopResponse {
	public String code;
	public String token;
}
