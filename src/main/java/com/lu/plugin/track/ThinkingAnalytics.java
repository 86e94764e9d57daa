/*
 * Forwards game analytics to the ThinkingData SDK through static state shared by every method.
 * init(Context) must store the context before initPlayer builds the SDK instance, sets the player
 * identity, user and super properties, and turns on auto-tracking. Until initPlayer runs, every
 * tracking method returns without sending anything because the instance is null. onCreate stores
 * the activity so postMsg can show toasts on debuggable builds.
 */
package com.lu.plugin.track;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.lu.plugin.LUPlugin;
import com.lu.plugin.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThinkingAnalytics {
    private static final String TAG = "ThinkingAnalytics";
    /**
     * Set by init(Context); initPlayer and postMsg dereference it, so it must be set first.
     */
    private static Context mContext;
    /**
     * Set by onCreate; postMsg shows nothing while it is null.
     */
    private static Activity mActivity;
    /**
     * Created by initPlayer; each tracking method returns early while it is null.
     */
    private static ThinkingAnalyticsSDK mInstance;

    public static void init() {

    }

    public static void init(Context context) {
        mContext = context;
    }

    public static void onCreate(Activity act) {
        mActivity = act;
        // Sent only if initPlayer has already run, since eventTrack drops events while mInstance
        // is null.
        eventTrack("at_game_activity");
    }

    public static void initPlayer(String sdkid) {
        // App id and server address come from the plugin's string resources, and mContext must
        // already be set.
        mInstance = ThinkingAnalyticsSDK.sharedInstance(mContext, LUPlugin.res.getString(R.string.ta_id), LUPlugin.res.getString(R.string.ta_server));

        // A null or empty id skips identity; otherwise sdkid 123 gives distinct id 123vid and
        // account id 123.
        if (sdkid != null && !sdkid.isEmpty()) {
            Log.e(TAG, "onCreate:" + sdkid);
            mInstance.identify(sdkid + "vid");
            mInstance.login(sdkid);
        }

        try {
            JSONObject jsonFirstTime = new JSONObject();
            // user_setOnce keeps the first value ever sent, so gt_first_time records the first
            // run, while user_set overwrites gt_latest_time on each call.
            jsonFirstTime.put("gt_first_time", new Date());
            mInstance.user_setOnce(jsonFirstTime);

            JSONObject jsonLatestTime = new JSONObject();
            jsonLatestTime.put("gt_latest_time", new Date());
            mInstance.user_set(jsonLatestTime);

            JSONObject jsonChannel = new JSONObject();
            // GOOGLE is sent as GOOGLE_1, and other channels pass unchanged. The value is attached
            // to every later event and is also stored once on the user.
            if (LUPlugin.GetChannel().equals("GOOGLE")) {
                jsonChannel.put("channel", LUPlugin.GetChannel() + "_1");
            } else {
                jsonChannel.put("channel", LUPlugin.GetChannel());
            }
            mInstance.setSuperProperties(jsonChannel);
            mInstance.user_setOnce(jsonChannel);

            // initial_version is kept from the first run, while current_version is overwritten
            // each time.
            JSONObject jsonVersion1 = new JSONObject();
            jsonVersion1.put("initial_version", LUPlugin.GetVersionName());
            mInstance.user_setOnce(jsonVersion1);
            JSONObject jsonVersion2 = new JSONObject();
            jsonVersion2.put("current_version", LUPlugin.GetVersionName());
            mInstance.user_set(jsonVersion2);
        } catch (Exception e) {
            Log.e("user_set error:", e.toString());
        }
        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        mInstance.enableAutoTrack(eventTypeList);

        eventTrack("at_ta_init");
    }

    public static void eventTrack(String event) {
        if (mInstance == null)
            return;

        Log.e(TAG, "android track:" + event);
        mInstance.track(event);
    }

    /**
     * Expects a JSON array: ["level_up",{"lv":3}] tracks with properties, ["level_up"] tracks
     * without, and other lengths are ignored. A two-element game_end is dropped, but a one-element
     * game_end is still tracked.
     */
    public static void track(String event) {
        if (mInstance == null)
            return;

        try {
            JSONArray jarray = new JSONArray(event);
            if (jarray.length() == 2) {
                String eventName = jarray.getString(0);
                if (eventName.equals("game_end")) {
                    return;
                }

                JSONObject msg = jarray.getJSONObject(1);
                mInstance.track(eventName, msg);
            } else if (jarray.length() == 1) {
                String eventName = jarray.getString(0);
                mInstance.track(eventName);
            }
        } catch (Exception e) {
            // Malformed JSON is only logged, and the log line below still runs.
            Log.e(TAG, e.toString());
        }
        Log.e(TAG, "game track:" + event);
    }

    /**
     * msg must be a JSON object string whose fields overwrite user properties; parse errors are
     * only logged.
     */
    public static void userSet(String msg) {
        if (mInstance == null)
            return;

        Log.e(TAG, "userSet:" + msg);
        try {
            JSONObject properties = new JSONObject(msg);
            mInstance.user_set(properties);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * msg must be a JSON object string whose numeric values are added to the user's existing
     * properties.
     */
    public static void userAdd(String msg) {
        if (mInstance == null)
            return;

        Log.e(TAG, "userAdd:" + msg);
        try {
            JSONObject properties = new JSONObject(msg);
            mInstance.user_add(properties);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public static void onAdTrack(String ev, String type, String ads) {
        if (mInstance == null)
            return;

        try {
            JSONObject properties = new JSONObject();
            properties.put("ad_type", type);
            // Banner ads, and events other than ad_show or ad_show_end, carry only ad_type. For
            // example, ad_show for Rewarded also adds ad_situation and a level from
            // GetCustomValue("kPlayerLevel", 1).
            if (!type.equals("Banner") && (ev.equals("ad_show") || ev.equals("ad_show_end"))) {
                properties.put("ad_situation", ads);
                properties.put("level", LUPlugin.GetCustomValue("kPlayerLevel", 1));
            }
            mInstance.track(ev, properties);
            Log.e(TAG, ev + ":" + properties);
            // The same text is shown as a toast when postMsg allows it.
            postMsg(ev + ":" + properties);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public static void postMsg(final String msg) {
        if (mActivity == null)
            return;

        // Toasts appear only when the app is built with FLAG_DEBUGGABLE set, so release builds
        // show nothing.
        boolean dev = (mContext.getApplicationInfo() != null && (mContext.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        if (!dev)
            return;

        // The toast is posted to the UI thread, so postMsg can be called from any thread.
        mActivity.runOnUiThread(() -> {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        });
    }
}
