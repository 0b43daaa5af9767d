/*
 * Click handler that removes the activity's alertLayout overlay from the root layout.
 */
package com.zenbevex.intervaltimer.plus;

import android.view.View;
import android.widget.RelativeLayout;

class RemoveViewClickListener implements View.OnClickListener
{

    final SettingSummaryActivity activity;
    private final RelativeLayout layout;

    RemoveViewClickListener(SettingSummaryActivity activity, RelativeLayout root)
    {
        this.activity = activity;
        layout = root;
    }

    @Override
    public void onClick(View view)
    {
        // alertLayout is read at click time, so whichever overlay the activity holds then is the
        // one removed.
        layout.removeView(activity.alertLayout);
    }
}
