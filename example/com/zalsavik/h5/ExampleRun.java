package com.zalsavik.h5;

import com.zalsavik.h5.Firebase.Database;
import com.zalsavik.h5.System.Device;
import com.zalsavik.h5.System.Network;
import com.zalsavik.h5.System.Package;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start example: launches H5Activity under Robolectric and makes a few bridge calls as the
 * game's scripts do. The log goes to standard output; the Cocos2dxJS lines are the scripts that
 * reach the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(H5Activity.class).setup();
        Device.isDeviceInfo();
        System.out.println("Network.init() -> " + Network.init());
        System.out.println("Package.getInstalledApplication() -> " + Package.getInstalledApplication());
        Database.init();
    }
}
