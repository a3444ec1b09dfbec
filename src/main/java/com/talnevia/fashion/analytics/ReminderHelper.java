/*
 * Records, in the private "fashin-android" preferences, when each kind of reminder was last
 * updated, as whole minutes since the Unix epoch under its own key. getType returns a fixed type
 * string after an ApiConfig lookup.
 */
package com.talnevia.fashion.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

public final class ReminderHelper
{
	public static final ReminderHelper INSTANCE = new ReminderHelper();
	
	private ReminderHelper()
	{
	}
	
	public static String getType(Context context)
	{
		// the lookup runs, but the returned type is always the same
		ApiConfig.getApiVersion(context);
		return "com.talnevia";
	}
	
	public static void updateNotificationReminder(Context context)
	{
		SharedPreferences sharedPref = context.getSharedPreferences("fashin-android", Context.MODE_PRIVATE);
		// toMinutes truncates, so 119,999 ms stores 1. apply updates the in-memory value at once
		// and writes to disk in the background.
		long timelaps = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());
		sharedPref.edit().putLong("timelaps", timelaps).apply();
	}
	
	public static void updateAppUpdateReminder(Context context)
	{
		SharedPreferences sharedPref = context.getSharedPreferences("fashin-android", Context.MODE_PRIVATE);
		long timelaps = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());
		sharedPref.edit().putLong("app_update_timelaps", timelaps).apply();
	}
}
