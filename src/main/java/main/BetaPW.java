/*
 * Builds a chopped distribution as a two-part mixture of BetaSF posteriors from three
 * observations. The constructor computes se33 and then se4 once. se4 weights the posterior pooled
 * from AC and BC, and 1-se4 is spread across posteriors pooled from AC and alternative
 * observations w, each scaled by SE3. The w values come from a single SingletonChi point when the
 * chi type's dependency is singleton, and otherwise from Obs.monteCarlo with its weights. The SE
 * helpers sum over the chop grid against BetaSF densities and Chi probabilities, and after
 * construction the values array is only read.
 */
package main;

import java.util.Iterator;

public class BetaPW extends Beta {
	
	/**
	 * Holds one mixture value per chop index, filled only by the constructor.
	 */
	private double[] values;

	private Entanglement sysDist;
	private CalcSettings settings;
	private Obs AB,AC,BC;
	
	public BetaPW(Obs obsAB, Obs obsAC, Obs statBC,CalcSettings settings) {
		this.settings=settings;
		this.chopSize = settings.chopSize;
		this.sysDist = settings.systemSizeDistribution;
		chopStep=1.0/chopSize;
		AB=obsAB;  AC=obsAC;  BC=statBC;
		Beta p1=new BetaSF(new Obs[]{obsAC,statBC},settings);
		values = new double[chopSize];
		double se33=SE33(obsAB,statBC,obsAC);
		double se4=SE4(obsAB,statBC,obsAC,se33);
		Iterator<Param> cs=Param.iterator(chopSize);
		while(cs.hasNext()) {
			Param c=cs.next();
			int i=c.getRawValue();
			values[i]=p1.getValueAt(i) * se4;
		}
		// Defaults to empty so that a failed lookup falls through to the Monte Carlo branch below.
		String met="";
		try {
			met = Chi.getParamDependancy(settings.chiType);
		} catch (Chi.ChiIncorrectlyImplementedException e) {
			e.printStackTrace();
		}
		if(met.equals("singleton")) {
			Obs w=((SingletonChi)Chi.getChi(new Param(.5,settings.chopSize),statBC,settings)).getPoint();
			Beta p2=new BetaSF(new Obs[]{obsAC,w},settings);
			double se3=SE3(w,obsAB,statBC,obsAC,se33);
			Iterator<Param> cs1=Param.iterator(chopSize);
			while(cs1.hasNext()) {
				Param c=cs1.next();
				int i=c.getRawValue();
				values[i]+=p2.getValueAt(i) * se3*(1-se4);
			}
			// Returning here keeps the Monte Carlo loop from adding a second set of terms on top
			// of the singleton one.
			return;
		}
		Iterator<Obs.Selection> ws = Obs.monteCarlo(sysDist);
		while(ws.hasNext()) {
			Obs.Selection os = ws.next();
			Obs w=os.observation;
			double weight=os.weight;
			Beta p2=new BetaSF(new Obs[]{obsAC,w},settings);
			double se3=SE3(w,obsAB,statBC,obsAC,se33);
			Iterator<Param> cs1=Param.iterator(chopSize);
			while(cs1.hasNext()) {
				Param c=cs1.next();
				int i=c.getRawValue();
				values[i]+=p2.getValueAt(i) * se3*(1-se4)*weight;
			}
		}
	}

	/**
	 * Probability of y under the Chi for w. The quick and singleton dependencies use a
	 * parameter-free Chi, while pDependent averages over chop parameters weighted by the BetaSF
	 * density of x. Any other dependency string yields 0, and so does a thrown
	 * ChiIncorrectlyImplementedException.
	 */
	private double SE31(Obs w, Obs x, Obs y) {
		try {
			double sum=0;
			String met = Chi.getParamDependancy(settings.chiType);
			if(met.equals("quick") || met.equals("singleton")) {
				sum = Chi.getChi(null,w,settings).getProb(y);
			} else if(met.equals("pDependent")) {
				Beta p1=new BetaSF(x,settings);
				Iterator<Param> bs= Param.iterator(chopSize);
				while(bs.hasNext()) {
					Param b=bs.next();
					double val=Chi.getChi(b,w,settings).getProb(y)*p1.getValueAt(b);
					sum+=val;
				}
			}
			return sum;
		} catch (Chi.ChiIncorrectlyImplementedException e) {
			e.printStackTrace();
		}	
		return 0;
	}
	/**
	 * Sums, over chop centres, the binomial likelihood of w's counts times the system size
	 * probability of w.s+w.f times the BetaSF density from z.
	 */
	private double SE32(Obs w, Obs z) {
		Beta p2=new BetaSF(z,settings);
		double choose=HelpFunc.choose(w.s+w.f, w.s);
		double sum=0;
		Iterator<Param> cs=Param.iterator(chopSize);
		while(cs.hasNext()) {
			Param c=cs.next();
			double par=c.getValue();
			double val=choose*Math.pow(par,w.s)*Math.pow(1-par,w.f)*sysDist.getProb(w.s+w.f)*p2.getValueAt(c);
			sum+=val;
		}
		return sum;
	}
	/**
	 * Normaliser for SE3: sums SE31 times the same likelihood-times-size-times-density term as
	 * SE32 over the candidate w values, choosing between the singleton and Monte Carlo cases just
	 * as the constructor does.
	 */
	private double SE33(Obs x, Obs y, Obs z) {
		try {
			double sum=0;
			String met=Chi.getParamDependancy(settings.chiType);
			if(met.equals("singleton")) {
				Obs w=((SingletonChi)Chi.getChi(new Param(.5,settings.chopSize),y,settings)).getPoint();
				double ss1=SE31(w,x,y),ss2=0;
				Beta p2=new BetaSF(z,settings);
				double choose=HelpFunc.choose(w.s+w.f, w.s);
				double prob=sysDist.getProb(w.s+w.f);
				Iterator<Param> cs=Param.iterator(chopSize);
				while(cs.hasNext()) {
					Param c=cs.next();
					double par=c.getValue();
					double val=choose*Math.pow(par,w.s)*Math.pow(1-par,w.f)*prob*p2.getValueAt(c);
					ss2+=val;
				}
				sum+=ss1*ss2;
				return sum;
			}
			Iterator<Obs.Selection> ws = Obs.monteCarlo(sysDist);
			while(ws.hasNext()) {
				Obs.Selection os = ws.next();
				Obs w=os.observation;
				double weight=os.weight;
				double ss1=SE31(w,x,y),ss2=0;
				Beta p2=new BetaSF(z,settings);
				double choose=HelpFunc.choose(w.s+w.f, w.s);
				double prob=sysDist.getProb(w.s+w.f);
				Iterator<Param> cs=Param.iterator(chopSize);
				while(cs.hasNext()) {
					Param c=cs.next();
					double par=c.getValue();
					double val=choose*Math.pow(par,w.s)*Math.pow(1-par,w.f)*prob*p2.getValueAt(c);
					ss2+=val;
				}
				sum+=ss1*ss2*weight;
			}
			return sum;
		} catch (Chi.ChiIncorrectlyImplementedException e) {
			e.printStackTrace();
		}
		return 0;
	}
	private double SE3(Obs w, Obs x, Obs y, Obs z, double se33) {
		double se31=SE31(w, x, y);
		double se32=SE32(w, z);
		// When both are zero this returns 0 instead of evaluating 0/0; for example, se31=0.2,
		// se32=0.3 and se33=0.12 give 0.06/0.12=0.5.
		if(se33==0 && se31==0) return 0;
		return se31*se32/se33;
	}
	
