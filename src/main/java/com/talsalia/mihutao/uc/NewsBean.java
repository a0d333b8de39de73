package com.talsalia.mihutao.uc;

import java.util.ArrayList;
import java.util.List;

/**
 * One article of the news feed, copied from the feed's ArticleItem.
 */
public class NewsBean {
	public String title;
	public String from;
	public String original_url;
	public String share_url;
	public String mZzdUrl;
	public long publish_time;
	public String id;
	public String url;
	public String read_id;
	public List<String> images = new ArrayList<String>();
}
