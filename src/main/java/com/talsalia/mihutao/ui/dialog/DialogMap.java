package com.talsalia.mihutao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.tools.DeviceUtil;
import com.talsalia.mihutao.tools.TUtils;

/**
 * Offers the map apps to navigate to a place, as WebActivity's map chooser does: the chosen app
 * gets a geo: link when it is installed, else the user is asked to install it.
 */
public class DialogMap extends Dialog {
	private static final String[] PACKAGES = { "com.baidu.BaiduMap", "com.autonavi.minimap" };

	public DialogMap(final Context context, final String name, final String lat, final String lng) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		final String[] maps = context.getResources().getStringArray(R.array.dial_item_map);
		for (int i = 0; i < maps.length; i++) {
			final int which = i;
			TextView item = new TextView(context);
			item.setText(maps[i]);
			item.setPadding(48, 32, 48, 32);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (DeviceUtil.checkPackage(context, PACKAGES[which])) {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("geo:" + lat + "," + lng + "?q=" + name)));
					} else {
						TUtils.showShort(context, "请安装" + maps[which]);
					}
				}
			});
			list.addView(item);
		}
		setContentView(list);
	}
}
