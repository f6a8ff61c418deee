/*
 * Puts a point mass on the own observation with s and f swapped. getProb is 1 only for a t equal
 * to that observation under Obs.equals, and getPoint returns that same swapped observation.
 */
package seltaLin;

import main.Chi;
import main.Obs;
import main.SingletonChi;

public class ChiStrictOpposite extends Chi implements SingletonChi {


	@Override
	public double getProb(Obs t) {
		if (t.equals(new Obs(myObs.f, myObs.s))) return 1;
		else return 0;
	}

	@Override
	public Obs getPoint() {
		return new Obs(myObs.f, myObs.s);
	}
	
	public static String getUIName() {
		return "Strictly tell the opposite of the truth";
	}

	public static String getParamDependency() {
		return "singleton";
	}
	
	public static double getOrderPriority() {
		return 9;
	}
}
