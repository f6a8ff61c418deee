/*
 * Puts a point mass on the own observation. getProb returns 1 when t equals myObs under Obs.equals
 * and 0 otherwise, and getPoint returns myObs itself.
 */
package seltaLin;

import main.Chi;
import main.Obs;
import main.SingletonChi;

public class ChiStrictTruth extends Chi implements SingletonChi {


	@Override
	public double getProb(Obs t) {
		if (t.equals(myObs)) return 1;
		else return 0;
	}

	@Override
	public Obs getPoint() {
		return myObs;
	}
	
	public static String getUIName() {
		return "Strictly tell the truth";
	}

	public static String getParamDependency() {
		return "singleton";
	}
	
	public static double getOrderPriority() {
		return 8;
	}
}
