/*
 * Abstract unit of work with an execute step and a cleanup step.
 */
package com.zenbevex.intervaltimer.plus;

abstract class ActivityTask {

	public abstract void execute();

	public abstract void cleanup();

}
