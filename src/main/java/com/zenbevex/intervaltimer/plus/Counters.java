package com.zenbevex.intervaltimer.plus;

/**
 * Plain counters, all starting at zero.
 */
public class Counters {
	int startCount = 0;
	int endCount = 0;
	int breakCount = 0;
	int roundCount = 0;
	int tickCount = 0;
}
