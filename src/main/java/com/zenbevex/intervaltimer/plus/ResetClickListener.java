/*
 * Dialog button handler that resets the prompt through PromptHelper, whichever button or dialog
 * fired it.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;
import android.content.DialogInterface;

class ResetClickListener implements DialogInterface.OnClickListener {
	private final Context context;
	
	ResetClickListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		PromptHelper.resetPrompt(context);
	}
}
