/*
 * Geometric system-size distribution with mean param: getProb gives each size's mass, and
 * getMaxSize bounds the sizes to consider by a multiple of param that grows with the speed
 * setting. getImpact caps how many samples share the fullest bucket, more tightly at faster
 * speeds. systDistFileHeader writes class name and param, and parseHeader rebuilds from that with
 * a speed supplied anew.
 */
package velnevia;

import main.Entanglement;
import main.Main;

/**
 * Exponentially distributed poisson distributions
 * 
 *
 */
public class ExpPoissonDist extends Entanglement {
	private int param;
	private int speed;
	public ExpPoissonDist(int size, int speed) {
		param = size;
		this.speed = speed;
	}
	public int getImpact(int k) {
		// Clamps the result to at least 1 and at most k, so an integer-division zero such as
		// param/8 with param=4 becomes 1. For k=0 the result is still 0.
		return Math.min(k,Math.max(1, getImpactUnsafe(k)));
	}
	/**
	 * 
	 * @param k real size of system
	 * @return number of samples that end up in bucket with highest number of samples
	 */
	private int getImpactUnsafe(int k) {
		switch(speed) {
		case Main.SEEnum.MAX_SPEED: if (k<= param/4) {
			return k;
		} else if (k <= param) {
			return param/4;
		} else if ( k <= 2*param) {
			return param/8;
		} else {
			return 1;
		}
		case Main.SEEnum.SPEEDY: if (k<= param/2) {
			return k;
		} else if (k <= param) {
			return param/2 + k/2;
		} else if ( k <= 2*param) {
			return param/2;
		} else if (k <= 4*param) {
			return param/4;
		} else {
			return param/8;
		}
		case Main.SEEnum.QUICK: if (k<= param) {
			return k;
		} else if (k <= 2*param) {
			return param;
		} else if ( k <= 4*param) {
			return param/2;
		} else {
			return param/4;
		}
		case Main.SEEnum.BALANCED: if (k<= 2*param) {
			return k;
		} else if (k <= 4*param) {
			return param;
		} else {
			return param/2;
		}
		case Main.SEEnum.CAREFUL: return k;
		case Main.SEEnum.EXACT: return k;
		case Main.SEEnum.SLOW_EXACT: return k;
		default: return k;
		}	
	}
	public int getMaxSize() {
		switch(speed) {
		case Main.SEEnum.MAX_SPEED: return 2*param;
		case Main.SEEnum.SPEEDY: return 3*param;
		case Main.SEEnum.QUICK: return 4*param;
		case Main.SEEnum.BALANCED: return 5*param;
		case Main.SEEnum.CAREFUL: return 6*param;
		case Main.SEEnum.EXACT: return 8*param;
		case Main.SEEnum.SLOW_EXACT: return 12*param;
		default: return 3*param;
		}
	}
	public double getProb(int k) {
		// For example, param=2 and k=1 give 2/9 ≈ 0.222. For large k both powers can overflow to
		// infinity, and the NaN this produces is mapped to 0.
		double r = Math.pow(param, k)/Math.pow(1+param, k+1);
		if (Double.isNaN(r)) r= 0.0;
		return r;
	}

	public String systDistFileHeader() {
		return getClass().getName()+ID_SEP+param;
	}

	public int getExpectedSize() {
		
		return param;
	}
	public Entanglement parseHeader(String header, int speed) {
		// String.split treats ID_SEP as a regular expression, and a header without a second field
		// throws ArrayIndexOutOfBoundsException.
		String[] answ = header.split(ID_SEP);
		if (answ[0].equals(getClass().getName())) {
			return new ExpPoissonDist(Integer.parseInt(answ[1]), speed);
		} else {
			throw(new RuntimeException("Unimplemented system distribution."));
		}	
	}
	public static String getUIName() {
		return "Exponentially distributed poisson distributions";
	}

	public static double getOrderPriority() {
		return 2;
	}
	
}
