/*
 * Opens SettingDetailActivity through LoadingTask: load only locks activity input, and apply
 * unlocks it and starts the detail screen with isEdit set to false.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * use to open DetailActivity
 */
class DetailOpener implements TaskCallback
{
    final SettingSummaryActivity activity;

    DetailOpener(SettingSummaryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void apply(ArrayList arraylist)
    {
        activity.inputLocked=false;
        // Passes the screen brightness through a static field before the activity starts.
        SettingDetailActivity.screenBrightnessLevel = SettingSummaryActivity.brightness;
        Intent detailIntent = new Intent(activity, SettingDetailActivity.class);
        detailIntent.putExtra("isEdit", false);
        activity.startActivity(detailIntent);
        // Must come right after startActivity so that in_up and no_animation replace the default
        // transition.
        activity.overridePendingTransition(R.anim.in_up, R.anim.no_animation);
    }

    @Override
    public ArrayList load(Context context)
    {
        activity.inputLocked=true;
        return null;
    }
}
