/*
 * Represents a chopped Beta(s+1, f+1) density built from success and failure counts, with a
 * closed-form mean and variance.
 */
package main;

public class BetaSF extends Beta {
	int s,f;
	
	public BetaSF(int success, int failure, CalcSettings cs) {
		s=success;
		f=failure;
		this.chopSize=cs.chopSize;
		chopStep=1.0/chopSize;
	}
	/**
	 * Pools counts across all observations, so {(2,1),(1,0)} gives s=3 and f=1.
	 */
	public BetaSF(Obs[] obss, CalcSettings cs) {
		s=0;
		f=0;
		for(Obs obs : obss) {
			s+=obs.s;
			f+=obs.f;
		}
		this.chopSize=cs.chopSize;
		chopStep=1.0/chopSize;
	}
	public BetaSF(Obs z, CalcSettings cs) {
		this(new Obs[]{z},cs);
	}
	public double getValueAt(int loc) {
		// Values are taken at chop centres, and indices outside 0..chopSize-1 throw.
		if(loc<0 || loc>=chopSize) throw new RuntimeException("Value out of range");
		double locR = chopStep*loc + chopStep/2;
		double factor = Math.pow(locR,s)*Math.pow(1-locR,f);
		return chopStep*HelpFunc.bfi(s+1, f+1, factor)*factor;
	}
	public double getEV() {
		// Exact Beta mean; for example, s=2 and f=1 give 3/5=0.6.
		return 1.0*(s+1)/(s+f+2);
	}
	@Override
	protected String betaFileHeader(String sep) {
		return this.getClass().getName() + sep + chopSize;
	}
	public double getVariance() {
		double a=s+1, b=f+1;
		// With s=2 and f=1, a=3 and b=2, so the result is 6/(25*6)=0.04.
		return a*b/((a+b)*(a+b)*(a+b+1));
	}
	public Obs getClosestBeta() {
		return new Obs(s,f);
	}
	public BetaData getEntryData() {
		return new BetaData(this.getClass(), new Obs(s,f),null, null, null, null, 0, null, 0, 0);
	}

}
