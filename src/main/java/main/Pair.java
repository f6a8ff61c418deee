package main;

/**
 * Utility class for wrapping two objects inside one object.
 * @param <E> Type of the first object.
 * @param <F> Type of the second object.
 */

public class Pair<E, F> {
	
	/**
	 * See: {@link Pair#Pair(Object, Object)}
	 */
	public E first;
	
	/**
	 * See: {@link Pair#Pair(Object, Object)}
	 */
	public F second;
	
	/**
	 * Initialize an object.
	 * @param e See: {@link Pair#first}
	 * @param f See: {@link Pair#second}
	 */
	public Pair(E e, F f) {
		// Both fields stay public and assignable, and no null check is made.
		this.first = e;
		this.second = f;
	} // <init>

} // Pair
