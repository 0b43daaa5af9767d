package com.zenbevex.intervaltimer.plus;

import android.content.Context;

/**
 * Keeps whether the user has confirmed the prompt, in the app's preferences.
 */
class PromptHelper {

	static void setConfirmed(Context context, boolean confirmed) {
		// commit() writes before returning, and its result is not checked. This file is the same
		// "INTERVAL_TIMER_PLUS" the app's other preferences use.
		context.getSharedPreferences("INTERVAL_TIMER_PLUS", Context.MODE_PRIVATE).edit()
				.putBoolean("PROMPT_CONFIRMED_KEY", confirmed).commit();
	}

	static void resetPrompt(Context context) {
		setConfirmed(context, false);
	}
}
