/*
 * Dialog button handler that records through PromptHelper that the prompt was confirmed, whichever
 * button or dialog fired it.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;
import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final Context context;
	
	ConfirmClickListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		PromptHelper.setConfirmed(context, true);
	}
}
