/*
 * Gives the probability of reporting t as a binomial draw over s+f trials with a fixed success
 * chance of 0.9, times the system-size probability. For example, t=(1,1) gives 2·0.9·0.1·sd =
 * 0.18·sd.
 */
package seltaLin;

import main.Chi;
import main.HelpFunc;
import main.Obs;

public class ChiAdvertise extends Chi {

	@Override
	public double getProb(Obs t) {
		double choose = HelpFunc.choose(t.s+t.f, t.s);
		double sd = sysDist.getProb(t.s+t.f);
		double par = 0.9;
		return choose*Math.pow(par, t.s)*Math.pow(1-par,t.f)*sd;
	}
	
	
	public static String getUIName() {
		return "Advertise blatantly when lying";
	}

	public static String getParamDependency() {
		return "quick";
	}
	
	public static double getOrderPriority() {
		return 5;
	}
}
