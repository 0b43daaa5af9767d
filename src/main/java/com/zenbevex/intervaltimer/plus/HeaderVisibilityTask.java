package com.zenbevex.intervaltimer.plus;

import android.view.View;

/**
 * Shows the header only when both the display bar and the volume bar are hidden, unless it is
 * told to skip.
 */
class HeaderVisibilityTask implements VoidCallback {
    final MainActivity activity;
    private final boolean skipHeader;

    HeaderVisibilityTask(final MainActivity activity, final boolean skipHeader) {
        this.activity = activity;
        this.skipHeader = skipHeader;
    }

    @Override
    public void run() {
        if (this.skipHeader) {
            return;
        }
        if (this.activity.displayBarHidden && this.activity.volumeBarHidden) {
            this.activity.findView(R.id.main_header).setVisibility(View.VISIBLE);
        }
    }
}
