package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Iterator;

import org.junit.Test;

import velnevia.NegativeBinomial;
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
}
