/*
 * Defines the abstract shape of a system size distribution and finds its concrete subclasses at
 * runtime. getVelnevia lists class files in a velnevia directory, or in the running jar when no
 * such directory exists. It loads each class by name and reads its static getUIName and
 * getOrderPriority through reflection into UglyItem entries that a TreeSet sorts.
 * getVelneviaUnsafe repeats the scan but stops at the first class that cannot be loaded, and
 * checkAllVelnevia uses it to report the first problem as a message. Subclasses supply the
 * probabilities, maximum size, impact, expected size, header text and header parsing.
 */
package main;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Base of the system size distributions in package velnevia, discovered the same way as the
 * lying strategies. Each subclass needs public static no-argument getUIName and getOrderPriority
 * methods.
 */
public abstract class Entanglement {
	
	public abstract double getProb(int i);
	
	public abstract int getMaxSize();
	
	public abstract int getImpact(int sysSize); 
	
	/**
	 * Adds getProb over indices 0 to getMaxSize()-1, so with getMaxSize() of 3 it returns
	 * getProb(0)+getProb(1)+getProb(2); getMaxSize is called again on every pass of the loop.
	 */
	public static double isDistr(Entanglement dist)
	{
		double sum = 0;
		for (int i = 0; i < dist.getMaxSize(); i++)
		{
			sum+=dist.getProb(i);
		}
		return sum; 
	}

	public enum LambdaTypes
	{
		Poisson
	}
	
	protected static final String ID_SEP = ";";
	
	public abstract String systDistFileHeader();

	
	/**
	 * Returns the order priority of the class c. The class c must extend Entanglement.
	 * 
	 * @param c the class you want the order priority of (must be a class extending Entanglement).
	 * @return the order priority of c
	 * @throws EntanglementIncorrectlyImplementedException 
	 */
	public static double getOrderPriority(Class<? extends Entanglement> c) throws EntanglementIncorrectlyImplementedException 
	{
		try
		{
			// The static method is invoked with a null receiver and no arguments; a primitive
			// double return comes back boxed as Double and is unboxed by the cast.
			return (Double)c.getMethod("getOrderPriority", new Class<?>[0]).invoke(null, new Object[0]);
		}
		catch (IllegalArgumentException | SecurityException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e)
		{
			// Every listed reflection failure, including an exception thrown inside the subclass
			// method itself, is replaced by one checked exception with a fixed message and no
			// cause.
			throw new EntanglementIncorrectlyImplementedException("Implementation of lying strategy is invalid."); 
		}
	}
	
	public static String getUIName(Class<? extends Entanglement> c) throws EntanglementIncorrectlyImplementedException 
	{
		try
		{
			return (String)c.getMethod("getUIName", new Class<?>[0]).invoke(null, new Object[0]);
		}
		catch (IllegalArgumentException | SecurityException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e)
		{
			throw new EntanglementIncorrectlyImplementedException("Implementation of lying strategy is invalid."); 
		}
	}
	
	public static class UglyItem implements Comparable<UglyItem>
	{
		String name;
		Class<? extends Entanglement> clazz;
		double prio; 
		
		public UglyItem(String name, Class<? extends Entanglement> clazz, double prio)
		{
			this.name = name;
			this.clazz = clazz;
			this.prio = prio;
		}
		
		@Override
		public String toString() 
		{
			return name; 
		}

		public Class<? extends Entanglement> getClazz()
		{
			return clazz; 
		}

		/**
		 * Equal priority falls back to the UI name, so two velnevia sharing both keep only
		 * one TreeSet entry.
		 */
		@Override
		public int compareTo(UglyItem b)
		{
			int res = Double.compare(this.prio, b.prio); 
			if (res == 0)
			{
				return this.name.compareTo(b.name); 
			}
			else
			{
				return res; 
			}
		}
	}

