/*
 * Gives the probability of reporting t as a binomial draw over s+f trials with a fixed success
 * chance of 0.1, times the system-size probability. For example, t=(0,2) gives 0.81·sd.
 */
package seltaLin;

import main.Chi;
import main.HelpFunc;
import main.Obs;

public class ChiSmear extends Chi {

	@Override
	public double getProb(Obs t) {
		double choose = HelpFunc.choose(t.s+t.f, t.s);
		double sd = sysDist.getProb(t.s+t.f);
		double par = 0.1;
		return choose*Math.pow(par, t.s)*Math.pow(1-par,t.f)*sd;
	}
	
	public static String getUIName() {
		return "Smear blatantly when lying";
	}

	public static String getParamDependency() {
		return "quick";
	}
	
	public static double getOrderPriority() {
		return 6;
	}
}
