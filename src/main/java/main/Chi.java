package main;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * Base of the lying strategies. Concrete classes live in package seltaLin and are found by
 * scanning class files at runtime. Each needs a public no-argument constructor and public static
 * getUIName, getOrderPriority and getParamDependency methods, which are called by reflection.
 */
public abstract class Chi {
	
	protected Param myPar;
	protected Obs myObs;
	protected Entanglement sysDist; 
	protected int chopSize;
	protected CalcSettings settings; 
	
	public abstract double getProb(Obs obs);
	
	
	/**
	 * Adds getProb over the Monte Carlo selections drawn from the system size distribution, each
	 * weighted by its selection weight, so a sum near 1 means getProb behaves as a distribution.
	 * sysDist must be set first, as getChi does.
	 */
	protected static double isDistr(Chi chi)
	{
		double sum = 0;
		Iterator<Obs.Selection> ws = Obs.monteCarlo(chi.sysDist); 
		while (ws.hasNext()) { 
			Obs.Selection os = ws.next();
			Obs w = os.observation;
			double weight = os.weight;
			sum += chi.getProb(w)*weight; 
		}
		return sum; 
	}
	
	/**
	 * Used to get an instance of a class extending Chi.
	 * 
	 * @param param
	 * @param obs
	 * @param settings
	 * @return a new instance of chi with the given settings. Or null if an error occurred.
	 */

