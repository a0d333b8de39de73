package com.talsalia.mihutao.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A one-line text that runs from right to left across the window's width, over and over, once
 * started. init measures the text and the window; call it after setText.
 */
public class AlwaysMarqueeTextView2 extends TextView {
	private Paint paint;
	private String text = "";
	private float textLength;
	private float viewWidth;
	private float step;
	private boolean isStarting = false;

	public AlwaysMarqueeTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(WindowManager windowManager) {
		paint = getPaint();
		paint.setColor(getCurrentTextColor());
		text = getText().toString();
		textLength = paint.measureText(text);
		viewWidth = getWidth();
		if (viewWidth == 0) {
			viewWidth = windowManager.getDefaultDisplay().getWidth();
		}
		step = 0;
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paint == null) {
			super.onDraw(canvas);
			return;
		}
		float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
		canvas.drawText(text, viewWidth - step, y, paint);
		if (isStarting) {
			step += 2;
			if (step > viewWidth + textLength) {
				step = 0;
			}
			postInvalidateDelayed(30);
		}
	}
}
