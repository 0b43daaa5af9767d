package com.zenbevex.intervaltimer.plus.picker;

import android.view.MotionEvent;
import android.view.View;

/**
 * Set on columns marked in snapFlags to keep them at their fixed row.
 */
class TouchBlocker implements View.OnTouchListener {
  final  DrumPickerDialog picker;
  TouchBlocker(DrumPickerDialog picker){
	  this.picker=picker;
  }
      //Consumes every touch so the column cannot be scrolled
      @Override
      public boolean onTouch(View v, MotionEvent event) {
 
          return true;
          }
  }
