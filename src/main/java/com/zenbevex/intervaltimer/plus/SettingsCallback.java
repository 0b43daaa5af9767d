/*
 * Resets the timer, copies the brightness to the settings summary screen, opens that screen with a
 * slide-up animation and sets returningFromExternal; cleanup does nothing.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Intent;

class SettingsCallback extends ActivityTask {
    final MainActivity activity;

    SettingsCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        this.activity.resetTimer(true);
        // Brightness is copied to the static field before startActivity, so the value is already
        // set when the screen starts.
        SettingSummaryActivity.brightness = MainActivity.brightness;
        final Intent intent = new Intent(this.activity, SettingSummaryActivity.class);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.in_up, R.anim.no_animation);
        this.activity.returningFromExternal = true;
    }

    @Override
    public void cleanup() {
    }
}
