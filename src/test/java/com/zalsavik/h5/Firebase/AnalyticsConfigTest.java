/*
 * Checks the Firebase analytics and remote config bridges. GA calls are read back from the
 * AnalyticsStandIn log, and RemoteConfig fetch, activation and typed reads are checked against the
 * scripts and the JSON results they return.
 */
package com.zalsavik.h5.Firebase;

import static com.zalsavik.h5.Engine.h5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalsavik.h5.Engine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConfigTest {
    @Before
    public void start() {
        Engine.start();
    }

    @Test
    public void eventsReachAnalyticsAsATypedBundle() {
        // The bundle lists keys sorted with their types: 3 as Integer, 2.5 as Double and "x" as
        // String, while the nested object is left out.
        GA.logEvent("level_end", "{\"level\":3,\"score\":2.5,\"name\":\"x\",\"nested\":{}}");
        // Unparseable values still log the event, with an empty bundle.
        GA.logEvent("broken", "{\"level\":");
        GA.setUserId("user-1");
        GA.setUserProperty("deck", "classic");
        assertEquals(Arrays.asList("logEvent level_end [level:Integer=3, name:String=x, score:Double=2.5]",
                "logEvent broken []", "setUserId user-1", "setUserProperty deck=classic"),
                Engine.logs("AnalyticsStandIn"));
    }

    @Test
    public void fetchActivatesOnceAndValuesComeFromDefaultsElseStatic() throws Exception {
        RemoteConfig.setDevelop(true);
        RemoteConfig.setDefault("{\"greeting\":\"hi\",\"lives\":3,\"ratio\":0.75,\"hard\":\"true\"}");
        RemoteConfig.fetch(0);
        assertEquals(Collections.singletonList(h5("Firebase.RemoteConfig.onFetch(true)")), Engine.scripts());
        assertTrue(RemoteConfig.activateFetched());
        // A second activation finds nothing new and returns false.
        assertFalse(RemoteConfig.activateFetched());

        // Source 1 marks values taken from the defaults; "lives" read as a long gives 3, and
        // "hard" read as a boolean gives true.
        assertValue("hi", 1, RemoteConfig.getString("greeting"));
        assertValue(3L, 1, RemoteConfig.getLong("lives"));
        assertValue(true, 1, RemoteConfig.getBoolean("hard"));
        assertValue(0.75, 1, RemoteConfig.getDouble("ratio"));
        // A string default read as a double gives 0.0 yet keeps source 1.
        assertValue(0.0, 1, RemoteConfig.getDouble("greeting"));
        // A key with no default gives source 0, with an empty string or false.
        assertValue("", 0, RemoteConfig.getValue("missing", "String"));
        assertValue(false, 0, RemoteConfig.getBoolean("missing"));
    }

    private static void assertValue(Object value, int source, String json) throws Exception {
        JSONObject result = new JSONObject(json);
        // Compared as text so that 3L and an int 3 in the JSON both read "3".
        assertEquals(json, value.toString(), result.get("value").toString());
        assertEquals(json, source, result.getInt("source"));
    }
}
