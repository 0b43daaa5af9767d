/*
 * Holder of a text and a count, starting as empty and 0.
 */
package com.zenbevex.intervaltimer.plus;

public class TimerValue {
   String text;
   int count;

   public TimerValue() {
      this.text = "";
      this.count = 0;
   }
}
