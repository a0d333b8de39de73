/*
 * Plain holder for title, icon, url and info strings, each starting non-null.
 */
package com.talsalia.mihutao.entity;

public class MainBean {
	public String title = "";
	public String icon = "";
	public String url = "";
	public String info = "";
}
