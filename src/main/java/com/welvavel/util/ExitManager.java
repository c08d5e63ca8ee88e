/*
 * Android Application subclass that initializes xUtils, ShareSDK and JPush and resets the stored
 * pay result at startup. It also keeps the open activities so they can be finished as a group, and
 * holds the shopping cart and a separate order map as product JSON objects keyed by "medicineId".
 * Adding an item sets "check" to true and "num" to 1 on the object itself, and later calls change
 * those same objects. getInstance creates its own object lazily; onCreate never sets instance, so
 * that object's maps come from the field initializers.
 */
package com.welvavel.util;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvavel.kangzai.MainActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.x;

/**
 * 实现退出程序功能
 *
 */
public class ExitManager extends Application {
    private List<Activity> activityList = new LinkedList<Activity>();
    public static int mNetWorkState;
    private static ExitManager instance = null;
    public String address = "";
    public int h = 0;
    /**
     * Keys are "medicineId" values; HashMap gives no order, so the cart list and the submit string
     * follow hash order, not the order items were added.
     */
    public Map<Integer, JSONObject> carMap = new HashMap<>();
    /**
     * While it holds an item, getSubmitList returns its checked entries instead of the cart's.
     */
    public Map<Integer, JSONObject> orderMap = new HashMap<>();
    private MainActivity.MyHandler handler = null;
    private SharedPreferences sp;// 处理存储参数

