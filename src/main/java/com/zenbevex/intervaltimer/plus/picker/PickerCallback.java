/*
 * Lets the caller react when the user confirms the picker's choices.
 */
package com.zenbevex.intervaltimer.plus.picker;

public interface PickerCallback {
	public abstract void onComplete();
}
