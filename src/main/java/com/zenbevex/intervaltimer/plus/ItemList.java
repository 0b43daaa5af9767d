package com.zenbevex.intervaltimer.plus;

import java.util.ArrayList;

/**
 * One timer's statistics: a Counters row per day.
 */
public class ItemList {
	int timerId;
	int pageIndex;
	boolean noData = true;
	ArrayList<Counters> items = null; // items of the list
	
	public void setPageIndex(int pageIndex) {
		// Starts a new empty item list whenever the page index is set.
		this.items = new ArrayList<Counters>();
		this.pageIndex = pageIndex;
	}
}
