package com.zenbevex.intervaltimer.plus;

import android.view.animation.Animation;

/**
 * AnimationListener whose callbacks do nothing; subclasses override the ones they need.
 */
class SimpleAnimationListener implements Animation.AnimationListener {

	/**
	 * All three callbacks are empty on purpose, so a subclass overrides only what it needs.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
