/*
 * Runs the snap animation loop: each message moves the current column one step and posts the next,
 * stopping once its scrolling flag clears.
 */
package com.zenbevex.intervaltimer.plus.picker;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
	private final DrumPickerDialog owner;
		
	ScrollHandler(DrumPickerDialog owner) {
	this.owner = owner;
}

@Override
public void handleMessage(Message msg) {

	if (owner.scrolling[owner.currentIndex]) {
		
		owner.settleScroll(0);
		owner.scrollHandler.sendMessageDelayed(this.obtainMessage(), 10);
 	}
 		
  }
}
