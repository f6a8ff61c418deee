/*
 * Opens GraphView and MultiGraphView windows directly, without Main, and drives them with 50-bin
 * BetaSF graphs and synthetic mouse events. Both the add helper and mouse dispatch on the event
 * thread through invokeAndWait, so each step finishes before the assertions run. One test checks
 * that disposing a GraphView removes its graph from the overview's list. The other presses and
 * releases on the overview's plot and reads the tooltip and the showCross flag.
 */
package main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Locale;

import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Jobs 8 and 9: closing a graph window, and pressing on the overview's plot.
 */
public class WindowTest {
	
	private static Graph graph(int s, int f) {
		return new Graph(new BetaSF(new Obs(s, f), new CalcSettings(50, 4, null, null)));
	}
	
	private static void add(final MultiGraphView overview, final Graph graph) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				overview.addGraph(graph);
			}
		});
	}
	
	@Test
	public void closingAGraphWindowTakesItsGraphOutOfTheOverview() throws Exception {
		GraphView view = new GraphView();
		MultiGraphView overview = new MultiGraphView();
		Graph graph = graph(3, 1);
		view.addGraph(graph);
		add(overview, graph);
		List<?> graphs = (List<?>) StartTest.field(overview, "graphs");
		assertTrue(graphs.contains(graph));
		view.dispose();
		assertFalse(graphs.contains(graph));
		overview.dispose();
	}
	
	/** Sends a press or release at the pixel whose relative position is nearest (x, y); returns the tooltip. */
	private static JToolTip mouse(final MultiGraphView overview, int id, double x, double y) throws Exception {
		// Scans pixel indices from 0 to the window width and keeps the one whose relative
		// coordinate lies nearest the target, separately for each axis.
		int px = 0, py = 0;
		for(int i = 0; i < overview.getWidth(); i++) {
			if(Math.abs(overview.getRelativeX(i) - x) < Math.abs(overview.getRelativeX(px) - x)) px = i;
			if(Math.abs(overview.getRelativeY(i) - y) < Math.abs(overview.getRelativeY(py) - y)) py = i;
		}
		// A left-button event with a click count of 1 that is not a popup trigger.
		final MouseEvent e = new MouseEvent(overview, id, 0, InputEvent.BUTTON1_DOWN_MASK, px, py, 1, false, MouseEvent.BUTTON1);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				overview.dispatchEvent(e);
			}
		});
		// Returns the first tooltip found directly in the content pane, or null.
		for(Component c : overview.getContentPane().getComponents()) {
			if(c instanceof JToolTip) return (JToolTip) c;
		}
		return null;
	}
	
	private static String fx(Graph graph, double x) {
		// Locale.ROOT gives a dot as decimal separator, so the text matches the tooltip's table
		// cell at three decimals.
		return String.format(Locale.ROOT, "<td>%.3f</td>", graph.getInfoOn(x, 0).fx);
	}
	
	@Test
	public void pressingTheOverviewShowsTheNearestGraph() throws Exception {
		MultiGraphView overview = new MultiGraphView();
		// Obs(8, 2) is Beta(9, 3), whose density at x = 0.75 (bin 37 of 50, midpoint 0.75) is
		// about 3.10; Obs(2, 8) gives about 0.004 there. So y = 3 lies nearest the high graph and
		// y = 0.1 nearest the low one.
		Graph high = graph(8, 2), low = graph(2, 8);
		add(overview, high);
		add(overview, low);
		
		JToolTip tip = mouse(overview, MouseEvent.MOUSE_PRESSED, 0.75, 3);
		assertTrue(tip.isVisible());
		assertTrue(tip.getTipText().contains(fx(high, 0.75)));
		assertTrue(mouse(overview, MouseEvent.MOUSE_PRESSED, 0.75, 0.1).getTipText().contains(fx(low, 0.75)));
		assertTrue(overview.showCross);
		
		// Releasing the button hides the tooltip and clears the cross.
		assertFalse(mouse(overview, MouseEvent.MOUSE_RELEASED, 0.75, 0.1).isVisible());
		assertFalse(overview.showCross);
		mouse(overview, MouseEvent.MOUSE_PRESSED, 0.75, 3);
		// A press left of the plot hides the tooltip shown by the press just before it.
		assertFalse(mouse(overview, MouseEvent.MOUSE_PRESSED, -0.05, 1).isVisible());
		assertFalse(overview.showCross);
		overview.dispose();
	}
}
