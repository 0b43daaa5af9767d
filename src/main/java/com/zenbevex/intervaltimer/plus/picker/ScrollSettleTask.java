/*
 * Checks, 100 ms after a scroll change, whether the column has stopped. If it is not already
 * settling, has not moved since the capture, and rests between rows, it starts snapping to the
 * nearest row.
 */
package com.zenbevex.intervaltimer.plus.picker;

class ScrollSettleTask implements Runnable  {
 
	final  DrumPickerDialog picker;
	private final CustomScrollView scrollView;
	private final int capturedScrollY;
	ScrollSettleTask(DrumPickerDialog picker,CustomScrollView scrollView,	int scrollY){

		this.picker = picker;
		this.scrollView=scrollView;
		capturedScrollY=scrollY;
	}

@Override
	public void run() {

		int current = scrollView.getScrollY();
 			if(!picker.scrolling[(Integer) scrollView.getTag()]){
  
			if (current == capturedScrollY) {

				if (current % picker.rowHeight != 0) {	
 					picker.startSettle(scrollView);							
 				}
			} 
			}
			}			
 }
