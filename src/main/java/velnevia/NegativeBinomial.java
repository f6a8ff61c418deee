/*
 * Negative binomial system-size distribution with r=param and p=0.5, whose mean is param, matching
 * what getExpectedSize reports. Size bounds, bucket impact and the header round trip follow the
 * same speed tables as the sibling distributions. The header omits speed, so parseHeader takes it
 * as an argument.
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
public class NegativeBinomial extends Entanglement {
	private int param;
	private int speed;
	private double p=0.5;
	public NegativeBinomial(int size, int speed) {
		param = size;
		this.speed = speed;
	}
	public int getImpact(int k) {
		// For k≥1 the result lies in [1,k]. QUICK with param=10 and k=15 yields 10, and MAX_SPEED
		// with param=10 and k=20 yields 10/8=1.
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
		// An unknown speed falls back to 3·param, while EXACT allows sizes up to 8·param.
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
		// For example, param=2 and k=1 give C(2,1)·0.5²·0.5 = 0.25.
		return HelpFunc.choose(param+k-1, k)*Math.pow(1-p, param)*Math.pow(p,k);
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
			return new NegativeBinomial(Integer.parseInt(answ[1]), speed);
		} else {
			throw(new RuntimeException("Unimplemented system distribution."));
		}	
	}
	public static String getUIName() {
		return "Negative binomial distribution (with p=1/2)";
	}

	public static double getOrderPriority() {
		return 3;
	}
	
}
