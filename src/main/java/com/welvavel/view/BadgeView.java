/*
 * Builds a small red circular badge in the constructor and adds it, hidden, to the target's top
 * right corner. show() makes it visible. The target is cast to ViewGroup, and the alignment rules
 * take effect only inside a RelativeLayout.
 */
package com.welvavel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A small count badge over the top right corner of its target, a ViewGroup; hidden until show().
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(Color.RED);
		setBackground(bg);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		// 16 dp in pixels, so at density 2 the badge is 32 by 32 px.
		int size = (int) (16 * context.getResources().getDisplayMetrics().density);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		setVisibility(GONE);
		((ViewGroup) target).addView(this, lp);
	}

	public void show() {
		setVisibility(VISIBLE);
	}
}
