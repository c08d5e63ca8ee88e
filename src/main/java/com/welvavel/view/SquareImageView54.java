package com.welvavel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView four fifths as high as it is wide.
 */
public class SquareImageView54 extends ImageView {

	public SquareImageView54(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Integer division: width 301 gives height 240.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 4 / 5);
	}
}
