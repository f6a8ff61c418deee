/*
 * Holds the calculation settings passed to the Beta subclass constructors; chopStep is derived
 * once here as 1/chopSize, so assigning chopSize afterwards does not update it.
 */
package main;

public class CalcSettings {
	public int chopSize;
	public double chopStep;
	public int speedVSExact;
	public Entanglement systemSizeDistribution;
	public Class<? extends Chi> chiType;
	
	public CalcSettings(int chopSize, int speedVSExact, Entanglement systemSizeDistribution, Class<? extends Chi> chiType) {
		this.chopSize=chopSize;
		chopStep=1.0/chopSize;
		this.speedVSExact = speedVSExact;
		this.systemSizeDistribution = systemSizeDistribution;
		this.chiType = chiType;
	}
}
