/*
 * Offers static tracking hooks: init(Context) and onCreate store the context and activity, while
 * the event, level, payment and lifecycle methods have empty bodies. getParamValue returns an
 * empty string for any event.
 */
package com.lu.plugin.track;

import android.app.Activity;
import android.content.Context;

public class UmengHelper {
    private static String TAG = "UmengHelper";
    private static Context mContext;
    private static Activity mActivity;

    public static void init() {

    }

    public static void init(Context context) {
        mContext = context;
    }

    public static void onCreate(Activity act) {
        mActivity = act;
    }

    public static void onEvent(String eventId) {
       
    }

    public static void onEventValue(String s) {
        
    }

    public static void setPlayerLevel(int lv) {
       
    }

    public static void onResume() {
        
    }

    public static void onPause() {
        
    }

    public static void pay(float price, String ptype, int count, int vtype) {
        
    }

    public static void levelTrack(int lv, String msg) {
        
    }

    public static String getParamValue(String event) {
       return "";
    }
}
