/*
 * Plain holder for three average times and a ratio, each starting at zero.
 */
package com.zenbevex.intervaltimer.plus;

public class TimerValues {
	int exerciseAverage = 0;
	int breakAverage = 0;
	int preparationAverage = 0;
	float ratio = 0;
}
