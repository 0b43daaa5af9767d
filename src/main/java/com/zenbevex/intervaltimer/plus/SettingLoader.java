/*
 * Loads the timers for the settings pager off the UI step, then builds the adapter from them. In
 * edit mode it reads the selected timers and puts a DefaultTimer at index 0. Otherwise it inserts
 * one new default timer and reads back its id. Every item gets a SoundPool before the list is
 * returned. dataBeingOverwritten stays true from load until apply.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class SettingLoader implements TaskCallback {
	final SettingDetailActivity activity;
	private final boolean editMode;
	
	SettingLoader(SettingDetailActivity activity, boolean editMode) {
		this.activity = activity;
		this.editMode = editMode;
	}
	
	// Load timer list from database and all Soundpool IDs
	@Override
	public ArrayList load(Context context) {
		activity.dataBeingOverwritten = true;
		ArrayList<TimerSettings> items = new ArrayList<TimerSettings>();
		if (editMode) {
			items = TimerDatabase.getSelectedTimers(context, 1);
			items.add(0, new DefaultTimer(context));
			for (int i = 0 ; i < items.size() ; i++) {
				items.get(i).loadSounds(context);
			}
		}
		else {
			TimerSettings item = TimerSettings.create(context);
			// With 4 timers stored, the new one gets sequence 4.
			item.sequence = TimerDatabase.getTimerCount(context);
			TimerDatabase.insertTimer(context, item);
			// The id is read as the max aggregate right after the insert.
			item.timerId = TimerDatabase.queryAggregate(context, "max");
			item.loadSounds(context);
			items.add(item);
		}
		return items;
	}
	
	// callback for create
	@SuppressWarnings("unchecked")
	@Override
	public void apply(ArrayList array) {
		activity.dataBeingOverwritten = false;
		activity.adapter = new SettingPagerAdapter(activity, (ArrayList<TimerSettings>) array);
        activity.viewPager.setAdapter(activity.adapter);
        // In add mode the list holds one item, so ViewPager clamps this to page 0; in edit mode
        // page 1 is the first real timer.
        activity.viewPager.setCurrentItem(1);
        
        TextView textTitle = activity.findTextView(R.id.setting_detail_title);
        ImageView imageMode = activity.findImageView(R.id.setting_detail_image_which);

        if (editMode) {
        	textTitle.setText("Edit timer");
        	imageMode.setImageResource(R.drawable.ic_edit);
            // Minus one leaves out the DefaultTimer at index 0.
            activity.findTextView(R.id.setting_pager_total_count).setText(String.valueOf(array.size() - 1));
            activity.applyTabTypeface();
        }
        else {
        	textTitle.setText("Add timer");
        	imageMode.setImageResource(R.drawable.ic_add);
        	activity.pagerTabStrip.setVisibility(View.GONE);
        	activity.findView(R.id.setting_pager_check_count_layout).setVisibility(View.GONE);
        }
	}
	
}
