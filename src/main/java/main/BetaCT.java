/*
 * Mixes many BetaPW distributions into one chopped distribution. The constructor draws
 * observations from the system size distribution through Obs.monteCarlo. For each draw it builds a
 * BetaPW with that draw as the third observation, and weights it by the draw's weight times that
 * BetaPW's getLieProb for the draw. Every later query of values, mean, variance or divergence
 * walks the stored list of component and weight pairs, which is filled only in the constructor.
 */
package main;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class BetaCT extends Beta {
	
	/**
	 * Each pair holds one component and its mixture weight; getValueAt, getEV and the averages are
	 * plain weighted sums, with no division by the total weight.
	 */
	private Collection<Pair<Beta,Double>> graphs=new LinkedList<Pair<Beta,Double>>();

	private Entanglement sysDist;
	private CalcSettings settings;
	private Obs AB,AC;
	
	public BetaCT(Obs obsAB, Obs obsAC, CalcSettings settings) {
		this.settings=settings;
		this.chopSize = settings.chopSize;
		this.sysDist = settings.systemSizeDistribution;
		chopStep=1.0/chopSize;
		AB=obsAB;  AC=obsAC;
		Iterator<Obs.Selection> ws = Obs.monteCarlo(sysDist);
		while(ws.hasNext()) {
			Obs.Selection os = ws.next();
			Obs w=os.observation;
			double weight=os.weight;
			BetaPW b=new BetaPW(obsAB,obsAC,w,settings);
			Double d = b.getLieProb(w)*weight;
			graphs.add(new Pair<Beta,Double>(b,d));
		}
	}
	public double getValueAt(int loc) {
		double sum=0;
		Iterator<Pair<Beta,Double>> it = graphs.iterator();
		while(it.hasNext()) {
			Pair<Beta,Double> pair = it.next();
			sum += pair.first.getValueAt(loc)*pair.second.doubleValue();
		}
		return sum;
	}

	public double getEV() {
		double sum=0;
		Iterator<Pair<Beta,Double>> it = graphs.iterator();
		while(it.hasNext()) {
			Pair<Beta,Double> pair = it.next();
			sum += pair.first.getEV()*pair.second.doubleValue();
		}
		return sum;
	}

	protected String betaFileHeader(String sep) {
		return this.getClass().getName()+sep+chopSize+sep+settings.speedVSExact + sep + settings.systemSizeDistribution.systDistFileHeader() + sep + settings.chiType;
	}

	public double getVariance() {
		double m = this.getEV();
		double v=0;
		for(int i=0;i<chopSize;i++) {
			// Deviations are measured from chop centres; with chopSize 4, index 1 sits at
			// 0.25+0.125=0.375.
			double div=i*chopStep + chopStep/2 -m;
			v+=div*div*this.getValueAt(i);
		}
		return v;
	}

	/**
	 * Scans the same Monte Carlo draws and returns the one whose BetaSF has the lowest KL
	 * divergence from this mixture; it returns null if no draw gives a divergence below
	 * Double.MAX_VALUE.
	 */
	public Obs getClosestBeta() {
		double min=Double.MAX_VALUE;
		Obs result=null;
		Iterator<Obs.Selection> sels = Obs.monteCarlo(sysDist);
		while(sels.hasNext()) {
			Obs obs = sels.next().observation;
			double comp = this.getKLDiv(new BetaSF(obs,settings));
			if(comp<min) {
				min=comp;
				result=obs;
			}
		}
		return result;
	}
	
	/**
	 * self and statBC are left null here; if a UI name lookup throws, the stack trace is printed
	 * and null is returned instead of a record.
	 */
	public BetaData getEntryData() {
		try {
			return new BetaData(this.getClass(),
		                        null,AB,AC,null,
		                        Chi.getUIName(settings.chiType),
		                        settings.systemSizeDistribution.getExpectedSize(),
		                        Entanglement.getUIName(settings.systemSizeDistribution.getClass()),
			                    this.getAverageKLDiv(), this.getAverageRelativeEntropy());
		} catch (Chi.ChiIncorrectlyImplementedException e) {
			e.printStackTrace();
		} catch (Entanglement.EntanglementIncorrectlyImplementedException e) {
			e.printStackTrace();
		}
		return null;
	}

	public double getAverageKLDiv() {
		double sum=0;
		Iterator<Pair<Beta,Double>> ot=graphs.iterator();
		while(ot.hasNext()) {
			Pair<Beta,Double> pair=ot.next();
			Beta b=pair.first;
			double d=pair.second.doubleValue();
			sum+=this.getKLDiv(b)*d;
		}
		return sum;
	}
	/**
	 * Returns the weighted sum of each component's own entropy, not a relative entropy between
	 * components.
	 */
	public double getAverageRelativeEntropy() {
		double sum=0;
		Iterator<Pair<Beta,Double>> ot=graphs.iterator();
		while(ot.hasNext()) {
			Pair<Beta,Double> pair=ot.next();
			Beta b=pair.first;
			double d=pair.second.doubleValue();
			sum+=d*b.getEntropy();
		}
		return sum;
	}
}
