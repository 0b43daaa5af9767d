/*
 * ActivityTask that runs SaveWork through a LoadingTask with a ProgressDialog attached, using
 * GraphActivity as both the dialog's context and the task's argument.
 */
package com.zenbevex.intervaltimer.plus;

import android.app.ProgressDialog;

class SaveTask extends ActivityTask {

	final GraphActivity activity;

	SaveTask(GraphActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void execute() {
		LoadingTask task = new LoadingTask(new SaveWork(this));
		task.progressDialog = new ProgressDialog(activity);
		task.execute(activity);
	}

	@Override
	public void cleanup() {
	}

}
