/*
 * Builds three Beta results once from shared observations and settings, then checks the statistics
 * Graph derives from each and the CSV file Graph writes. The @BeforeClass method fills the static
 * pw, ct and sf fields before any test runs, so every test reads the same objects. Each statistics
 * test compares Graph.CalcData with a Beta distribution's closed-form mean, variance or mode.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import seltaLin.ChiStrictTruth;
import velnevia.PoissonDist;

/**
 * Jobs 2 to 5: each Beta type built as Main builds it, its statistics and its saved file.
 */
public class CalculationTest {
	
	private static final int CHOPS = 20;
	/**
	 * AC and BC together give the 18 successes and 10 failures the first test expects (10 + 8, 6 +
	 * 4).
	 */
	private static final Obs AB = new Obs(16, 5), BC = new Obs(8, 4), AC = new Obs(10, 6);
	private static Beta pw, ct, sf;
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	@BeforeClass
	public static void calculate() {
		// The saved header repeats these arguments in this order: chops, 5, the distribution's
		// header, then the strategy class.
		CalcSettings settings = new CalcSettings(CHOPS, 5, new PoissonDist(6, 5), ChiStrictTruth.class);
		pw = new BetaPW(AB, AC, BC, settings);
		ct = new BetaCT(AB, AC, settings);
		sf = new BetaSF(AC, settings);
	}
	
	/**
	 * Adds the CHOPS bin values; for values that are bin masses the total is about 1.
	 */
	private static double sum(Beta b) {
		double sum = 0;
		for(int i = 0; i < CHOPS; i++) sum += b.getValueAt(i);
		return sum;
	}
	
	@Test
	public void statementOfAStrictTruthTellerCountsAsObservations() {
		// The target's pooled observations are 18 successes and 10 failures: Beta(19, 11).
		Graph.CalcData d = new Graph(pw).getGraphData();
		assertEquals(19.0 / 30, d.ev, 1e-4);
		// Beta variance ab/((a+b)^2(a+b+1)) with a = 19, b = 11.
		assertEquals(19.0 * 11 / (30 * 30 * 31), d.variance, 1e-5);
		assertEquals(1, sum(pw), 1e-4);
		// Mode (a-1)/(a+b-2) = 18/28, allowed to miss by one bin width, 1/CHOPS = 0.05.
		assertEquals(18.0 / 28, d.mode, 1.0 / CHOPS);
	}
	
	@Test
	public void mixtureOverPossibleStatementsKeepsTheSourcesOwnView() {
		// Averaged over the statements a truth teller could make, the view stays Beta(11, 7).
		Graph graph = new Graph(ct);
		Graph.CalcData d = graph.getGraphData();
		assertEquals(11.0 / 18, d.ev, 0.005);
		assertEquals(1, sum(ct), 0.01);
		// Beta(11, 7) less one on each parameter gives Obs(10, 6).
		assertEquals(new Obs(10, 6), d.closestBeta);
		Beta.BetaData bd = graph.getBetaData();
		assertTrue(bd.KLDiv > 0 && bd.relEntropy < 0);
	}
	
	@Test
	public void directObservationsGiveTheirBeta() {
		Graph.CalcData d = new Graph(sf).getGraphData();
		assertEquals(11.0 / 18, d.ev, 1e-12);
		assertEquals(11.0 * 7 / (18 * 18 * 19), d.variance, 1e-12);
		assertEquals(1, sum(sf), 1e-3);
		assertEquals(new Obs(10, 6), d.closestBeta);
	}
	
	@Test
	public void saveWritesHeaderAndOneLinePerChop() throws Exception {
		String tail = ",20,5,velnevia.PoissonDist;6,class seltaLin.ChiStrictTruth";
		Beta[] betas = {pw, ct, sf};
		// BetaSF's header holds only the class name and the chop count.
		String[] headers = {"main.BetaPW" + tail, "main.BetaCT" + tail, "main.BetaSF,20"};
		for(int b = 0; b < 3; b++) {
			File file = new File(folder.getRoot(), b + ".csv");
			new Graph(betas[b]).saveToFile(file);
			List<String> lines = Files.readAllLines(file.toPath());
			assertEquals(headers[b], lines.get(0));
			assertEquals(CHOPS + 1, lines.size());
			for(int i = 0; i < CHOPS; i++) {
				// Each data line is the bin index and the value as Java prints a double.
				assertEquals(i + "," + betas[b].getValueAt(i), lines.get(i + 1));
			}
		}
	}
}
