/*
 * Wraps an activity so click handlers can be attached by view id. Each setOnclick looks the view
 * up in the activity's current layout and forwards its clicks to the given callback.
 */
package com.talsalia.mihutao.tools;

import android.app.Activity;
import android.view.View;

/**
 * Binds click handlers to an activity's views by id.
 */
public class ViewUtils {
	private Activity activity;

	public interface OnViewUtilsClick {
		void onClick(View v);
	}

	private ViewUtils(Activity activity) {
		this.activity = activity;
	}

	public static ViewUtils getViewUtils(Activity activity) {
		return new ViewUtils(activity);
	}

	public void setOnclick(int id, final OnViewUtilsClick click) {
		activity.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click.onClick(v);
			}
		});
	}
}
