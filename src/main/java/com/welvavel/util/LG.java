/*
 * Writes debug log lines tagged with the given class's simple name.
 */
package com.welvavel.util;

import android.util.Log;

/**
 * 日志
 *
 */
public class LG {

    public static void d(Class<?> c, String msg) {
        Log.d(c.getSimpleName(), msg);
    }
}
