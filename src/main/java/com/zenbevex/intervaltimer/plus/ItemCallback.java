/*
 * Callback interface receiving one TimerSettings interval once it is ready.
 */
package com.zenbevex.intervaltimer.plus;

public interface ItemCallback {
   void onItemReady(final TimerSettings interval);
}
