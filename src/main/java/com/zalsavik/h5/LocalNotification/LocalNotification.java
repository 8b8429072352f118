/*
 * Schedules local notifications with AlarmManager and shows them when the alarm broadcast arrives.
 * The two register methods pack ticker, title and message into a DISPLAY_NOTIFICATION broadcast
 * keyed by the notification ID and record that ID in the local_noti_ids preferences.
 * UnregisterNotification cancels each recorded ID and clears the record. onReceive reads the
 * extras back and posts the notification, using the sound and vibration flags set through SetSound
 * and SetVibration. The static methods cast H5Activity's context to H5Activity.
 */
package com.zalsavik.h5.LocalNotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.mobirix.classicsolitaire.R;
import com.zalsavik.h5.H5Activity;

import java.util.Calendar;

public class LocalNotification extends BroadcastReceiver {
	private final static String TAG = "H5 LocalNotification";
	private final static String PACKAGE = "H5.LocalNotification.LocalNotification";

	/**
	 * Bit flags ORed into setDefaults, where 0 turns the effect off. They live only in memory, so
	 * a receiver running in a freshly started process sees the defaults again.
	 */
	private static int m_nSound = Notification.DEFAULT_SOUND;
	private static int m_nVibration = Notification.DEFAULT_VIBRATE;

	public static void SetSound(boolean bState)
	{
		if(bState)
			m_nSound = Notification.DEFAULT_SOUND;
		else
			m_nSound = 0;
	}

	public static void SetVibration(boolean bState)
	{
		if(bState)
			m_nVibration = Notification.DEFAULT_VIBRATE;
		else
			m_nVibration = 0;
	}

	/**
	 * Extra keys shared by the registering methods and onReceive; both sides must use the same
	 * names.
	 */
	private static final String LOCAL_NOTI_ID      = "local_noti_id";
	private static final String LOCAL_NOTI_TICKER  = "local_noti_ticker";
	private static final String LOCAL_NOTI_TITLE   = "local_noti_title";
	private static final String LOCAL_NOTI_MESSAGE = "local_noti_message";
	private static final String LOCAL_NOTI_IDS     = "local_noti_ids";

	public static void UnregisterNotification()
	{
		H5Activity activity = (H5Activity)H5Activity.getContext();

		AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);

		// PendingIntent matching compares action and category but ignores extras, so this bare
		// intent finds the alarms registered with extras.
		Intent intent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
		intent.addCategory("android.intent.category.DEFAULT");

		// 등록된 알람을 받는 Receiver 정보와 같아야 함
		PendingIntent pender = PendingIntent.getBroadcast(activity, 0, intent, 0);

