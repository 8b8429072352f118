/*
 * Robolectric tests of the system calls, each run after a fresh activity start: clipboard and
 * toast, local notifications through the alarm manager, device info, rotation lock and country,
 * store navigation, connectivity reporting and package checks. Each test calls a static method,
 * then reads the effect from Robolectric shadows of the system services or from the script strings
 * the engine collected. Where the effect arrives by broadcast or content observer, the test idles
 * the main looper before checking.
 */
package com.zalsavik.h5.System;

import static com.zalsavik.h5.Engine.h5;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zalsavik.h5.Engine;
import com.zalsavik.h5.Firebase.Clipboard;
import com.zalsavik.h5.H5Activity;
import com.zalsavik.h5.LocalNotification.LocalNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {
    private H5Activity activity;

    @Before
    public void start() {
        activity = Engine.start();
    }

    @Test
    public void clipboardCopiesShowsTheToastAndReadsBack() {
        // An empty clipboard reads as an empty string, not null.
        assertEquals("", Clipboard.GetClipboardText());
        // SetClipboardText returns the copied text and shows its second argument as a toast.
        assertEquals("code-123", Clipboard.SetClipboardText("code-123", "Copied!"));
        assertEquals("Copied!", ShadowToast.getTextOfLatestToast());
        assertEquals("code-123", Clipboard.GetClipboardText());
    }

    @Test
    public void notificationAlarmFiresAndPostsTheNotification() throws Exception {
        LocalNotification.SetSound(false);
        LocalNotification.SetVibration(true);
        // The month is 1-based: 3 becomes Calendar.MARCH. The first argument, 7, becomes the
        // notification id.
        LocalNotification.RegisterNotification(7, 2030, 3, 14, 9, 30, "ticker", "title", "line 1\nline 2");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        Calendar expected = Calendar.getInstance();
        expected.set(2030, Calendar.MARCH, 14, 9, 30, 0);
        // Compared in whole minutes (dividing by 60000), so any seconds or milliseconds left in
        // the trigger time don't fail the test.
        assertEquals(expected.getTimeInMillis() / 60000, alarm.getTriggerAtMs() / 60000);

        // Firing the alarm's PendingIntent delivers its broadcast only once the main looper is
        // idled.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("line 1\nline 2", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("ticker", notification.tickerText);
        // The message is split at each newline into separate expanded text lines.
        assertArrayEquals(new CharSequence[]{"line 1", "line 2"}, notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        // Sound was turned off and vibration on, so the defaults hold only the vibrate flag.
        assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults);
    }

    @Test
    public void unregisterCancelsEveryRegisteredAlarmAndRepeatsKeepTheirInterval() {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // The repeat interval is kept as given: 3600000 ms, one hour.
        LocalNotification.RegisterNotificationRepeat(3, 2030, 1, 1, 8, 0, 3600000, "t", "title", "msg");
        assertEquals(3600000, alarms.getNextScheduledAlarm().getIntervalMs());
        LocalNotification.RegisterNotification(0, 2030, 1, 1, 8, 0, "t", "title", "msg");
        LocalNotification.RegisterNotification(5, 2030, 1, 2, 8, 0, "t", "title", "msg");
        // Ids 3, 0 and 5 were registered, one of them repeating and one of them 0; after this call
        // no alarm is left.
        LocalNotification.UnregisterNotification();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void deviceInfoOrientationAndLocale() {
        Device.isDeviceInfo();
        assertEquals(Collections.singletonList(h5("System.Device.onDeviceInfo('{\"os\":\"Android " + Build.VERSION.RELEASE
                + "\",\"device\":\"" + Build.MODEL + "\"}')")), Engine.scripts());

        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // With the system rotation setting at 0, an unlocked screen is still held at no sensor.
        Device.setOrientationLock(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, activity.getRequestedOrientation());
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // Setting the value to 1 and notifying its URI reaches the observer registered at start,
        // which switches to the full sensor.
        activity.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());
        // The lock wins over the setting, which is still 1.
        Device.setOrientationLock(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, activity.getRequestedOrientation());

        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setNetworkCountryIso("kr");
        // A non-empty network country is returned as is; an empty one falls back to the default
        // locale's country.
        assertEquals("kr", Device.getCurrentLocale());
        shadowOf(telephony).setNetworkCountryIso("");
        assertEquals(Locale.getDefault().getCountry(), Device.getCurrentLocale());
    }

    @Test
    public void navigateOpensTheStoreLinkAndMalformedJsonOpensNothing() {
        // Truncated JSON starts no activity.
        Navigate.toPlatform("{\"android\":");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The url inside the android object becomes the data of an ACTION_VIEW intent.
        Navigate.toPlatform("{\"android\":{\"url\":\"https://play.example/app\"}}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://play.example/app", started.getDataString());
    }

    @Test
    public void connectivityBroadcastIsSentOnlyAfterInit() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Cleared so the broadcast arrives before init, when it is expected to report nothing.
        Network.isInitialize = false;
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), Engine.scripts());
        assertTrue(Network.init());

        // No active network counts as disconnected: the script reports false and isConnected is
        // cleared.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(h5("System.Network.onConnected(false)")), Engine.scripts());
        assertFalse(Network.isConnected);
    }

    @Test
    public void packagesAreListedAndMatchedExactly() {
        String name = activity.getPackageName();
        assertTrue(Package.getInstalledApplication().contains("\"" + name + "\""));
        // The check answers a boolean and matches case-sensitively: the app's own name passes,
        // while its upper-case form and an unknown name fail.
        assertEquals(Arrays.asList(true, false, false), Arrays.asList(Package.getInstallerPackageName(name),
                Package.getInstallerPackageName(name.toUpperCase(Locale.ROOT)), Package.getInstallerPackageName("com.mobirix")));
    }
}
