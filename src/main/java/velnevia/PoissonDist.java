/*
 * Poisson system-size distribution with mean param, with its own speed tables. getMaxSize bounds
 * the sizes considered, never above the bound the sibling classes give for the same speed, and
 * getImpact caps the samples in the fullest bucket. The header holds class name and param, and
 * parseHeader rebuilds from it with a caller-given speed, throwing for any other class name.
 */
package velnevia;

import main.Entanglement;
import main.HelpFunc;
import main.Main;

/**
 * Poisson distribution
 * 
 *
 */
public class PoissonDist extends Entanglement {
	private int param;
	private int speed;
	public PoissonDist(int size, int speed) {
		param = size;
		this.speed = speed;
	}
	public int getImpact(int k) {
		// For example, QUICK with param=8 and k=10: 10 exceeds 3·8/4=6 but not 16, so 6 is
		// returned.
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
			return param/2;
		} else if ( k <= 2*param) {
			return param/3;
		} else if (k <= 4*param) {
			return param/5;
		} else {
			return param/10;
		}
		case Main.SEEnum.QUICK: if (k<= 3*param/4) {
			return k;
		} else if (k <= 2*param) {
			return 3*param/4;
		} else if ( k <= 4*param) {
			return param/4;
		} else {
			return param/8;
		}
		case Main.SEEnum.BALANCED: if (k<= 3+param) {
			return k;
		} else if (k <= 2*param) {
			return param;
		} else if ( k <= 4*param) {
			return param/2;
		} else {
			return param/3;
		}
		// CAREFUL keeps every size up to 2·param whole and caps larger sizes at 2·param.
		case Main.SEEnum.CAREFUL: if (k<= 2*param) {
			return k;
		} else {
			return 2*param;
		}
		case Main.SEEnum.EXACT: return k;
		case Main.SEEnum.SLOW_EXACT: return k;
		default: return k;
		}	
	}
	public int getMaxSize() {
		switch(speed) {
		case Main.SEEnum.MAX_SPEED: return 3*param/2;
		case Main.SEEnum.SPEEDY: return 2*param;
		case Main.SEEnum.QUICK: return 3*param;
		case Main.SEEnum.BALANCED: return 3*param;
		case Main.SEEnum.CAREFUL: return 4*param;
		case Main.SEEnum.EXACT: return 4*param;
		case Main.SEEnum.SLOW_EXACT: return 8*param;
		default: return 3*param;
		}
	}
	public double getProb(int k) {
		// Computes param^k·e^(-param) over HelpFunc.fac(k, 1.0); if the terms overflow into a NaN
		// quotient, 0 is returned instead.
		double r = (Math.pow(param, k)*Math.pow(Math.E, -param))/HelpFunc.fac(k, 1.0);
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
		// split treats ID_SEP as a regular expression, and a non-numeric second field throws
		// NumberFormatException.
		String[] answ = header.split(ID_SEP);
		if (answ[0].equals(getClass().getName())) {
			return new PoissonDist(Integer.parseInt(answ[1]), speed);
		} else {
			throw(new RuntimeException("Unimplemented system distribution."));
		}	
	}
	public static String getUIName() {
		return "Poisson distribution";
	}

	public static double getOrderPriority() {
		return 1;
	}
	
}
