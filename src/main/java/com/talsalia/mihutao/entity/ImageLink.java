/*
 * Plain holder for a title, link and icon string; all fields start as null.
 */
package com.talsalia.mihutao.entity;

public class ImageLink {
	public String title;
	public String link;
	public String icon;
}
