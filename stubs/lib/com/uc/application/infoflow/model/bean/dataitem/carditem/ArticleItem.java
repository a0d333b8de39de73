// Stand-in for the UC infoflow SDK (com.uc.application.infoflow.model.bean.dataitem.carditem.ArticleItem):
// one article, read from a JSON object whose keys are the field names.
package com.uc.application.infoflow.model.bean.dataitem.carditem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ArticleItem {
	public String title;
	public String wm_name;
	public String original_url;
	public String share_url;
	public String mZzdUrl;
	public long publish_time;
	public String id;
	public String url;
	public String read_id;
	public List<Image> thumbnails = new ArrayList<Image>();

	public static class Image {
		public String url;
	}

	public static ArticleItem parse(JSONObject json) {
		ArticleItem item = new ArticleItem();
		item.title = json.optString("title");
		item.wm_name = json.optString("wm_name");
		item.original_url = json.optString("original_url");
		item.share_url = json.optString("share_url");
		item.mZzdUrl = json.optString("mZzdUrl");
		item.publish_time = json.optLong("publish_time");
		item.id = json.optString("id");
		item.url = json.optString("url");
		item.read_id = json.optString("read_id");
		JSONArray thumbnails = json.optJSONArray("thumbnails");
		for (int i = 0; thumbnails != null && i < thumbnails.length(); i++) {
			Image image = new Image();
			image.url = thumbnails.optJSONObject(i).optString("url");
			item.thumbnails.add(image);
		}
		return item;
	}
}
