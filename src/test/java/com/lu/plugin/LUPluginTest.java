/*
 * Tests ThinkingAnalytics end to end by reading the JSON lines that the stub SDK logs under tag
 * ThinkingAnalyticsSDK. Each test gets a fresh application and activity, has two static fields
 * cleared by reflection and LUPlugin.init run again, then compares the logged records or the
 * latest toast. The debuggable flag of the application info is flipped to decide whether toasts
 * appear.
 */
package com.lu.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.lu.plugin.track.ThinkingAnalytics;
import com.lu.plugin.track.UmengHelper;
import com.zenbevio.ex.ExHelper;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LUPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        // Static fields outlive a test in the sandbox: each test starts before initPlayer and onCreate.
        for (String name : new String[] {"mInstance", "mActivity"}) {
            Field field = ThinkingAnalytics.class.getDeclaredField(name);
            field.setAccessible(true);
            // A null receiver is how reflection sets a static field.
            field.set(null, null);
        }
        LUPlugin.init(app);
    }

    private static List<ShadowLog.LogItem> records() {
        return ShadowLog.getLogsForTag("ThinkingAnalyticsSDK");
    }

    private static String last() {
        // Needs at least one record; an empty log throws IndexOutOfBoundsException.
        return records().get(records().size() - 1).msg;
    }

    private void setDebuggable(boolean debuggable) {
        // Overwrites every flag, not only the debuggable bit.
        app.getApplicationInfo().flags = debuggable ? ApplicationInfo.FLAG_DEBUGGABLE : 0;
    }

    @Test
    public void startHandsTheActivityOnOnceThePlayerIsSet() {
        LUPlugin.onCreate(activity);
        ThinkingAnalytics.eventTrack("level_start");
        ThinkingAnalytics.track("[\"level_end\"]");
        ThinkingAnalytics.userSet("{}");
        ThinkingAnalytics.userAdd("{}");
        ThinkingAnalytics.onAdTrack("ad_show", "Video", "shop");
        // Before initPlayer, none of these calls reach the SDK log.
        assertTrue(records().isEmpty());

        ThinkingAnalytics.initPlayer("42");
        LUPlugin.onCreate(activity);
        assertTrue(last().startsWith("{\"type\":\"track\",\"event\":\"at_game_activity\""));
    }

    @Test
    public void initPlayerIdentifiesAndRecordsChannelAndVersion() {
        ThinkingAnalytics.initPlayer("42");
        // Expected ids: the distinct id is the player id plus vid, and the account id is the
        // player id itself.
        String ids = "\"distinct_id\":\"42vid\",\"account_id\":\"42\",\"properties\":";
        String all = records().toString();
        for (String part : new String[] {"gt_first_time", "gt_latest_time", "user_setOnce\"," + ids + "{\"channel\":\"GOOGLE_1\"}",
                "{\"initial_version\":\"1.0\"}", "{\"current_version\":\"1.0\"}", "APP_START, APP_END, APP_CRASH]"})
            assertTrue(part, all.contains(part));
        // at_ta_init must be the final record of initPlayer and already carry the channel super
        // property.
        assertTrue(last().contains("at_ta_init\"," + ids + "{\"channel\":\"GOOGLE_1\"}"));

        ThinkingAnalytics.eventTrack("level_start");
        assertTrue(last().contains("\"level_start\","));

        ThinkingAnalytics.initPlayer("");
        // An empty player id still logs at_ta_init, and the ids stay those set by the first call.
        assertTrue(last().contains("at_ta_init\"," + ids));
    }

    @Test
    public void trackTakesNameWithOrWithoutPropertiesAndSkipsGameEndWithProperties() {
        ThinkingAnalytics.initPlayer("42");
        ThinkingAnalytics.track("[\"level_end\",{\"win\":true}]");
        // The channel super property comes first, then the event's own properties.
        assertTrue(last().endsWith("{\"channel\":\"GOOGLE_1\",\"win\":true}}"));
        ThinkingAnalytics.track("[\"game_end\"]");
        assertTrue(last().contains("\"game_end\","));

        int before = records().size();
        ThinkingAnalytics.track("[\"game_end\",{\"win\":true}]");
        ThinkingAnalytics.track("[\"a\",{},\"b\"]");
        ThinkingAnalytics.track("not json");
        // A game_end with properties, a three-element array and non-JSON text each add no record.
        assertEquals(before, records().size());
        // At least one failure is logged as a JSONException under tag ThinkingAnalytics.
        assertTrue(ShadowLog.getLogsForTag("ThinkingAnalytics").toString().contains("JSONException"));
    }

    @Test
    public void userSetAndUserAddSendUserPropertiesAndLogBadJson() {
        ThinkingAnalytics.initPlayer("42");
        ThinkingAnalytics.userSet("{\"nickname\":\"p\"}");
        // User records carry no channel, since the stub merges super properties only into track
        // records.
        assertTrue(last().startsWith("{\"type\":\"user_set\"") && last().endsWith("{\"nickname\":\"p\"}}"));
        ThinkingAnalytics.userAdd("{\"coins\":5}");
        assertTrue(last().startsWith("{\"type\":\"user_add\"") && last().endsWith("{\"coins\":5}}"));

        int before = records().size();
        ThinkingAnalytics.userSet("{");
        ThinkingAnalytics.userAdd("[]");
        // Malformed JSON and an array instead of an object both add no record.
        assertEquals(before, records().size());
    }

    @Test
    public void onAdTrackAddsSituationAndStoredLevelToNonBannerShowsAndToasts() {
        setDebuggable(true);
        // The level is read from key kPlayerLevel in the LUPlugin preferences, the file
        // GetCustomValue reads; mode 0 is MODE_PRIVATE.
        app.getSharedPreferences("LUPlugin", 0).edit().putInt("kPlayerLevel", 7).commit();
        ThinkingAnalytics.initPlayer("42");
        LUPlugin.onCreate(activity);
        ThinkingAnalytics.onAdTrack("ad_show", "Video", "shop");
        assertTrue(last().endsWith("{\"channel\":\"GOOGLE_1\",\"ad_type\":\"Video\",\"ad_situation\":\"shop\",\"level\":7}}"));
        // The toast shows the event name and the ad properties without the channel.
        assertEquals("ad_show:{\"ad_type\":\"Video\",\"ad_situation\":\"shop\",\"level\":7}", ShadowToast.getTextOfLatestToast());

        ThinkingAnalytics.onAdTrack("ad_show", "Banner", "home");
        // A Banner show gets neither situation nor level.
        assertTrue(last().endsWith("\"ad_type\":\"Banner\"}}"));
    }

    @Test
    public void postMsgToastsOnlyInDebuggableBuildsAfterOnCreate() {
        setDebuggable(true);
        ThinkingAnalytics.postMsg("before onCreate");
        assertNull(ShadowToast.getTextOfLatestToast());

        LUPlugin.onCreate(activity);
        // The flag is switched after onCreate, so debuggability is checked at each postMsg, not
        // once.
        setDebuggable(false);
        ThinkingAnalytics.postMsg("release");
        assertNull(ShadowToast.getTextOfLatestToast());

        setDebuggable(true);
        ThinkingAnalytics.postMsg("debug");
        assertEquals("debug", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void umengAndExHelpersAcceptCallsWithNoEffect() {
        ExHelper.init(app);
        UmengHelper.onEvent("e");
        // getParamValue answers an empty string for an event.
        assertEquals("", UmengHelper.getParamValue("e"));
    }
}
