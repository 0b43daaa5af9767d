/*
 * Callback that, when run, sets the start button text on the adapter's current page to STOP.
 */
package com.zenbevex.intervaltimer.plus;

class StopLabelCallback implements VoidCallback {

	final TimerPagerAdapter pager;
    
	StopLabelCallback(TimerPagerAdapter pager) {
		this.pager = pager;
	}
	
	@Override
	public void run() {
		pager.findButton(pager.pageLayouts[pager.currentPage], R.id.main_start_btn).setText("STOP");
	}

}
