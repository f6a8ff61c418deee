package seltaLin;

import java.util.Iterator;

import main.Beta;
import main.BetaSF;
import main.Chi;
import main.HelpFunc;
import main.Obs;
import main.Param;

public class ChiParamSmart extends Chi {

	@Override
	public double getProb(Obs t) {
		// compute posterior distribution about myPar myPar
		// integrate over all possible Parameters and assign probabilities
		Beta p2 = new BetaSF(new Obs(myObs.f, myObs.s), settings);
		// The uniform posterior of no information, as in ChiNoInfo; it does not depend on myObs.
		Beta p3 = new BetaSF(new Obs(0,0),settings);
		double choose = HelpFunc.choose(t.s+t.f, t.s);
		double sum = 0;
		double sd = sysDist.getProb(t.s+t.f);
		Iterator<Param> params = Param.iterator(chopSize);
		while (params.hasNext()) {
			Param param = params.next();
			double par = param.getValue();
			// The weights (1+v)/2 and (1-v)/2 sum to 1, where v is the myPar value. v=1 uses only
			// the swapped posterior; v=0 splits 0.5/0.5.
			double val = choose*Math.pow(par, t.s)*Math.pow(1-par,t.f)*sd*((1+myPar.getValue())/2*p2.getValueAt(param)+(1-myPar.getValue())/2*p3.getValueAt(param));
			sum += val;
		}
		return sum;
	}
	
	public static String getUIName() {
		return "<html>Balance <i>no information</i> and <i>opposite</i> depending on integrity</html>";
	}

	public static String getParamDependency() {
		return "pDependent";
	}
	
	public static double getOrderPriority() {
		return 4.3;
	}
}
