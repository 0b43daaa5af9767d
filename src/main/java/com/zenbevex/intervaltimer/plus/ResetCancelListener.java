/*
 * When the dialog is cancelled, for example with the back button, PromptHelper resets the prompt
 * for the stored context.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;
import android.content.DialogInterface;

class ResetCancelListener implements DialogInterface.OnCancelListener {
	private final Context context;
	
	ResetCancelListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		PromptHelper.resetPrompt(context);
	}
	
}
