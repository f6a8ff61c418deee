/*
 * Sums the binomial likelihood times the system-size probability over the parameter grid. The
 * weight is a posterior built from a pseudo-observation with an inflated success count derived
 * from the own observation.
 */
package seltaLin;

import java.util.Iterator;

import main.Beta;
import main.BetaSF;
import main.Chi;
import main.HelpFunc;
import main.Obs;
import main.Param;

public class ChiSmartAdvertise extends Chi {

	@Override
	public double getProb(Obs t) {
		// compute posterior distribution about myPar myPar
		// integrate over all possible Parameters and assign probabilities
		Beta p2 = new BetaSF(new Obs(2*myObs.s+myObs.f+3, myObs.f), settings);
		double choose = HelpFunc.choose(t.s+t.f, t.s);
		double sum = 0;
		double sd = sysDist.getProb(t.s+t.f);
		Iterator<Param> params = Param.iterator(chopSize);
		while (params.hasNext()) {
			Param param = params.next();
			double par = param.getValue();
			double val = choose*Math.pow(par, t.s)*Math.pow(1-par,t.f)*sd*p2.getValueAt(param);
			sum += val;
		}
		return sum;
	}
	
	public static String getUIName() {
		return "Advertise smartly when lying";
	}

	public static String getParamDependency() {
		return "quick";
	}
	
	public static double getOrderPriority() {
		return 3;
	}

}
