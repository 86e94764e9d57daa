/*
 * Keeps the context and its resources in static fields, passes the context to three helpers on
 * init and the activity to two of them on onCreate, and answers the channel, version name and
 * stored ints from that context. init must run before any getter, or the static fields are still
 * null and the getter throws NullPointerException.
 */
package com.lu.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.lu.plugin.track.ThinkingAnalytics;
import com.lu.plugin.track.UmengHelper;
import com.zenbevio.ex.ExHelper;

/** The plug-in's start: the game calls init and onCreate; the helpers read their settings here. */
public class LUPlugin {
    private static Context mContext;
    public static Resources res;

    public static void init(Context context) {
        mContext = context;
        res = context.getResources();
        ThinkingAnalytics.init(context);
        UmengHelper.init(context);
        ExHelper.init(context);
    }

    public static void onCreate(Activity act) {
        ThinkingAnalytics.onCreate(act);
        UmengHelper.onCreate(act);
    }

    public static String GetChannel() {
        return res.getString(R.string.channel);
    }

    public static String GetVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty version name rather than an exception.
            return "";
        }
    }

    public static int GetCustomValue(String key, int defaultValue) {
        return mContext.getSharedPreferences("LUPlugin", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
}
