/*
 * Handles a row's play button: stops any sound still playing, plays the row whose index is the
 * button's view id, then animates the button through AnimationUtils.fadeOutAndRestore.
 */
package com.zenbevex.intervaltimer.plus.picker;

import android.view.View;

import com.zenbevex.intervaltimer.plus.AnimationUtils;

final	class   SoundClickListener implements View.OnClickListener{
	final  DrumPickerDialog picker;
	SoundClickListener( DrumPickerDialog picker){
		this.picker=picker;
	}
  @Override
	public void onClick(View view) {
			picker.stopSound();
			picker.playSound(picker.soundIds[view.getId()]);
			AnimationUtils.fadeOutAndRestore( view,100, 100, null ) ;
	}  
	}
