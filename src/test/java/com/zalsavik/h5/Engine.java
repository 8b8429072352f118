/*
 * Test helpers around the engine bridge. start builds H5Activity and runs it through setup;
 * scripts and logs return the Robolectric log messages for a tag in logging order; h5 builds the
 * script text the bridge is expected to send.
 */
package com.zalsavik.h5;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Test helper: starts the game's activity and reads what reached the engine stand-in. */
public final class Engine {
    public static H5Activity start() {
        // setup runs create, start and resume, so onResume has run by the time this returns.
        return Robolectric.buildActivity(H5Activity.class).setup().get();
    }

    public static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    public static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    public static String h5(String call) {
        // For example, h5("AdMob.onAdLoaded()") gives "var H5 = require('H5.cocos');
        // H5.AdMob.onAdLoaded()".
        return "var H5 = require('H5.cocos'); H5." + call;
    }
}
