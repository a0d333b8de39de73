// Stand-in for the UC infoflow SDK (com.uc.application.infoflow.model.bean.dataitem.Data): one page of the
// news feed. parse reads the reply's "data" object: {"articles": {"<id>": {ArticleItem fields}, ...}}.
package com.uc.application.infoflow.model.bean.dataitem;

import com.uc.application.infoflow.model.bean.dataitem.carditem.ArticleItem;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Data {
	public Map<String, Object> articles = new LinkedHashMap<String, Object>();

	public static Data parse(JSONObject json) {
		Data data = new Data();
		JSONObject articles = json == null ? null : json.optJSONObject("articles");
		if (articles != null) {
			Iterator<String> keys = articles.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				data.articles.put(key, ArticleItem.parse(articles.optJSONObject(key)));
			}
		}
		return data;
	}
}
