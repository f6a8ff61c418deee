/*
 * Negative binomial system-size distribution with r=param² and p=1/(param+1). This keeps the mean
 * at param, while the variance r·p/(1-p)² comes to param+1. The other members repeat the sibling
 * speed tables and header round trip; the header carries only param, so r and p are derived again
 * on parse.
 */
package velnevia;

import main.Entanglement;
import main.HelpFunc;
import main.Main;

/**
 * Negative binomial distribution
 * 
 *
 */
public class NegativeBinomialVariableP extends Entanglement {
	private int param;
	private int speed;
	private double p=0.5;
	private int r;
	public NegativeBinomialVariableP(int size, int speed) {
		param = size;
		// r is an int, so a param above 46340 overflows the square.
		r=size*size;
		// The 1.0 forces floating-point division; with ints, 1/(size+1) would be 0.
		p = 1.0/(size+1.0);
		// Both derived values are printed to standard output on every construction, including each
		// parseHeader call.
		System.out.println(r);
		System.out.println(p);
		this.speed = speed;

	}
	public int getImpact(int k) {
		// For example, SPEEDY with param=10 and k=8 gives 10/2+8/2=9, which the clamp lowers to 8.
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
		// For example, param=3 gives r=9 and p=0.25, and then k=0 gives 0.75⁹ ≈ 0.075.
		return HelpFunc.choose(r+k-1, k)*Math.pow(1-p, r)*Math.pow(p,k);
	}

	public String systDistFileHeader() {
		return getClass().getName()+ID_SEP+param;
	}

	public int getExpectedSize() {
		
		return param;
	}
	public Entanglement parseHeader(String header, int speed) {
		String[] answ = header.split(ID_SEP);
		if (answ[0].equals(getClass().getName())) {
			return new NegativeBinomialVariableP(Integer.parseInt(answ[1]), speed);
		} else {
			throw(new RuntimeException("Unimplemented system distribution."));
		}	
	}
	public static String getUIName() {
		return "Negative binomial distribution (with p=1/(E+1), r=E^2)";
	}

	public static double getOrderPriority() {
		return 4;
	}
	
}
