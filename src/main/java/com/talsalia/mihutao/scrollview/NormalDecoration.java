/*
 * Reserves height pixels under every row in getItemOffsets and paints that gap in onDraw, spanning
 * the width between the list's left and right padding.
 */
package com.talsalia.mihutao.scrollview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider of the given colour and height (px) under each row of a vertical list.
 */
public class NormalDecoration extends RecyclerView.ItemDecoration {
	private Paint paint = new Paint();
	private int height;

	public NormalDecoration(int color, int height) {
		paint.setColor(color);
		this.height = height;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Only the bottom is offset, so the last row also gets a divider and no space is added
		// above the first.
		outRect.set(0, 0, 0, height);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Only attached children are drawn. With height 2 and a child bottom of 100, the strip
		// runs from y 100 to 102.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
					child.getBottom() + height, paint);
		}
	}
}