	private double SE41(Obs y, Obs z) {
		Beta p2 = new BetaSF(z,settings);
		double choose = HelpFunc.choose(y.s+y.f,y.s);
		double sum=0;
		Iterator<Param> params = Param.iterator(chopSize);
		while(params.hasNext()) {
			Param param=params.next();
			double par=param.getValue();
			double val=choose*Math.pow(par, y.s)*Math.pow(1-par, y.f)*sysDist.getProb(y.s+y.f)*p2.getValueAt(param);
			sum+=val;
		}
		return sum;
	}
	/**
	 * Mean of the BetaSF from x taken at chop centres rather than the closed-form Beta mean.
	 */
	private double SE42(Obs x) {
		Beta p2 = new BetaSF(x,settings);
		double sum=0;
		Iterator<Param> params = Param.iterator(chopSize);
		while(params.hasNext()) {
			Param param=params.next();
			sum+=param.getValue()*p2.getValueAt(param);
		}
		return sum;
	}
	private double SE4(Obs x, Obs y, Obs z,double se33) {
		double se41=SE41(y,z);
		double se42=SE42(x);
		// Share of the first term in the total; with se41=0.2, se42=0.5 and se33=0.1 it is
		// 0.1/(0.1+0.05)≈0.667.
		return se41*se42/(se41*se42+se33*(1-se42));
	}
	public double getValueAt(int loc) {
		return values[loc];
	}
	public double getEV() {
		double r=0;
		// Each value is weighted by its chop centre; for example, index 3 of 10 sits at 0.35.
		for(int i=0;i<chopSize;i++) r+=getValueAt(i)*(i*chopStep + chopStep/2);
		return r;
	}

	@Override
	protected String betaFileHeader(String sep) {
		return this.getClass().getName()+sep+chopSize+sep+settings.speedVSExact + sep + settings.systemSizeDistribution.systDistFileHeader() + sep + settings.chiType;
	}

	public Pair<Obs, Pair<Obs, Obs>> getOriginals() {
		return new Pair<Obs,Pair<Obs,Obs>>(AB, new Pair<Obs,Obs>(AC,BC));
	}
	public double getVariance() {
		double m = this.getEV();
		double v=0;
		for(int i=0;i<chopSize;i++) {
			double div=i*chopStep + chopStep/2 -m;
			v+=div*div*this.getValueAt(i);
		}
		return v;
	}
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
	public BetaData getEntryData() {
		try {
			// Both divergence fields are filled with 0; a failed UI name lookup prints the stack
			// trace and returns null.
			return new BetaData(this.getClass(),
		                        null,AB,AC,BC,
		                        Chi.getUIName(settings.chiType),
		                        settings.systemSizeDistribution.getExpectedSize(),
		                        Entanglement.getUIName(settings.systemSizeDistribution.getClass()),
			                    0, 0);
		} catch (Chi.ChiIncorrectlyImplementedException e) {
			e.printStackTrace();
		} catch (Entanglement.EntanglementIncorrectlyImplementedException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * @return the probability that Alice's lie function is sw
	 */
	public double getLieProb(Obs w) {
		// Equals the denominator of SE4 with w in place of BC; BetaCT uses it as the mixture
		// weight of the BetaPW built from w.
		return SE41(w,AC)*SE42(AB)+SE33(AB,w,AC)*(1-SE42(AB));
	}

}
