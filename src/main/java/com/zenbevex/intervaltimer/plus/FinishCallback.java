/*
 * ActivityTask that closes the settings detail activity when executed; cleanup has nothing to
 * release.
 */
package com.zenbevex.intervaltimer.plus;

class FinishCallback extends ActivityTask {
	final SettingDetailActivity activity;
	
	FinishCallback(SettingDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void execute() {
    	activity.finish();
	}
	
	@Override
	public void cleanup() {
	}
	
}
