/*
 * An ImageView that measures as usual and then sets its height to its measured width, so 300 px
 * wide gives 300 px high.
 */
package com.welvavel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView as high as it is wide.
 */
public class SquareImageView11 extends ImageView {

	public SquareImageView11(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
