/*
 * A full width popup that asks whether to call a number. The constructor puts the number in the
 * title and wires OK and cancel to onClick. On OK, onClick passes the number to the listener;
 * either button dismisses the window.
 */
package com.welvavel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvavel.kangzai.R;

/**
 * Asks whether to call the number it is given; OK hands the number to send().
 */
public class ConfirmWindow extends PopupWindow implements View.OnClickListener {
	private ConfirmLister lister;
	private String content;

	public ConfirmWindow(Context ctx, ConfirmLister lister, String content) {
		super(LayoutInflater.from(ctx).inflate(R.layout.confirm, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.lister = lister;
		this.content = content;
		View v = getContentView();
		((TextView) v.findViewById(R.id.title)).setText("拨打 " + content + "？");
		v.findViewById(R.id.ok).setOnClickListener(this);
		v.findViewById(R.id.cancle).setOnClickListener(this);
		// The transparent background lets the outside tap enabled next dismiss the window.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			// content is the same string shown in the title.
			lister.send(content);
		}
		dismiss();
	}

	public interface ConfirmLister {
		void send(String content);
	}
}
