package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK client, which no registry reachable here serves: initSDK does nothing.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
