/*
 * Plain holder for averages, a round count and a date, each starting at zero.
 */
package com.zenbevex.intervaltimer.plus;

public class Counters {
	int exerciseAverage = 0;
	int breakAverage = 0;
	int preparationAverage = 0;
	int roundCount = 0;
	int date = 0;
}
