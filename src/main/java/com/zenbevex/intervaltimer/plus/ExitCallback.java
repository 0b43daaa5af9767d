/*
 * Resets the timer with true, then finishes the main activity; cleanup does nothing.
 */
package com.zenbevex.intervaltimer.plus;

class ExitCallback extends ActivityTask {
    final MainActivity activity;

    ExitCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        this.activity.resetTimer(true);
        this.activity.finish();
    }

    @Override
    public void cleanup() {
    }
}
