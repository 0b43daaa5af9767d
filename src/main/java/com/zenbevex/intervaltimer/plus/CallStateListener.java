/*
 * Forwards each phone call state change, with the incoming number, to the service's
 * handleCallState, keeping no state of its own.
 */
package com.zenbevex.intervaltimer.plus;

import android.telephony.PhoneStateListener;

class CallStateListener extends PhoneStateListener {
   final IntervalTimerService service;

   CallStateListener(final IntervalTimerService service) {
      this.service = service;
   }

   @Override
   public void onCallStateChanged(final int state, final String incomingNumber) {
      this.service.handleCallState(state, incomingNumber);
   }
}
