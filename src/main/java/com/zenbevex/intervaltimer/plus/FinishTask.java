/*
 * ActivityTask that closes GraphActivity when executed; its cleanup does nothing.
 */
package com.zenbevex.intervaltimer.plus;

class FinishTask extends ActivityTask {

	final GraphActivity activity;

	FinishTask(GraphActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void execute() {
		activity.finish();
	}

	@Override
	public void cleanup() {
	}

}
