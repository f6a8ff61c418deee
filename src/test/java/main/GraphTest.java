/*
 * Checks Graph.getInfoOn for a 10-bin BetaSF: a point in the plot maps to its bin and scaled
 * value, and points off it give null.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Job 7: the values the tooltip shows for a point of the plot.
 */
public class GraphTest {
	
	@Test
	public void infoInsideThePlotAndNoneOutside() {
		Beta beta = new BetaSF(new Obs(3, 1), new CalcSettings(10, 4, null, null));
		Graph graph = new Graph(beta);
		Graph.Info info = graph.getInfoOn(0.37, 1.2);
		// 0.37 falls in bin 3, whose midpoint is 0.35.
		assertEquals(0.35, info.x, 1e-12);
		assertEquals(1.2, info.y, 0);
		assertEquals(beta.getValueAt(3) * 10, info.fx, 1e-12);
		assertNull(graph.getInfoOn(-0.01, 1));
		assertNull(graph.getInfoOn(1, 1));
		assertNull(graph.getInfoOn(0.5, -0.1));
	}
}
