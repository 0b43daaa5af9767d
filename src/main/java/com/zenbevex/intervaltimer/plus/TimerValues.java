package com.zenbevex.intervaltimer.plus;

/**
 * Holds three ints and a float ratio, all starting at zero.
 */
public class TimerValues {
	int first = 0;
	int second = 0;
	int third = 0;
	float ratio = 0;
}
