/*
 * Builds the timer's option lists: zero-padded numbers 00 to 59, 31 repeat labels, fixed min and
 * sec units, and sound, icon and background names read from string array resources.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;
import android.content.res.Resources;

/**
 * option lists for the timer.
 */
public class TimerOptions
{
    String[] twoDigits = new String[60];
    String[] repeatLabels;

    String[] minUnit = { "min" };
    String[] secUnit = { "sec" };
    String[] sounds;
    String[] icons;
    String[] backgrounds;

    public TimerOptions(Context context)
    {
        // Must be allocated before fillRepeatLabels runs; its length of 31 sets how many labels
        // are made.
        repeatLabels = new String[31];
        fillTwoDigits();
        fillRepeatLabels();
        Resources res = context.getResources();
        backgrounds = res.getStringArray(R.array.back_grounds);
        sounds = res.getStringArray(R.array.sounds);
        icons = res.getStringArray(R.array.icons);
    }

    /**
     * Field initializers run before the constructor body, even though this one appears below it.
     */
    boolean[] flags = new boolean[] { false, true, false, true };

    private void fillTwoDigits()
    {
        int length = twoDigits.length;
        for (int i = 0; i < length; i++)
        {
            if (i < 10)
            {
                twoDigits[i] = "0" + String.valueOf(i);
            } else
            {
                twoDigits[i] = String.valueOf(i);
            }
        }
    }

    private void fillRepeatLabels()
    {
        int length = repeatLabels.length;

        for (int i = 0; i < length; i++)
        {
            if (i == 0)
            {
                repeatLabels[i] = "repeat";
            }
            else{
                // No space is added, so index 3 gives "3round".
                repeatLabels[i] = String.valueOf(i) + "round";
            }
        }
    }
}
