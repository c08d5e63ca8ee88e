package com.welvavel.http;

/**
 * The activities' own request helper, as BaseActivity and the screens name it; MainActivity's
 * requests go through MyhttpUtilIndex. Each request answers the callback that it was sent with.
 */
public class MyhttpUtil extends MyhttpUtilIndex {
	private static MyhttpUtil mHttp;

	public static MyhttpUtil getIntance() {
		// Made on the first call and kept, so later calls give the same instance.
		if (mHttp == null) {
			mHttp = new MyhttpUtil();
		}
		return mHttp;
	}
}
