/*
 * Reads and writes app-wide settings in one private SharedPreferences file named
 * INTERVAL_TIMER_PLUS: the first-start flag, the first-start day, the vibrate flag and the rotate
 * config. Every setter uses commit(), which writes synchronously on the calling thread, so a value
 * read straight afterwards is the stored one.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * use to store system info,
 * rotate config,
 * firstStart or not.
 */
public class AppPrefs
{

    /**
     * Returns true until setNotFirstStart has been called, because a missing key defaults to true.
     */
    public static boolean isFirstStart(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("INTERVAL_TIMER_PLUS", Context.MODE_PRIVATE);
        boolean isFirstStartUp = prefs.getBoolean("IS_FIRST_START_UP_KEY", true);
        return isFirstStartUp;
    }

    public static void setNotFirstStart(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("INTERVAL_TIMER_PLUS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IS_FIRST_START_UP_KEY", false);
        editor.commit();
    }

    /**
     * When nothing has been saved, returns today's date as a yyyyMMdd string from CalendarDate but
     * does not store it, so each call before saveFirstStartDay gives the current day.
     */
    public static String getFirstStartDay(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("INTERVAL_TIMER_PLUS", Context.MODE_PRIVATE);
        CalendarDate date = new CalendarDate();
        String firstStartDay = prefs.getString("FIRST_START_UP_DAY_KEY", date.compactDate);
        return firstStartDay;
    }

    public static void saveFirstStartDay(Context context, String date)
    {
        SharedPreferences prefs = context.getSharedPreferences("INTERVAL_TIMER_PLUS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("FIRST_START_UP_DAY_KEY", date);
        editor.commit();
    }

    public static void saveVibrate(Context context, boolean value)
    {
        SharedPreferences prefs = context.getSharedPreferences("INTERVAL_TIMER_PLUS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IS_VIB_KEY", value);
        editor.commit();
    }

    public static void saveRotateConfig(Context context, int value)
    {
        SharedPreferences prefs = context.getSharedPreferences("INTERVAL_TIMER_PLUS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ROTATE_CONFIG_KEY", value);
        editor.commit();
    }

    public static int getRotateConfig(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("INTERVAL_TIMER_PLUS", Context.MODE_PRIVATE);
        // Defaults to 0 when no rotate config has been saved.
        int value = prefs.getInt("ROTATE_CONFIG_KEY", 0);
        return value;
    }

    public static boolean isVibrate(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("INTERVAL_TIMER_PLUS", Context.MODE_PRIVATE);
        // Vibration is off until saveVibrate(context, true) is called.
        boolean value = prefs.getBoolean("IS_VIB_KEY", false);
        return value;
    }
}
