/*
 * Inflates the numpad layout into this view, labels ten Digit keys with a large black digit
 * followed by smaller grey letters, and hands an AddressText on to AddressAware views inside it.
 * Both constructors inflate the layout, enable long click and then call initView. The boolean
 * constructor also calls onFinishInflate itself, which here only calls super. setAddressWidget
 * relies on retrieveChildren to walk the view tree. setPlayDtmf does nothing.
 */
package com.talsalia.mihutao.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talsalia.mihutao.R;

import java.util.ArrayList;
import java.util.Collection;

public class Numpad extends LinearLayout implements AddressAware {

	public Numpad(Context context, AttributeSet attrs) {
		super(context, attrs);
		final View v = LayoutInflater.from(context).inflate(R.layout.numpad, this);
		setLongClickable(true);
		initView(v);
	}
	
	public void initView(View v) {
		 // Each label starts with its digit because setText styles only character 0 as the key
		 // digit. The trailing spaces after 1 and 0 still get the small grey style.
		 Digit _1 = (Digit) v.findViewById(R.id.Digit1);
         setText(_1, "1    ");
         Digit _2 = (Digit) v.findViewById(R.id.Digit2);
         setText(_2, "2 ABC");
         Digit _3 = (Digit) v.findViewById(R.id.Digit3);
         setText(_3, "3 DEF");
         Digit _4 = (Digit) v.findViewById(R.id.Digit4);
         setText(_4, "4 GHI");
         Digit _5 = (Digit) v.findViewById(R.id.Digit5);
         setText(_5, "5 JKL");
         Digit _6 = (Digit) v.findViewById(R.id.Digit6);
         setText(_6, "6 MNO");
         Digit _7 = (Digit) v.findViewById(R.id.Digit7);
         setText(_7, "7 PQRS");
         Digit _8 = (Digit) v.findViewById(R.id.Digit8);
         setText(_8, "8 TUV");
         Digit _9 = (Digit) v.findViewById(R.id.Digit9);
         setText(_9, "9 WXYZ");
         Digit _0 = (Digit) v.findViewById(R.id.Digit00);
         setText(_0, "0    ");
	}
	
	
	
	public void setPlayDtmf(boolean sendDtmf) {
	}
	

	public Numpad(Context context, boolean paramBoolean) {
		super(context);
		final View v = LayoutInflater.from(context).inflate(R.layout.numpad, this);
		setLongClickable(true);
		onFinishInflate();
		initView(v);
	}
	/**
	 * Character 0 becomes black at 25dp, and characters 1 to the end become grey at 12dp; the true
	 * flag makes the sizes dip. For example, "2 ABC" shows a large black "2" and a small grey "
	 * ABC". An empty str puts the span end 1 past the length, so setSpan throws.
	 */
	public void setText(Digit dt, String str){
		SpannableString spanableInfo = new SpannableString(str);
		spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#969696")), 1, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new AbsoluteSizeSpan(25, true), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		spanableInfo.setSpan(new AbsoluteSizeSpan(12, true), 1, spanableInfo.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		dt.setText(spanableInfo);
	}
	
	/**
	 * Works like setText shifted by one: character 0 is 12dp in the default colour, character 1 is
	 * black at 25dp, and the rest is grey at 12dp. For example, "a5xyz" gives a small "a", a large
	 * black "5" and a small grey "xyz". str needs at least two characters.
	 */
	public void setText2(Digit dt, String str){
		SpannableString spanableInfo = new SpannableString(str);
		spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#969696")), 2, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		spanableInfo.setSpan(new AbsoluteSizeSpan(25, true), 1, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		spanableInfo.setSpan(new AbsoluteSizeSpan(12, true), 2, spanableInfo.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		dt.setText(spanableInfo);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected final void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Passes aw to each AddressAware view that retrieveChildren finds; if none is found, nothing
	 * happens.
	 */
	@Override
	public void setAddressWidget(AddressText aw) {
		for(AddressAware aa : retrieveChildren(this, AddressAware.class)) {
			aa.setAddressWidget(aw);
		}
	}

	/**
	 * Walks depth first in child order and recurses into every ViewGroup without testing the group
	 * itself. Only non-group views are matched against of, so an AddressAware that is itself a
	 * ViewGroup is skipped. With no match, the result is an empty list.
	 */
	private final <T> Collection<T> retrieveChildren(ViewGroup parent, Class<T> of) {
		Collection<T> result = new ArrayList<T>();
		for(int i=0;i<parent.getChildCount();i++) {
			final View child = parent.getChildAt(i);
			if(child instanceof ViewGroup) {
				result.addAll(retrieveChildren((ViewGroup) child, of));
			} else {
				if(of.isInstance(child)) {
					result.add(of.cast(child));
				}
			}
		}
		return result;
	}
}
