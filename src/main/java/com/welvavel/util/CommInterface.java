/*
 * Groups the app's callback interfaces as nested types: pages and adapters pass back a JSON item,
 * a chosen position or strings through them. Each interface declares one, two or three methods.
 */
package com.welvavel.util;

import com.alibaba.fastjson.JSONObject;

/**
 * 接口封装
 *
 */
public class CommInterface {


    public interface IndexTieAdpterListener {
        void watch(JSONObject json);


        void cancleWatch(JSONObject json);

        void zan(JSONObject json);

    }

    public interface PopSelectListener {
        void selected(int location);

    }

    public interface PopReportSelectListener {
        void selectedReport(JSONObject json);

    }

    public interface CommInterfaceLister {
        void operation(String in);

    }


    /**
     * Passes two strings, where CommInterfaceLister passes one.
     */
    public interface PollProductListern {
        void operation(String in, String des);

    }


    public interface SellProductListerner {

        void offerV(String in);

        void ressV(String in);
    }
}
