/*
 * Plain holder for an advert's title, content and link, each starting non-null.
 */
package com.talsalia.mihutao.entity;

public class AdBean {
	public String title="";
	public String content="";
	public String link="";
}
