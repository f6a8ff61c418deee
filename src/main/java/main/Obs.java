package main;

import java.util.Iterator;

/**
 * Observations class for defining observations.
 */

public class Obs {
	
	/**
	 * See: {@link Obs#Obs(int, int)}
	 */
	public int s;
	
	/**
	 * See: {@link Obs#Obs(int, int)}
	 */
	public int f;
	
	/**
	 * Initialize an observation. Can be used to store observations from both individuals as well as groups.
	 * @param success Amount of successful observations.
	 * @param fail Total amount of failures observed between two individuals.
	 */
	public Obs(int success, int fail) {
		s = success;
		f = fail;
	} // <init>

	public String toString() { return s + ", " + f; }
	
	public boolean equals(Object ob) {
		try {
			Obs o = (Obs) ob;
			if(o.s == s && o.f == f) return true;
			else return false;
		} catch(ClassCastException ex) {
			return false;
		}
	}
	
	/**
	 * For each total h below getMaxSize(): when getImpact(h) equals h, yields every split s = 0..h
	 * with weight 1; otherwise yields getImpact(h) + 1 random splits weighted h / getImpact(h).
	 */
	public static Iterator<Selection> monteCarlo(final Entanglement dist) {
		return new Iterator<Selection>() {
			private int i = 0;
			private int h = 0;
			private int size, s;
			
			{
				size = dist.getMaxSize();
				s = 0;
			}

			public boolean hasNext() {
				if(h<size) return true;
				else return false;
			}

			public Selection next() {
				if(dist.getImpact(h) == h) {
					Selection result = new Selection(new Obs(s, h-s), 1);
					i++;
					s++;
					if(i>h) {
						++h;
						s = 0;
						i = 0;
					}
					return result;
				} else {
					s = Main.rand.nextInt(h+1);
					// With h 10 and impact 4, each of the 5 samples weighs 2.5.
					Selection result = new Selection(new Obs(s, h-s), (double)h / dist.getImpact(h));
					i++;
					if(i>dist.getImpact(h)){
						++h;
						i = 0;
					}
					return result;
				}
			}

			public void remove() { throw new RuntimeException("Code should never be reached."); }
		};
	}
	
	public static class Selection {
		public Obs observation;
		public double weight;
		public Selection(Obs observation, double weight) {
			this.observation = observation;
			this.weight = weight;
		}
	}
	
}
