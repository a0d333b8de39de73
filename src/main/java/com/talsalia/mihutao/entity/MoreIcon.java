package com.talsalia.mihutao.entity;

/**
 * One tile of the home page's icon grid (MOREICO).
 */
public class MoreIcon {
	public String icon;
	public String title;
	public String url;
}
