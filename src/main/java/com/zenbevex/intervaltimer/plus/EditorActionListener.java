/*
 * Ends title editing on one page when the soft keyboard sends its done action.
 */
package com.zenbevex.intervaltimer.plus;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
	final SettingPagerAdapter adapter;
	private final int position;
	
	EditorActionListener(SettingPagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	// Finish title editing on the done action
	@Override
	public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
		if(id == EditorInfo.IME_ACTION_DONE) {
			adapter.finishTitleEdit(position);
		}
		// Returning false leaves the action unconsumed, so the platform still performs its default
		// handling for it.
		return false;
	}
}
