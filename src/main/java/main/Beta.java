package main;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * A class which represents a (chopped) beta function. A superclass of the variable entanglement BetaPW and the 0 entanglement BetaSF
 *
 */
public abstract class Beta {
	
	/** number of parameter values in the chopped representation */
	protected int chopSize;
	/** width of a parameter chop */
	protected double chopStep;
	
	/**
	 * Return the value of the function at a chop point
	 * @param loc the chop point requested (zeroth indexed)
	 * @return the function value
	 */
	public abstract double getValueAt(int loc);
	/**
	 * Return the function value at a parameter 
	 * @param p the parameter
	 */
	public double getValueAt(Param p) {
		// Delegates with the chop index, so a subclass only has to implement the int form.
		return this.getValueAt(p.getRawValue());
	}
	/**
	 * Return the expectation value of the function, using chop widths
	 */
	public abstract double getEV();
	/**
	 * Find the chop point at which the function is maximal, and that value*(number of chops) as a probability density 
	 * @return a pair for the maximal function value, and its location
	 */
	public Pair<Double,Integer> maxVal() {
		// Starting at 0 means that if no chop is positive, the result is location 0 with value 0.
		// Strict < keeps the first of tied maxima.
		double mv=0;
		int out=0;
		for(int i=0;i<chopSize;i++) 
			if(mv<this.getValueAt(i)) { mv=this.getValueAt(i); out=i; }
		// Scaling by chopSize turns a chop's mass into a density. For example, with 100 chops, a
		// chop holding 0.03 gives 3.0.
		return new Pair<Double,Integer>(mv*chopSize,out);
	}
	
	/** 
	 * Save out a description of and data from the beta function to the given file using overridden methods in subclasses
	 * @param f file to save out to
	 * @return whether the operation went successfully
	 */
	public boolean saveBeta(File f) {
		try {
			boolean newFile;
			// createNewFile returns false when the file already exists, which triggers the
			// overwrite prompt.
			newFile=f.createNewFile();
			if(!newFile) {
				Object[] options = {"Overwrite file", "Cancel"};
				int n = JOptionPane.showOptionDialog(null,
				    "Would you like to overwrite the existing file?",
				    "Existing file",
				    JOptionPane.OK_CANCEL_OPTION,
				    JOptionPane.QUESTION_MESSAGE,
				    null,
				    options,
				    options[0]);
				// 1 is the second option ("Cancel") and -1 is the dialog being closed. This is the
				// only path that returns false.
				if(n==1 || n==-1) return false;
			}
			// Append is false, so existing contents are truncated.
			FileOutputStream fos = new FileOutputStream(f,false);
			OutputStreamWriter osw = new OutputStreamWriter(fos);
			// writeSaveBeta closes the writer, and with it the stream; if it throws first, the
			// writer is closed here.
			try {
				writeSaveBeta(osw);
			} finally {
				osw.close();
			}
		} catch (FileNotFoundException e) {
			// I/O failures leave as unchecked exceptions rather than a false return.
			throw new RuntimeException("Inconsistency, created file cannot be found. Program will continue without saving.");
		} catch (IOException e) {
			throw new RuntimeException("Output error while saving graph. Program will continue without saving.");
		}
		return true;
	}
	/**
	 * Save out a character description of the beta function using the given output stream and writing methods
	 * @param osw the output stream
	 * @throws IOException if an output error occurs
	 */
	protected void writeSaveBeta(OutputStreamWriter osw) throws IOException {
		// The layout is a header line, then one "index,value" line per chop, separated by CRLF,
		// with no trailing line break.
		String smallSep=",",bigSep="\r\n";
		osw.write(this.betaFileHeader(smallSep));
		for(int i=0;i<this.chopSize;i++) {
			osw.write(bigSep);
			osw.write(i+smallSep+this.getValueAt(i));
		}
		osw.close();
	}
	/**
	 * Return a string describing the beta function, the parameters in the object's construction, and their magnitudes
	 * @param sep the string separating units
	 * @return the compilation of instance descriptions
	 */
	protected abstract String betaFileHeader(String sep);
	/**
	 * Return the variance of the function, assuming the parameter x is at the chop centres
	 * @return the variance
	 */
	public abstract double getVariance();
	/**
	 * Return an observation that is close to this beta function
	 * @return the nearby observation
	 */
	public abstract Obs getClosestBeta();
	/**
	 * Return the distribution data of expected entropy given the true value of the parameter
	 */
	public double getExpectedEntropy(Param p) {
		// Sums this function's weight times the Bernoulli divergence from the true parameter p to
		// each chop parameter q.
		double sum=0;
		Iterator<Param> it = Param.iterator(chopSize);
		while(it.hasNext()) {
			Param q = it.next();
			sum += this.getValueAt(q)*getBernoulliEntropy(p,q);
		}
		return sum;
	}
	public double getRelativeEntropy() {
		return this.getRelativeEntropy(this);
	}
	public double getRelativeEntropy(Beta alt) {	
		double entropy=0;
		Iterator<Param> ps = Param.iterator(chopSize);
		while(ps.hasNext()) {
			Param p=ps.next();
			// The outer parameter is weighted by alt, the inner one by this.
			entropy+=alt.getValueAt(p)*this.getExpectedEntropy(p);
		}
		return entropy;
	}

	static double getBernoulliEntropy(Param p, Param q) {
		// This is the Bernoulli divergence in nats. Values must lie strictly between 0 and 1; at 0
		// or 1 a term evaluates to NaN.
		double px=p.getValue(),qx=q.getValue(),e=0;
		e+=px*Math.log(px/qx);
		e+=(1-px)*Math.log((1-px)/(1-qx));
		return e;
	}
	
	public double getKLDiv(Beta alt) {
		double sum=0;
		Iterator<Param> pars = Param.iterator(chopSize);
		while(pars.hasNext()) {
			Param p = pars.next();
			double dp=this.getValueAt(p);
			// A chop where dp is 0 gives NaN (0 times log 0), and one where only alt is 0 gives
			// infinity.
			sum+=dp*Math.log(dp/alt.getValueAt(p));
		}
		return sum;
	}
	
	public double getEntropy() {
		double sum=0;
		Iterator<Param> pars = Param.iterator(chopSize);
		while(pars.hasNext()) {
			Param p = pars.next();
			double dp=this.getValueAt(p);
			// dp*chopSize is the chop's density, so a uniform function (dp = 1/chopSize
			// everywhere) gives log 1 = 0 and entropy 0.
			sum-=dp*Math.log(dp*chopSize);
		}
		return sum;
	}
	
	/**
	 * Row of summary data for one function. Fields a type does not use are left null or 0.
	 */
	public static class BetaData {
		public Class<? extends Beta> betaClass;
		public Obs self;
		public Obs obsAB;
		public Obs obsAC;
		public Obs statBC;
		public String strategy;
		public int expectedSize;
		public String sizeDistName;
		public double KLDiv;
		public double relEntropy;
		public BetaData(Class<? extends Beta> betaClass, Obs self, Obs obsAB,
				Obs obsAC, Obs statBC, String strategy, int expectedSize,
				String sizeDistName, double kLDiv, double relEntropy) {
			super();
			this.betaClass = betaClass;
			this.self = self;
			this.obsAB = obsAB;
			this.obsAC = obsAC;
			this.statBC = statBC;
			this.strategy = strategy;
			this.expectedSize = expectedSize;
			this.sizeDistName = sizeDistName;
			this.KLDiv = kLDiv;
			this.relEntropy = relEntropy;
		}
	}
	public abstract BetaData getEntryData();
}
