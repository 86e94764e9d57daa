/*
 * Runs one scripted session under Robolectric: init, then the player, then the activity, then one
 * call of each tracking kind, with log output printed.
 */
package com.lu.plugin;

import android.app.Activity;

import com.lu.plugin.track.ThinkingAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game's part, started by the README's command: the log goes to the console. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LUPlugin.init(activity.getApplicationContext());
        // initPlayer comes before onCreate because LUPluginTest expects nothing recorded until a
        // player is set.
        ThinkingAnalytics.initPlayer("42");
        LUPlugin.onCreate(activity);
        ThinkingAnalytics.eventTrack("level_start");
        // track takes a JSON array: the event name, then an optional properties object.
        ThinkingAnalytics.track("[\"level_end\",{\"level\":3,\"win\":true}]");
        ThinkingAnalytics.userSet("{\"nickname\":\"player42\"}");
        ThinkingAnalytics.userAdd("{\"coins\":100}");
        ThinkingAnalytics.onAdTrack("ad_show", "Interstitial", "level_end");
    }
}
