/*
 * Checks that the feedback screen refuses empty content with a toast, and that sending text closes
 * the screen and shows a thank-you toast.
 */
package com.welvavel.kangzai;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.welvavel.host.AppRun;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeedBackAcitivityTest extends AppRun {

	@Test
	public void blankIsRefusedAndSentCloses() {
		login(MEMBER);
		FeedBackAcitivity feed = Robolectric.buildActivity(FeedBackAcitivity.class).setup().get();
		click(feed, R.id.ok);
		assertEquals("内容不能为空！", toast());
		((TextView) feed.findViewById(R.id.feed)).setText("more medicines, please");
		click(feed, R.id.ok);
		waitFor(feed::isFinishing);
		assertEquals("感谢您的反馈", toast());
	}
}
