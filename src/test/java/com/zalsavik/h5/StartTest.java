/*
 * Robolectric checks that a start wires up the engine context, the analytics agent, the
 * connectivity receiver and one rotation-setting observer, and that Core formats calls and JSON
 * for the engine.
 */
package com.zalsavik.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cocos.analytics.CAAgent;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchSetsTheEngineContextAndRegistersReceiversAndTheAgent() {
        H5Activity activity = Engine.start();
        assertSame(activity, AppActivity.getContext());
        assertTrue(CAAgent.isInited());
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        // Exactly one observer is expected, so a second registration during start would fail here.
        assertEquals(1, shadowOf(activity.getContentResolver()).getContentObservers(
                android.provider.Settings.System.getUriFor(android.provider.Settings.System.ACCELEROMETER_ROTATION)).size());
    }

    @Test
    public void everySendMsgFormReachesTheEngine() {
        Engine.start();
        // The H5. prefix is dropped and the arguments are joined with commas as given. Strings
        // arrive already quoted and null is written as null; with no arguments the call gets empty
        // brackets.
        Core.sendMsg("H5.X", "m");
        Core.sendMsg("H5.X", "m", "'s'");
        Core.sendMsg("H5.X", "m", 7);
        Core.sendMsg("H5.X", "m", "'a'", "'b'");
        Core.sendMsg("H5.X", "m", "'a'", 2);
        Core.sendMsg("H5.X", "m", 1, 2);
        Core.sendMsg("H5.X", "m", "'a'", null, "'c'");
        assertEquals(java.util.Arrays.asList(Engine.h5("X.m()"), Engine.h5("X.m('s')"), Engine.h5("X.m(7)"),
                Engine.h5("X.m('a','b')"), Engine.h5("X.m('a',2)"), Engine.h5("X.m(1,2)"),
                Engine.h5("X.m('a',null,'c')")), Engine.scripts());
    }

    @Test
    public void toEvalJsonEscapesQuotesAndNewLines() {
        // The text is wrapped in single quotes, with each apostrophe escaped by a backslash and
        // each newline written as backslash-n. An empty string stays empty rather than becoming
        // two quotes.
        assertEquals("'{\"a\":\"it\\'s\\nok\"}'", Core.toEvalJson("{\"a\":\"it's\nok\"}"));
        assertEquals("", Core.toEvalJson(""));
    }
}
