package com.talsalia.mihutao.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The letter index beside a contact list: "#" and A to Z in 27 equal rows, those with contacts
 * drawn dark. The list's owner maps a touch to a row.
 */
public class ContactView extends View {
	public String str = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private Map<String, Integer> data = new HashMap<String, Integer>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(Map<String, Integer> data) {
		this.data = data;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float row = getHeight() / (float) str.length();
		paint.setTextSize(row * 0.8f);
		for (int i = 0; i < str.length(); i++) {
			String letter = str.substring(i, i + 1);
			paint.setColor(data.containsKey(letter) ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawText(letter, getWidth() / 2f, row * (i + 0.8f), paint);
		}
	}
}
