package main;

import java.io.FileInputStream;
import java.util.LinkedList;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * Some functions to help the program along.
 */
public class HelpFunc {
	

	/**
	 * @param s
	 * @param f
	 * @param tf scaling factor applied to the products
	 * @return (s+f-1)! / ((s-1)! (f-1)!), computed via partial products and scaled by tf
	 */
	public static double bfi(int s, int f, double tf) {
		// The larger factorial cancels against the numerator, so only the rest is multiplied out.
		// For s 3 and f 2 this is 4*3*tf / (1!*tf) = 12, and tf cancels.
		if (s > f) return facSans(s+f-1,s-1,tf)/fac(f-1, tf);
		else return facSans(s+f-1,f-1,tf)/fac(s-1, tf);
	}
	/**
	 * @param i
	 * @return i!
	 */
	public static double fac(int i) {
		if (i <= 1) return 1; 
		else return i*fac(i-1);
	}
	/**
	 * @param i
	 * @return i! times tf
	 */
	public static double fac(int i, double tf) {
		// tf replaces 1 as the base case, so i of 0 or 1 yields tf itself.
		if (i <= 1) return tf; 
		else return i*fac(i-1, tf);
	}
	/**
	 * @param i
	 * @return i*(i-1)*...*(end+1) times tf
	 */
	private static double facSans(int i, int end, double tf) {
		// Expects i to be at least end+1: facSans(4, 2, tf) gives 4*3*tf.
		if (i <= end+1) return i*tf; 
		else return i*facSans(i-1, end, tf);
	}
	/**
	 * @param up
	 * @param down
	 * @return (up_Choose_down)
	 */
	public static double choose(int up, int down) {
		if (up < down)  throw new RuntimeException("Code should never be reached.");
		// Fills Pascal's triangle up to row up, using (up+1)^2 cells. For example choose(5, 2)
		// reads 10 from row 5.
		double[][] helpArr = new double[up+1][up+1];
		return helpChoose(up,down, helpArr);
	}
	private static double helpChoose(int up, int down, double[][] mem) {
		mem[0][0] = 1;
		for (int i = 1; i < mem.length; i++) {
			mem[i][0] = 1;
			for (int j = 1; j <= i; j++) {
				mem[i][j] = mem[i-1][j-1] + mem[i-1][j];
			}
		}
		return mem[up][down];
	}
	
	public static LinkedList<String> getClassNamesInPackage(String packageName){
	    // Relies on running from a jar, whose resource path contains "!". The jar is then opened
	    // by its bare file name, relative to the working directory.
	    String path =Main.class.getResource("Main.class").getPath(); 
	    String trimmed = path.substring(0,path.lastIndexOf("!")); 
	    String jarName = trimmed.substring(trimmed.lastIndexOf("/")+1); 
	    System.out.println(jarName); 
	    LinkedList<String> classes = new LinkedList<String>(); 

	    packageName=packageName.replaceAll("\\.", "/"); 
	    try (JarInputStream jarFile = new JarInputStream(
	                new FileInputStream(
	                        jarName))) {
	        JarEntry jarEntry;

	        while(true) {
	            jarEntry=jarFile.getNextJarEntry ();
	            if(jarEntry == null){
	                break;
	            }
	            // A prefix match, so classes in subpackages are included too, and only their
	            // simple names are kept.
	            if(jarEntry.getName().startsWith(packageName) && jarEntry.getName().endsWith(".class")) {
	        		String[] parts = jarEntry.getName().split("/");
	        		String name = parts[parts.length - 1].substring(0, parts[parts.length - 1].length() - 6);
	        		classes.add(name);
	            }
	        }
	    }
	    catch(Exception e) {
	        throw new RuntimeException(e);
	    }
	    return classes; 
	}
}
