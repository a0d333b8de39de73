package com.talsalia.mihutao.scrollview;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * The scrolling body of the shop page (fragment_mainiten).
 */
public class JudgeNestedScrollView extends NestedScrollView {
	public JudgeNestedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
