/*
 * Splits the range from 0 to 1 into chopSize equal bins and holds one bin index; the iterator
 * yields each index from 0 to chopSize-1 in order.
 */
package main;

import java.util.Iterator;

public class Param {
	public final int chopSize;
	public final double chopStep;
	
	private int param;
	
	public Param(int rawValue, int chopSize) {
		this.param = rawValue;
		this.chopSize = chopSize;
		this.chopStep = 1/(double) chopSize;
	}
	
	public Param(double x, int chopSize) {
		// Floors x into its bin, so x=0.37 with chopSize 10 gives index 3.
		this.param = (int) Math.round(Math.floor(x*chopSize));
		this.chopSize = chopSize;
		this.chopStep = 1/(double) chopSize;
	}
	
	/**
	 * Returns the bin's midpoint, so index 3 of 10 gives 0.35.
	 */
	public double getValue() { return param*chopStep + chopStep/2; }
	public int getRawValue() { return param; }
	
	public static Iterator<Param> iterator(final int chopSize) {
		return new Iterator<Param>() {
			private int loc = 0;
			
			public boolean hasNext() {
				if(loc<chopSize) return true;
				else return false;
			}
			
			public Param next() {
				++loc;
				return new Param(loc-1, chopSize);
			}
			
			public void remove() { throw new RuntimeException("Code should never be reached"); }
		};
	}
}
