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
	 * A tap on items[i] calls onClick(i); exit, when given, is the choice after the last item.
	 * Cancel only closes.
	 */
	public static Dialog showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId alertDo) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		if (title != null && title.length() > 0) {
			TextView titleRow = addRow(dialog, layout, title, -1, null);
			titleRow.setTextColor(Color.GRAY);
			titleRow.setOnClickListener(null);
		}
		for (int i = 0; i < items.length; i++) {
			addRow(dialog, layout, items[i], i, alertDo);
		}
		if (exit != null) {
			addRow(dialog, layout, exit, items.length, alertDo).setTextColor(Color.RED);
		}
		addRow(dialog, layout, "取消", -1, null);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		return dialog;
	}

	private static TextView addRow(final Dialog dialog, LinearLayout layout, String text,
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
		return row;
	}
}
