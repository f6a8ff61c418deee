/*
 * Sums the binomial likelihood times the system-size probability over the parameter grid. The
 * weight for each parameter mixes two posteriors: the swapped own observation, weighted by myPar,
 * and the own observation as seen, weighted by 1-myPar.
 */
package seltaLin;

import java.util.Iterator;

import main.Beta;
import main.BetaSF;
import main.Chi;
import main.HelpFunc;
import main.Obs;
import main.Param;

public class ChiParamSmartTruth extends Chi {

	@Override
	public double getProb(Obs t) {
		// compute posterior distribution about myPar myPar
		// integrate over all possible Parameters and assign probabilities
		Beta p2 = new BetaSF(new Obs(myObs.f, myObs.s), settings);
		Beta p3 = new BetaSF(myObs,settings);
		double choose = HelpFunc.choose(t.s+t.f, t.s);
		double sum = 0;
		double sd = sysDist.getProb(t.s+t.f);
		Iterator<Param> params = Param.iterator(chopSize);
		while (params.hasNext()) {
			Param param = params.next();
			double par = param.getValue();
			// At myPar=1 this matches ChiLie and at myPar=0 it matches ChiTruth. At myPar=0.25 the
			// swapped posterior gets weight 0.25 and the truthful one 0.75.
			double val = choose*Math.pow(par, t.s)*Math.pow(1-par,t.f)*sd*(myPar.getValue()*p2.getValueAt(param)+(1-myPar.getValue())*p3.getValueAt(param));
			sum += val;
		}
		return sum;
	}
	
	public static String getUIName() {
		return "<html>Balance <i>truth</i> and <i>opposite</i> depending on integrity</html>";
	}

	public static String getParamDependency() {
		return "pDependent";
	}
	
	public static double getOrderPriority() {
		return 4.8;
	}
}
