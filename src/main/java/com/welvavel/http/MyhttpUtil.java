package com.welvavel.http;

/**
 * The activities' own request helper. MyhttpUtilIndex keeps the callback of its latest request,
 * so MainActivity's requests go through MyhttpUtilIndex and the tab activities' through this
 * separate instance, and neither takes the other's answers.
 */
public class MyhttpUtil extends MyhttpUtilIndex {
	private static MyhttpUtil mHttp;

	public static MyhttpUtil getIntance() {
		if (mHttp == null) {
			mHttp = new MyhttpUtil();
		}
		return mHttp;
	}
}
