/*
 * Measures elapsed wall-clock milliseconds since construction.
 */
package main;

import java.util.Calendar;

public class Timer {
	private long start;
	
	public Timer() {
		start = Calendar.getInstance().getTimeInMillis();
	}
	
	public long measure() {
		return measure(false);
	}
	
	/**
	 * measure and stop compute the same difference from start and neither resets it; print also
	 * writes the value to standard output.
	 */
	public long measure(boolean print) {
		long l = Calendar.getInstance().getTimeInMillis() - start;
		if(print) System.out.println(l);
		return l;
	}
	
	public long stop() {
		return stop(false);
	}
	
	public long stop(boolean print) {
		long l = Calendar.getInstance().getTimeInMillis() - start;
		if(print) System.out.println(l);
		return l;
	}
	
}
