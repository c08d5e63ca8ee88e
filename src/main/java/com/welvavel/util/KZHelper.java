package com.welvavel.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * 企业类型与用户状态
 *
 */
public class KZHelper {
    /**
     * Company types; a type's code, kept by the server as comClass, is its position plus 1.
     */
    private static final List<String> TYPES = Arrays.asList("单体药店", "连锁药店", "诊所",
            "医院", "其他");

    public static List<String> getTypeList() {
        return TYPES;
    }

    /**
     * 0 for a name that is not a company type.
     */
    public static int getTypeCode(String type) {
        // indexOf gives -1 for an unknown name, hence 0; "诊所" sits at 2 and gives 3.
        return TYPES.indexOf(type) + 1;
    }

    /**
     * "" for a code that names no company type.
     */
    public static String getType(int code) {
        // Codes run 1 to 5; 0, negatives and 6 up give "".
        return code > 0 && code <= TYPES.size() ? TYPES.get(code - 1) : "";
    }

    /**
     * The stored user's userState: 0 when no user is stored, -1 when it can't be read.
     */
    public static int getState(Context ctx) {
        int s = -1;
        try {
            // The user is kept as JSON text under "user".
            JSONObject o = JSONObject.parseObject(SharedPreferencesUtils
                    .getParam(ctx, "user", "").toString());
            // A parse that gives no object counts as no user, 0; a parse that throws leaves -1.
            s = o != null ? o.getIntValue("userState") : 0;
        } catch (Exception e) {
        }
        return s;
    }
}