	/**
	 * Scans bin/velnevia, or velnevia under the working directory, for compiled classes.
	 * Failing both, it reads names from the jar the program runs from. The result is sorted by
	 * priority, then name.
	 */
	public static UglyItem[] getVelnevia()
	{
		// Finding list of all classNames
		File currentDir = new File(""); 
		File baseDir = new File(currentDir.getAbsolutePath() + File.separator + "bin");
		if (!baseDir.exists() || !baseDir.isDirectory())
		{
			baseDir = currentDir; 
		}

		LinkedList<String> classNames = null;

		File entanglementDir = new File(baseDir.getAbsolutePath() + File.separator + "velnevia");

		if (entanglementDir.exists())
		{
			classNames = new LinkedList<String>();

			File[] files = entanglementDir.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].getName().endsWith(".class"))
				{
					// Drops the six-character .class suffix, so X.class becomes X; nested class
					// files such as A$B.class yield A$B, which Class.forName also resolves.
					classNames.add(files[i].getName().substring(0, files[i].getName().length() - 6));
				}
			}
		}
		else
		{
			// Only reached when the velnevia directory is absent; that helper throws a
			// RuntimeException if the jar cannot be read.
			classNames = HelpFunc.getClassNamesInPackage("velnevia");
		}

		// Reading all classes.
		SortedSet<UglyItem> sorted = new TreeSet<UglyItem>();
		Class<? extends Entanglement> clazz = null;
		
		for (Iterator<String> iterator = classNames.iterator(); iterator.hasNext();)
		{
			String className = iterator.next();
			try
			{
				clazz = (Class<? extends Entanglement>) Class.forName("velnevia." + className);
				// getUIName runs before getOrderPriority; if either fails, or the class is not
				// found, the stack trace is printed and only that class is left out of the list.
				sorted.add(new UglyItem(getUIName(clazz), clazz, getOrderPriority(clazz)));
			}
			catch (EntanglementIncorrectlyImplementedException e)
			{
				e.printStackTrace();
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		

		return convert(sorted);
	}

	private static UglyItem[] convert(SortedSet<UglyItem> sorted)
	{
		// The array keeps the TreeSet's iteration order, so index 0 holds the lowest priority.
		UglyItem[] result = new UglyItem[sorted.size()];
		Iterator<UglyItem> iterator = sorted.iterator();
		for (int i = 0; i < result.length; i++)
		{
			result[i] = iterator.next();
		}
		return result;
	}
	
	/**
	 * Unlike getVelnevia, the first class that cannot be loaded ends the whole scan with an
	 * exception naming its file.
	 */
	private static UglyItem[] getVelneviaUnsafe() throws Chi.ChiIncorrectlyImplementedException
	{
		// Finding list of all classNames
		File currentDir = new File(""); 
		File baseDir = new File(currentDir.getAbsolutePath() + File.separator + "bin");
		if (!baseDir.exists() || !baseDir.isDirectory())
		{
			baseDir = currentDir; 
		}

		LinkedList<String> classNames = null;

		File entanglementDir = new File(baseDir.getAbsolutePath() + File.separator + "velnevia");

		if (entanglementDir.exists())
		{
			classNames = new LinkedList<String>();

			File[] files = entanglementDir.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].getName().endsWith(".class"))
				{
					classNames.add(files[i].getName().substring(0, files[i].getName().length() - 6));
				}
			}
		}
		else
		{
			classNames = HelpFunc.getClassNamesInPackage("velnevia");
		}

		// Reading all classes.
		SortedSet<UglyItem> sorted = new TreeSet<UglyItem>();
		Class<? extends Entanglement> clazz;
		
		for (Iterator<String> iterator = classNames.iterator(); iterator.hasNext();)
		{
			String className = iterator.next();
			clazz = null;
			try
			{
				clazz = (Class<? extends Entanglement>) Class.forName("velnevia." + className);
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
				// getOffendingClass later reports only the last name component of this file, such
				// as X.class.
				throw new Chi.ChiIncorrectlyImplementedException(new File(entanglementDir, className + ".class"));
			}
			try
			{
				// If two classes both fall back to Unknown with priority 3, compareTo finds them
				// equal and the set keeps only the first.
				sorted.add(new UglyItem(getUIName(clazz), clazz, getOrderPriority(clazz)));
			}
			catch (EntanglementIncorrectlyImplementedException e)
			{
				// Unreadable classes are kept under "Unknown" with priority 3, so
				// checkAllVelnevia still visits them.
				sorted.add(new UglyItem("Unknown", clazz, 3));
			}
		}
		
		return convert(sorted);
	}
	
	/**
	 * Returns a message for the first problem found, or null; classes are checked in sorted order,
	 * getUIName before getOrderPriority for each.
	 */
	public static String checkAllVelnevia()
	{
		UglyItem[] velnevia = null; 
		try
		{
			velnevia = Entanglement.getVelneviaUnsafe();
		}
		catch (Chi.ChiIncorrectlyImplementedException ex)
		{
			return "Class could not be properly loaded: " + ex.getOffendingClass();
		}
		for (int index = 0; index < velnevia.length; index++)
		{
			Class<? extends Entanglement> e = velnevia[index].clazz;
			try
			{
				Entanglement.getUIName(e);
			}
			catch (Entanglement.EntanglementIncorrectlyImplementedException ex)
			{
				return "The class " + e.getSimpleName() + " has no (or improperly defined) getUIName method. The method getUIName() should return a string.";
			}

			try
			{
				Entanglement.getOrderPriority(e);
			}
			catch (Entanglement.EntanglementIncorrectlyImplementedException ex)
			{
				return "The class " + e.getSimpleName() + " has no (or improperly defined) getOrderPriority method. The method getOrderPriority() should return a double.";
			}
		}
		
		// Null also results when no class files are found, since the loop then does nothing.
		return null;
	}
	
	public static class EntanglementIncorrectlyImplementedException extends Exception 
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Set only by the File constructor; getOffendingClass expects an exception built that way.
		 */
		private File f; 
		
		public EntanglementIncorrectlyImplementedException(String string)
		{
			super(string); 
		}

		public EntanglementIncorrectlyImplementedException(File file)
		{
			this.f = file;
		}

		public String getOffendingClass()
		{
			return f.getName();
		}
		
	}


	
	public abstract int getExpectedSize(); 
	
	public abstract Entanglement parseHeader(String header, int size); 
	
}
