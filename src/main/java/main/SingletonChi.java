package main;

/**
 * A chi which has only one observation.
 */

public interface SingletonChi {
	
	/**
	 * Obtain the only point of this singleton.
	 * @return Point of the singleton.
	 */
	public Obs getPoint();
	
} // SingletonChi
