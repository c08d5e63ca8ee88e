package com.welvavel.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 字符串工具
 *
 */
public class StringUtil {

    /**
     * True for null, empty or white space only.
     */
    public static boolean isBlank(String s) {
        // trim drops every character up to the space, so tabs and newlines count as blank;
        // full-width spaces do not.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * The stored user's id as text, "" when no user is stored. The flag is not read.
     */
    public static String getUserID(Context ctx, boolean flag) {
        String user = SharedPreferencesUtils.getParam(ctx, "user", "").toString();
        if (isBlank(user)) {
            return "";
        }
        JSONObject o = JSONObject.parseObject(user);
        // A stored user with no id gives "0", not "".
        return o.getIntValue("id") + "";
    }
}
