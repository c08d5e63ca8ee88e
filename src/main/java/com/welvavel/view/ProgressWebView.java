/*
 * A WebView that holds a horizontal ProgressBar as a child view. Its own WebChromeClient drives
 * the bar, hiding it at 100 and showing it below that.
 */
package com.welvavel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top, hidden once the page has loaded.
 */
public class ProgressWebView extends WebView {
	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 3 dp high, placed at x 0 and y 0, so the bar sits along the top edge over the page.
		progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (3 * context.getResources().getDisplayMetrics().density), 0, 0));
		addView(progressbar);
		// A WebChromeClient set later replaces this one, and the bar then stops updating.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressbar.setProgress(newProgress);
				progressbar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
