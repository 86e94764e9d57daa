/*
 * Stand-in for the ThinkingData analytics SDK, which no registry here serves: only the members that
 * ThinkingAnalytics calls. It sends nothing; each record is logged as one JSON line instead.
 */
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one instance per app id, along with the distinct and account ids, and copies super
 * properties into track records only; a later super property overwrites an earlier key.
 */
public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END, APP_CRASH }

    private String distinctId;
    private String accountId;
    private final JSONObject superProperties = new JSONObject();

    /**
     * Context and serverUrl are ignored here, unlike the ThinkingData SDK, which sends to that
     * server.
     */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        if (!instances.containsKey(appId))
            instances.put(appId, new ThinkingAnalyticsSDK());
        return instances.get(appId);
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void setSuperProperties(JSONObject properties) {
        try {
            putAll(superProperties, properties);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypeList) {
        Log.i(TAG, "enableAutoTrack:" + eventTypeList);
    }

    public void user_set(JSONObject properties) {
        record("user_set", null, properties);
    }

    public void user_setOnce(JSONObject properties) {
        record("user_setOnce", null, properties);
    }

    public void user_add(JSONObject properties) {
        record("user_add", null, properties);
    }

    public void track(String eventName) {
        track(eventName, new JSONObject());
    }

    public void track(String eventName, JSONObject properties) {
        record("track", eventName, properties);
    }

    private static JSONObject putAll(JSONObject target, JSONObject source) throws JSONException {
        for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
            String key = keys.next();
            target.put(key, source.get(key));
        }
        return target;
    }

    private void record(String type, String eventName, JSONObject properties) {
        try {
            if (type.equals("track"))
                properties = putAll(putAll(new JSONObject(), superProperties), properties);
            Log.i(TAG, new JSONObject().put("type", type).put("event", eventName).put("distinct_id", distinctId)
                    .put("account_id", accountId).put("properties", properties).toString());
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }
}
