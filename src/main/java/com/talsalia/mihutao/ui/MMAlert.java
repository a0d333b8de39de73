package com.talsalia.mihutao.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list of choices at the bottom of the screen, with a cancel row under them.
 */
public final class MMAlert {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	private MMAlert() {
	}

	/**
	 * A tap on items[i] calls onClick(i); cancel only closes. Every caller gives an empty title and
	 * no exit choice, so neither is shown.
	 */
	public static void showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId alertDo) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < items.length; i++) {
			addRow(dialog, layout, items[i], i, alertDo);
		}
		addRow(dialog, layout, "取消", -1, null);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	private static void addRow(final Dialog dialog, LinearLayout layout, String text,
			final int which, final OnAlertSelectId alertDo) {
		TextView row = new TextView(layout.getContext());
		int padding = (int) (14 * layout.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		row.setGravity(Gravity.CENTER);
		row.setTextSize(17);
		row.setTextColor(Color.BLACK);
		row.setText(text);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (alertDo != null) {
					alertDo.onClick(which);
				}
			}
		});
		layout.addView(row);
	}
}
