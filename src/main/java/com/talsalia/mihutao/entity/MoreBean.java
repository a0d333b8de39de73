/*
 * Plain holder for url, title, content and link strings, each starting non-null.
 */
package com.talsalia.mihutao.entity;

public class MoreBean {
	public String url="";
	public String title="";
	public String content="";
	public String link="";
}
