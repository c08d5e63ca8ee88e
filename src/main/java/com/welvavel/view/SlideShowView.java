/*
 * A banner built from a ViewFlipper and a row of dots. setListBean adds one image and one dot per
 * item and starts turn. turn shows the next image, recolours the dots and posts itself again every
 * TURN_TIME ms, until a new list or detachment removes it.
 */
package com.welvavel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONArray;
import com.welvavel.kangzai.R;
import com.welvavel.util.Common;

/**
 * Banner: one image per item, turning by itself, with a dot per item that marks the one shown.
 */
public class SlideShowView extends FrameLayout {
	private static final int TURN_TIME = 4000;
	private ViewFlipper pager;
	private LinearLayout dotLayout;
	private Runnable turn = new Runnable() {
		@Override
		public void run() {
			// showNext wraps from last to first, so with three items the shown child goes 0, 1, 2,
			// 0.
			pager.showNext();
			markDot();
			postDelayed(this, TURN_TIME);
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		pager = findViewById(R.id.viewPager);
		dotLayout = findViewById(R.id.dotLayout);
	}

	/**
	 * Shows the items' "flashImg" images in place of those shown before.
	 */
	public void setListBean(JSONArray list) {
		// Removing the pending turn first keeps a second call from starting a second loop.
		removeCallbacks(turn);
		pager.removeAllViews();
		dotLayout.removeAllViews();
		int dot = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < list.size(); i++) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			pager.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			Common.displayImage(list.getJSONObject(i).getString("flashImg"), image);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot, dot);
			lp.setMargins(dot / 2, 0, dot / 2, 0);
			dotLayout.addView(new View(getContext()), lp);
		}
		markDot();
		// With one item or none there is nothing to turn to, so no loop is posted.
		if (list.size() > 1) {
			postDelayed(turn, TURN_TIME);
		}
	}

	private void markDot() {
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			dotLayout.getChildAt(i).setBackgroundColor(
					i == pager.getDisplayedChild() ? Color.WHITE : Color.GRAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop so it does not keep posting after the view leaves the window.
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}
}
