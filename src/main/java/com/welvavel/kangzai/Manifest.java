/*
 * Holds the custom JPush message permission name as a constant.
 */
package com.welvavel.kangzai;

public final class Manifest {
	public static final class permission {

		public static final java.lang.String JPUSH_MESSAGE = "com.welvavel.kangzai.permission.JPUSH_MESSAGE";

	}
}
