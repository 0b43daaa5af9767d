/*
 * Single-method interface invoked when an operation completes.
 */
package com.zenbevex.intervaltimer.plus;

public interface Callback {
	public void onComplete();
}
