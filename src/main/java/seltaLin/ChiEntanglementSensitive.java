/*
 * Scores a reported observation t by summing, over a grid of chopSize parameters, a binomial
 * likelihood weighted by the posterior of the own observation with s and f swapped. Only report
 * sizes at or above the mode of the system-size distribution count. Each call runs setEntMode
 * first, which caches the mode and the mass below it in static fields shared by every instance.
 */
package seltaLin;

import java.util.Iterator;

import main.Beta;
import main.BetaSF;
import main.Chi;
import main.Entanglement;
import main.HelpFunc;
import main.Obs;
import main.Param;

/**
 * Liegt moeglichst stark
 *
 */
public class ChiEntanglementSensitive extends Chi {

	private static int entMode=-1;
	private static double nf=0.0;
	private static Entanglement ent = null;
	
	@Override
	public double getProb(Obs t) {
		// dependent no own Parameter. Depends on position and knows entanglement
		// get mode of entanglement
		setEntMode();
		// Sizes below the mode score zero, and dividing by 1-nf lets the remaining sizes carry the
		// whole mass.
		if (t.s+t.f < entMode) {
			return 0;
		}
		Beta p2 = new BetaSF(new Obs(myObs.f, myObs.s), settings);
		double choose = HelpFunc.choose(t.s+t.f, t.s);
		double sum = 0;
		double sd = sysDist.getProb(t.s+t.f)/(1-nf);
		Iterator<Param> params = Param.iterator(chopSize);
		while (params.hasNext()) {
			Param param = params.next();
			double par = param.getValue();
			double val = choose*Math.pow(par, t.s)*Math.pow(1-par,t.f)*sd*p2.getValueAt(param);
			sum += val;
		}
		return sum;
	}
	
	private void setEntMode() {
		// Recomputes only when the cached distribution differs in class or in expected size.
		if (ent != null && ent.getClass().equals(settings.systemSizeDistribution.getClass()) && ent.getExpectedSize() == settings.systemSizeDistribution.getExpectedSize() ) {
			return;
		}
		double sum = 0;
		int max=0;
		double old = sysDist.getProb(0);
		double tsum=old;
		// For example, masses 0.1, 0.3, 0.4, 0.2 give mode 2 and nf=0.4, which is the mass of
		// sizes 0 and 1.
		for (int i=1; i<sysDist.getMaxSize(); i++) {
			double told = sysDist.getProb(i);
			tsum += told;
			if (told> old) {	
				sum += tsum-told;
				tsum = told;
				old = told;
				max = i;
			}
		}
		ent = settings.systemSizeDistribution;
		entMode = max;
		nf = sum;
	}
	
	public static String getUIName() {
		return "Fabricates strongest realistic lie (depending on entanglement)";
	}

	public static String getParamDependency() {
		return "quick";
	}
	
	public static double getOrderPriority() {
		return 10;
	}
}
