/*
 * A full width popup with save and cancel. Either button dismisses it. Save first calls the
 * listener's send with an empty string, since there is no content to pass.
 */
package com.welvavel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welvavel.kangzai.R;

/**
 * Offers to save the picture; save calls send().
 */
public class PopSaveWindow extends PopupWindow implements View.OnClickListener {
	private SendLister lister;

	public PopSaveWindow(Context ctx, SendLister lister) {
		super(LayoutInflater.from(ctx).inflate(R.layout.pop_save, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.lister = lister;
		getContentView().findViewById(R.id.save).setOnClickListener(this);
		getContentView().findViewById(R.id.cancle).setOnClickListener(this);
		// The transparent background and outside touch let a tap outside close the window without
		// calling send.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.save) {
			lister.send("");
		}
		dismiss();
	}

	public interface SendLister {
		void send(String content);
	}
}
