package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Iterator;

import org.junit.Test;

import seltaLin.ChiLie;
import seltaLin.ChiNoInfo;
import seltaLin.ChiParamSmart;
import velnevia.ExpPoissonDist;
import velnevia.NegativeBinomial;
import velnevia.NegativeBinomialVariableP;
import velnevia.PoissonDist;

/**
 * The rules the calculations rest on.
 */
public class RulesTest {
	
	@Test
	public void binomialAndBetaCoefficients() {
		assertEquals(10, HelpFunc.choose(5, 2), 0);
		assertEquals(1, HelpFunc.choose(4, 0), 0);
		// 4!/(2!*1!) either way round, whatever the scaling factor.
		assertEquals(12, HelpFunc.bfi(3, 2, 7.0), 1e-12);
		assertEquals(12, HelpFunc.bfi(2, 3, 0.5), 1e-12);
		try {
			HelpFunc.choose(2, 3);
			fail();
		} catch (RuntimeException e) {
		}
	}
	
	@Test
	public void paramBinsByFloorAndReportsTheMidpoint() {
		Param p = new Param(0.37, 10);
		assertEquals(3, p.getRawValue());
		assertEquals(0.35, p.getValue(), 1e-12);
		assertEquals(-1, new Param(-0.01, 10).getRawValue());
		Iterator<Param> it = Param.iterator(3);
		for(int i = 0; i < 3; i++) assertEquals(i, it.next().getRawValue());
		assertTrue(!it.hasNext());
	}
	
	@Test
	public void monteCarloEnumeratesSmallSizesAndSamplesLargeOnes() {
		// Speed 0 with size 8: sizes up to 2 are enumerated, sizes 3 to 8 get 2 + 1 samples of
		// weight h/2, and sizes 9 to 11 get 1 + 1 samples of weight h.
		Iterator<Obs.Selection> it = Obs.monteCarlo(new PoissonDist(8, 0));
		for(int h = 0; h < 12; h++) {
			int impact = h <= 2 ? h : h <= 8 ? 2 : 1;
			for(int i = 0; i < (h <= 2 ? h + 1 : impact + 1); i++) {
				Obs.Selection sel = it.next();
				assertEquals(h, sel.observation.s + sel.observation.f);
				if(h <= 2) assertEquals(i, sel.observation.s);
				assertEquals(h <= 2 ? 1 : (double) h / impact, sel.weight, 1e-12);
			}
		}
		assertTrue(!it.hasNext());
	}
	
	@Test
	public void impactStaysBetweenOneAndTheSize() {
		// Size 3 at speed 0 gives 3/4 = 0 samples for size 2, raised to 1.
		assertEquals(1, new PoissonDist(3, 0).getImpact(2));
		// Size 10 at speed 1 gives 5 + 4 = 9 for size 8, capped at 8.
		assertEquals(8, new NegativeBinomial(10, 1).getImpact(8));
		assertEquals(0, new PoissonDist(3, 0).getImpact(0));
	}
	
	@Test
	public void integrityBalancesNoInformationAndTheOpposite() {
		// Integrity v weighs the opposite strategy by (1+v)/2 and the uniform one by (1-v)/2.
		Param integrity = new Param(5, 20);
		double v = integrity.getValue();
		Obs truth = new Obs(4, 1), statement = new Obs(3, 2);
		double[] probs = new double[3];
		Class<?>[] types = {ChiParamSmart.class, ChiLie.class, ChiNoInfo.class};
		for(int i = 0; i < 3; i++) {
			CalcSettings settings = new CalcSettings(20, 4, new PoissonDist(6, 4), types[i].asSubclass(Chi.class));
			probs[i] = Chi.getChi(integrity, truth, settings).getProb(statement);
		}
		assertEquals((1 + v) / 2 * probs[1] + (1 - v) / 2 * probs[2], probs[0], 1e-15);
	}
	
	@Test
	public void distributionHeadersReadBack() {
		Entanglement[] dists = {new PoissonDist(6, 4), new ExpPoissonDist(6, 4), new NegativeBinomial(6, 4), new NegativeBinomialVariableP(6, 4)};
		for(Entanglement dist : dists) {
			Entanglement back = dist.parseHeader(dist.systDistFileHeader(), 4);
			assertEquals(dist.getClass(), back.getClass());
			assertEquals(6, back.getExpectedSize());
			assertEquals(dist.getProb(5), back.getProb(5), 0);
		}
		try {
			new PoissonDist(6, 4).parseHeader(new ExpPoissonDist(6, 4).systDistFileHeader(), 4);
			fail();
		} catch (RuntimeException e) {
		}
	}
}
