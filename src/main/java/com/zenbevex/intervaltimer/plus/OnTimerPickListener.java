/*
 * Callback through which a chosen TimerSettings is passed to onPick.
 */
package com.zenbevex.intervaltimer.plus;

public interface OnTimerPickListener {

	public void onPick(TimerSettings timer);
	
}