	public static Chi getChi(Param param, Obs obs, CalcSettings settings)
	{
		try
		{
			// newInstance needs an accessible no-argument constructor; otherwise the stack trace
			// is printed and null returned. Fields are assigned after construction, so a subclass
			// constructor sees them unset.
			Chi chi = settings.chiType.newInstance();
			chi.myPar = param;
			chi.myObs = obs;
			chi.sysDist = settings.systemSizeDistribution; 
			chi.chopSize = settings.chopSize;
			chi.settings = settings; 
			return chi;
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Returns the param dependency of the class c. The class c must extend Chi.
	 * 
	 * @param c the class you want the dependency of (must be a class extending Chi).
	 * @return the param dependency of c
	 * @throws ChiIncorrectlyImplementedException if c's param dependency is inaccessible
	 */
	public static String getParamDependancy(Class<? extends Chi> c) throws ChiIncorrectlyImplementedException 
	{
		try
		{
			// The null receiver means the method must be static and take no arguments. A missing,
			// inaccessible or throwing method becomes ChiIncorrectlyImplementedException.
			return (String)c.getMethod("getParamDependency", new Class<?>[0]).invoke(null, new Object[0]);
		}
		catch (IllegalArgumentException | SecurityException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e)
		{
			throw new ChiIncorrectlyImplementedException("Implementation of lying strategy is invalid."); 
		}
	}
	
	/**
	 * Returns the order priority of the class c. The class c must extend Chi.
	 * 
	 * @param c the class you want the order priority of (must be a class extending Chi).
	 * @return the order priority of c
	 * @throws ChiIncorrectlyImplementedException 
	 */
	public static double getOrderPriority(Class<? extends Chi> c) throws ChiIncorrectlyImplementedException 
	{
		try
		{
			// The static method must return a non-null double, because the result is cast to
			// Double and unboxed.
			return (Double)c.getMethod("getOrderPriority", new Class<?>[0]).invoke(null, new Object[0]);
		}
		catch (IllegalArgumentException | SecurityException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e)
		{
			throw new ChiIncorrectlyImplementedException("Implementation of lying strategy is invalid."); 
		}
	}
	
	public static String getUIName(Class<? extends Chi> c) throws ChiIncorrectlyImplementedException 
	{
		try
		{
			return (String)c.getMethod("getUIName", new Class<?>[0]).invoke(null, new Object[0]);
		}
		catch (IllegalArgumentException | SecurityException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e)
		{
			throw new ChiIncorrectlyImplementedException("Implementation of lying strategy is invalid."); 
		}
	}
	
	public static class UglyItem implements Comparable<UglyItem>
	{
		String name;
		Class<? extends Chi> clazz;
		double prio; 
		
		public UglyItem(String name, Class<? extends Chi> clazz, double prio)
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

		public Class<? extends Chi> getClazz()
		{
			return clazz; 
		}

		/**
		 * Orders by priority, then by UI name, so the TreeSet holds one entry per priority and
		 * name pair. Two strategies sharing both collapse into one.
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
	 * Returns the available lying strategies available in the form of a comboboxmodel.
	 * 
	 * @return the models containing all avaialable lying strategies
	 */
	public static ComboBoxModel getSeltaLin()
	{
		return new DefaultComboBoxModel<UglyItem>(getStrategies());
	}
	
	/**
	 * Looks for compiled classes in bin/seltaLin under the working directory, or in
	 * seltaLin directly under it when bin is absent. When neither exists, names are read
	 * from the running jar instead.
	 */
	private static UglyItem[] getStrategies()
	{
		// Finding list of all classNames
		File currentDir = new File(""); 
		File baseDir = new File(currentDir.getAbsolutePath() + File.separator + "bin");
		if (!baseDir.exists() || !baseDir.isDirectory())
		{
			baseDir = currentDir; 
		}

		LinkedList<String> classNames = null;

		File strategyDir = new File(baseDir.getAbsolutePath() + File.separator + "seltaLin");

		if (strategyDir.exists())
		{
			classNames = new LinkedList<String>();

			File[] files = strategyDir.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].getName().endsWith(".class"))
				{
					// Dropping the last six characters removes ".class" and leaves the simple
					// class name.
					classNames.add(files[i].getName().substring(0, files[i].getName().length() - 6));
				}
			}
		}
		else
		{
			classNames = HelpFunc.getClassNamesInPackage("seltaLin");
		}

		// Reading all classes.
		SortedSet<UglyItem> sorted = new TreeSet<UglyItem>();
		Class<? extends Chi> clazz = null;
		
		for (Iterator<String> iterator = classNames.iterator(); iterator.hasNext();)
		{
			String className = iterator.next();
			try
			{
				// The cast is unchecked, so nothing here verifies that the class extends Chi.
				clazz = (Class<? extends Chi>) Class.forName("seltaLin." + className);
				// A class whose name or priority cannot be read is logged and left out, and the
				// scan goes on.
				sorted.add(new UglyItem(getUIName(clazz), clazz, getOrderPriority(clazz)));
			}
			catch (ChiIncorrectlyImplementedException e)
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
	
	private static UglyItem[] getStrategiesUnsafe() throws ChiIncorrectlyImplementedException
	{
		// Finding list of all classNames
		File currentDir = new File(""); 
		File baseDir = new File(currentDir.getAbsolutePath() + File.separator + "bin");
		if (!baseDir.exists() || !baseDir.isDirectory())
		{
			baseDir = currentDir; 
		}

		LinkedList<String> classNames = null;

		File strategyDir = new File(baseDir.getAbsolutePath() + File.separator + "seltaLin");

		if (strategyDir.exists())
		{
			classNames = new LinkedList<String>();

			File[] files = strategyDir.listFiles();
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
			classNames = HelpFunc.getClassNamesInPackage("seltaLin");
		}

		// Reading all classes.
		SortedSet<UglyItem> sorted = new TreeSet<UglyItem>();
		Class<? extends Chi> clazz;
		
		for (Iterator<String> iterator = classNames.iterator(); iterator.hasNext();)
		{
			String className = iterator.next();
			clazz = null;
			try
			{
				clazz = (Class<? extends Chi>) Class.forName("seltaLin." + className);
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
				throw new ChiIncorrectlyImplementedException(new File(strategyDir, className + ".class"));
			}
			try
			{
				sorted.add(new UglyItem(getUIName(clazz), clazz, getOrderPriority(clazz)));
			}
			catch (ChiIncorrectlyImplementedException e)
			{
				// Classes whose static methods cannot be read are still listed, under "Unknown"
				// with priority 3, so the checks below reach them and report them by name.
				sorted.add(new UglyItem("Unknown", clazz, 3));
			}
		}
		
		return convert(sorted);
	}
	
	/**
	 * Checks all the lying strategies in this project. If any fail a check, then an error is returned. 
	 * 
	 * @return an error describing the issue or null if no error was found. 
	 */
	public static String checkAllStrategies()
	{
		// Checks run in the order UI name, parameter dependency, order priority. The first failure
		// ends the call, so at most one problem is reported.
		UglyItem[] strategies = null; 
		try
		{
			strategies = Chi.getStrategiesUnsafe();
		}
		catch (Chi.ChiIncorrectlyImplementedException ex)
		{
			return "Class could not be properly loaded: " + ex.getOffendingClass();
		}
		for (int index = 0; index < strategies.length; index++)
		{
			Class<? extends Chi> chi = strategies[index].clazz;
			try
			{
				Chi.getUIName(chi);
			}
			catch (Chi.ChiIncorrectlyImplementedException e)
			{
				return "The class " + chi.getSimpleName() + " has no (or improperly defined) getUIName method. The method getUIName() should return a string.";
			}
			try
			{
				String paramDependency = Chi.getParamDependancy(chi);
				// A strategy declaring "singleton" must list SingletonChi among the interfaces it
				// declares itself. getInterfaces does not return interfaces inherited from a
				// superclass.
				if (paramDependency.equals("singleton"))
				{
					Class<?>[] interfaces = chi.getInterfaces(); 
					boolean found = false; 
					for (int i = 0; i < interfaces.length; i++)
					{
						if (interfaces[i].equals(SingletonChi.class))
						{
							found = true;
							break; 
						}
					}
					if (!found)
						return "The class " + chi.getSimpleName() + " claims to be a point distribution, but does not implement the SingletonChi interface."; 
				}
			}
			catch (Chi.ChiIncorrectlyImplementedException e)
			{
				return "The class " + chi.getSimpleName() + " has no (or improperly defined) getParamDependancy method. The method getParamDependancy() should return a string.";
			}
			try
			{
				Chi.getOrderPriority(chi);
			}
			catch (Chi.ChiIncorrectlyImplementedException e)
			{
				return "The class " + chi.getSimpleName() + " has no (or improperly defined) getOrderPriority method. The method getOrderPriority() should return a double.";
			}
		}
		
		return null;
	}
	
	/**
	 * Copies in the set's iteration order, so the array is sorted by priority, then name.
	 */
	private static UglyItem[] convert(SortedSet<UglyItem> sorted)
	{
		UglyItem[] result = new UglyItem[sorted.size()];
		Iterator<UglyItem> iterator = sorted.iterator();
		for (int i = 0; i < result.length; i++)
		{
			result[i] = iterator.next();
		}
		return result;
	}
	
	public static class ChiIncorrectlyImplementedException extends Exception 
	{

		private static final long serialVersionUID = 1L;

		private File f; 
		
		public ChiIncorrectlyImplementedException(String string)
		{
			super(string); 
		}

		public ChiIncorrectlyImplementedException(File file)
		{
			this.f = file;
		}

		public String getOffendingClass()
		{
			return f.getName();
		}
		
	}
}