    public void setHandler(MainActivity.MyHandler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        x.Ext.setDebug(false); // 是否输出debug日志

        ShareSDK.initSDK(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // A pay result of -1 is stored on every launch, so any earlier result is cleared.
        SharedPreferencesUtils.setParam(getApplicationContext(), "payCode", -1);// 设置默认支付结果
        carMap = new HashMap<>();
        orderMap = new HashMap<>();
    }

    // 添加Activity
    public void addActivity(Activity activity) {
        // 移除已关闭的Activity
        for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        activityList.add(activity);
    }

    // 遍历所有Activity并finish
    public void exit() {
        // Finished activities leave the list when the next one is added; the isFinishing check
        // skips those that finished since.
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Once the activities are finished the whole process is killed, which also ends services
        // and threads.
        int id = android.os.Process.myPid();
        if (id != 0) {
            android.os.Process.killProcess(id);
        }
    }

    public static ExitManager getInstance() {
        if (instance == null) {
            instance = new ExitManager();
        }
        return instance;
    }

    /**
     * getClass() equality means subclasses of notFinishActivity are still finished.
     */
    public void exitOther(Class notFinishActivity) {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                if(activity.getClass()!=notFinishActivity){
                    activity.finish();
                }
            }
        }
    }

    /**
     * Only activities of exactly this class are finished.
     */
    public void exitActivity(Class finishActivity) {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                if(activity.getClass()==finishActivity){
                    activity.finish();
                }
            }
        }
    }

    /**
     * 存入购物车
     */
    public void addCar(JSONObject obj) {
        // The object passed in is stored, not copied, so the caller's JSON gains "check" and
        // "num". Adding id 5 twice gives one entry with num 2.
        if (carMap.isEmpty()) {
            obj.put("check", true);
            obj.put("num", 1);
            carMap.put(obj.getInteger("medicineId"), obj);
        } else {
            int id = obj.getIntValue("medicineId");
            JSONObject json = carMap.get(id);
            LG.d(ExitManager.class,carMap.toString());
            if (json != null) {
                json.put("num", json.getInteger("num") + 1);
                carMap.put(id, json);
            } else {
                obj.put("check", true);
                obj.put("num", 1);
                carMap.put(obj.getInteger("medicineId"), obj);
            }

        }
    }

    /**
     * Same as addCar, but returns the number of distinct products; adding A, A, then B returns 1,
     * 1, 2.
     */
    public int addCarAndCount(JSONObject obj) {
        if (carMap.isEmpty()) {
            obj.put("check", true);
            obj.put("num", 1);
            carMap.put(obj.getInteger("medicineId"), obj);
        } else {
            int id = obj.getIntValue("medicineId");
            JSONObject json = carMap.get(id);
            if (json != null) {
                json.put("num", json.getInteger("num") + 1);
                carMap.put(id, json);
            } else {
                obj.put("check", true);
                obj.put("num", 1);
                carMap.put(obj.getInteger("medicineId"), obj);
            }

        }
        return carMap.size();
    }

    /**
     * 存入订单并选中
     */
    public void addCarAndChecked(JSONObject obj) {
        // Replaces the order map each time, so it only ever holds the latest item, with quantity 1
        // and checked.
        orderMap = new HashMap<>();
        obj.put("check", true);
        obj.put("num", 1);
        orderMap.put(obj.getInteger("medicineId"), obj);
    }

    /**
     * 点击添加、减少按钮时数量增减
     *
     * @param id
     * @param which 0：添加（默认）；1：减少
     */
    public void AddOrJian(int id, int which) {
        // The id must already be in the cart, or the lookup gives null and put throws; a which
        // other than 0 or 1 changes nothing.
        if (which == 0) {
            JSONObject json = carMap.get(id);
            json.put("num", json.getInteger("num") + 1);
            carMap.put(id, json);
        } else if (which == 1) {
            JSONObject json = carMap.get(id);
            // A quantity of 1 leaves the cart instead of going to 0; 3 becomes 2.
            if (json.getIntValue("num") - 1==0) {
                carMap.remove(id);
            }else{
                json.put("num", json.getInteger("num") - 1);
                carMap.put(id, json);
            }

        }

    }

    /**
     * 改变购物车数量
     *
     * @param id
     * @param num 为0时移出购物车
     */
    public void changNum(int id, int num) {
        // For a non-zero num the id must be in the cart; 0 removes it whether or not it exists.
        JSONObject json = carMap.get(id);
        if(num==0){
            carMap.remove(id);
        }else{
            json.put("num", num);
        }
    }

    /**
     * 获取购物车信息列表
     *
     * @return
     */
    public JSONArray getCarList() {
        // The array is new on each call, but it holds the same JSON objects as the map, so editing
        // an item changes the cart.
        JSONArray list = new JSONArray();
        Set<Integer> key = carMap.keySet();
        for (Integer id : key) {
            list.add(carMap.get(id));
        }
        return list;
    }

    /**
     * 获取购物车数量
     *
     * @return
     */
    public int getCarSize() {
        if (carMap != null && carMap.size() > 0) {
            return carMap.size();
        } else {
            return 0;
        }
    }

    /**
     * 获取提交购物车信息列表
     *
     * @return
     */
    public JSONArray getSubmitList() {
        // The order map takes priority; the cart is used only when the order map is empty, and in
        // both cases only checked items are returned.
        JSONArray list = new JSONArray();
        if (orderMap.isEmpty()) {
            Set<Integer> key = carMap.keySet();
            for (Integer id : key) {
                if (carMap.get(id).getBooleanValue("check")) {
                    list.add(carMap.get(id));
                }
            }
        } else {
            Set<Integer> key = orderMap.keySet();
            for (Integer id : key) {
                if (orderMap.get(id).getBooleanValue("check")) {
                    list.add(orderMap.get(id));
                }
            }
        }

        return list;
    }


    /**
     * 获取需要提交的商品
     *
     * @return 格式为 id|数量;id|数量
     */
    public String getSubmitPro() {
        // Checked ids 3 with num 2 and 7 with num 1 give "3|2;7|1", in hash order; with nothing
        // checked the result is "".
        StringBuilder b = new StringBuilder();
        Set<Integer> key = carMap.keySet();
        for (Integer id : key) {
            JSONObject j = carMap.get(id);
            if (j.getBooleanValue("check")) {
                b.append(id + "|" + j.getIntValue("num") + ";");
            }
        }
        if (b.length() == 0) {
            return "";
        }
        // Drops the trailing ";" left by the last entry.
        return b.toString().substring(0, b.toString().length() - 1);
    }
    /**
     * 改变选择样式
     *
     * @param obj
     */
    public void check(int obj) {
        Set<Integer> key = carMap.keySet();
        for (Integer id : key) {
            // The Integer key is unboxed before comparing, so ids are compared by value.
            if (id == obj) {
                JSONObject json = carMap.get(id);
                if (json.getBooleanValue("check")) {
                    json.put("check", false);
                } else {
                    json.put("check", true);
                }
            }
        }
    }

    /**
     * 获取选中商品总金额
     *
     * @return
     */
    public double getTotalCost() {
        // Adds price times num for checked items: 12.5 × 2 plus 3 × 1 gives 28.0, which is then
        // passed to Common.round.
        double cost = 0;
        Set<Integer> key = carMap.keySet();
        for (Integer id : key) {
            JSONObject j = carMap.get(id);
            if (j.getBooleanValue("check")) {
                cost += j.getDoubleValue("medicinePrice")
                        * j.getIntValue("num");
            }
        }
        return Common.round(cost);
    }

    /**
     * 清空购物车
     */
    public void cleanCar() {
        // Only the cart is cleared; the order map stays until cleanOrder.
        carMap.clear();
    }

    /**
     * 清空订单
     */
    public void cleanOrder() {
        orderMap.clear();
    }
}