		am.cancel(pender); // cancel alarm
		// Each alarm was set with its notification ID as the request code, so every ID that was
		// registered is cancelled too.
		SharedPreferences ids = activity.getSharedPreferences(LOCAL_NOTI_IDS, Context.MODE_PRIVATE);
		// Keys are only written from String.valueOf(int), so parseInt accepts each of them.
		for (String id : ids.getAll().keySet())
			am.cancel(PendingIntent.getBroadcast(activity, Integer.parseInt(id), intent, 0));
		// Cleared after cancelling, so a later call only cancels IDs registered since then.
		ids.edit().clear().apply();
	}

	public static void RegisterNotification(int nNotificationID, int year, int month, int day, int hour, int min, String strTicker, String strTitle, String strMsg)
	{
		H5Activity activity = (H5Activity)H5Activity.getContext();

		AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
		intent.addCategory("android.intent.category.DEFAULT");

		intent.putExtra	(LOCAL_NOTI_ID     , nNotificationID);
		intent.putExtra	(LOCAL_NOTI_TICKER , strTicker);
		intent.putExtra	(LOCAL_NOTI_TITLE  , strTitle);
		intent.putExtra	(LOCAL_NOTI_MESSAGE, strMsg);

		// The ID doubles as the request code, so each ID gets its own alarm. Registering an ID
		// again updates the extras, and set on an equal PendingIntent replaces the earlier alarm.
		PendingIntent sender = PendingIntent.getBroadcast(activity, nNotificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		activity.getSharedPreferences(LOCAL_NOTI_IDS, Context.MODE_PRIVATE).edit().putBoolean(String.valueOf(nNotificationID), true).apply();

		Calendar calendar = Calendar.getInstance();
		Log.d(TAG, "Native RegisterNotification: " +year+ "/" + month + "/" +day + " " + hour + ":"+min);
		// Logs the device time, where MONTH is 0-based and HOUR is on the 12-hour clock.
		Log.d(TAG, "Native RegisterNotification OS: " +calendar.get(Calendar.YEAR)+ "/" +calendar.get(Calendar.MONTH)+ "/"+calendar.get(Calendar.DAY_OF_MONTH)+" "+calendar.get(Calendar.HOUR)+":"+calendar.get(Calendar.MINUTE));
		// The caller's month is 1-based and Calendar's is 0-based, e.g. 12 becomes DECEMBER (11).
		// Seconds and milliseconds keep their current values, so a call at 10:15:42 for 21:00
		// fires at about 21:00:42.
		calendar.set(year, month - 1, day, hour, min);

		am.set( AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}

	public static void RegisterNotificationRepeat(int nNotificationID, int year, int month, int day, int hour, int min, int nIntervalMillis, String strTicker, String strTitle, String strMsg)
	{
		H5Activity activity = (H5Activity)H5Activity.getContext();

		AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
		intent.addCategory("android.intent.category.DEFAULT");

		intent.putExtra	(LOCAL_NOTI_ID     , nNotificationID);
		intent.putExtra	(LOCAL_NOTI_TICKER , strTicker);
		intent.putExtra	(LOCAL_NOTI_TITLE  , strTitle);
		intent.putExtra	(LOCAL_NOTI_MESSAGE, strMsg);

		PendingIntent sender = PendingIntent.getBroadcast(activity, nNotificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		activity.getSharedPreferences(LOCAL_NOTI_IDS, Context.MODE_PRIVATE).edit().putBoolean(String.valueOf(nNotificationID), true).apply();

		Calendar calendar = Calendar.getInstance();
		Log.d(TAG, "Native RegisterNotificationRepeat: " +year+ "/" + month + "/" +day + " " + hour + ":"+min + "  - " + nIntervalMillis);
		Log.d(TAG, "Native RegisterNotification OS: " +calendar.get(Calendar.YEAR)+ "/" +calendar.get(Calendar.MONTH)+ "/"+calendar.get(Calendar.DAY_OF_MONTH)+" "+calendar.get(Calendar.HOUR)+":"+calendar.get(Calendar.MINUTE));
		calendar.set(year, month - 1, day, hour, min);

		// The interval is an int of milliseconds, so at most about 24.8 days. The system may shift
		// each firing to batch it with other alarms.
		am.setInexactRepeating( AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), nIntervalMillis, sender );
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		int nNotiID = intent.getExtras().getInt(LOCAL_NOTI_ID);
		String strTicker = intent.getExtras().getString(LOCAL_NOTI_TICKER);
		String strTitle = intent.getExtras().getString(LOCAL_NOTI_TITLE);
		String strMessage = intent.getExtras().getString(LOCAL_NOTI_MESSAGE);

		// Each line of the message becomes one line of the expanded inbox view, while the
		// collapsed view shows the whole text.
		String[] arList = strMessage.split("\n");

		Intent notificationIntent = new Intent(context, H5Activity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The notification ID is the request code, so each notification opens the activity through
		// its own PendingIntent, and FLAG_ONE_SHOT lets that intent be sent once.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, nNotiID, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

		Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
		inboxStyle.setBigContentTitle(strTitle);

		if(arList != null)
		{
			for(int idx=0; idx<arList.length; ++idx)
			{
				inboxStyle.addLine(arList[idx]);
			}
		}

		// setNumber shows the notification ID as the badge count.
		Notification.Builder builder = new Notification.Builder(context)
			.setWhen(System.currentTimeMillis())
			.setSmallIcon(R.mipmap.ic_stat_notification)
			.setNumber(nNotiID)
			.setTicker(strTicker)
			.setContentTitle(strTitle)
			.setContentText(strMessage)
			.setDefaults(m_nSound| m_nVibration )
			.setContentIntent(pendingIntent)
			.setAutoCancel(true)
			.setStyle(inboxStyle);

		NotificationManager notificationmanager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting under an ID already in use replaces the notification shown under it.
		notificationmanager.notify(nNotiID, builder.build());
	}
}
