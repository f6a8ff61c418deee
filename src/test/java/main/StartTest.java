/*
 * Runs the program through Main.main and inspects the windows it opens, then checks how the
 * strategy and distribution scans report class files that fail to load. field reads a private
 * field by reflection, and frame finds an open frame of a given type; WindowTest also uses field.
 * The first test clicks Calculate on the event thread, then polls the overview's graph list for up
 * to 30 seconds before checking it.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Jobs 1 and 9: the program as main starts it, and a calculation that reaches the overview.
 */
public class StartTest {
	
	/**
	 * getDeclaredField finds only fields declared on the object's own class, not inherited ones;
	 * setAccessible allows reading private ones.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
	
	static <T> T frame(Class<T> type) {
		for(Frame f : Frame.getFrames()) {
			// isDisplayable skips frames already disposed, which Frame.getFrames can still list;
			// null is returned when none match.
			if(type.isInstance(f) && f.isDisplayable()) return type.cast(f);
		}
		return null;
	}
	
	@Test
	public void startListsStrategiesAndCalculateReachesTheOverview() throws Exception {
		Main.main(new String[0]);
		assertTrue(Main.DEFAULT_DIR.isDirectory());
		Main main = frame(Main.class);
		MultiGraphView overview = frame(MultiGraphView.class);
		List<?> graphs = (List<?>) field(overview, "graphs");
		assertTrue(graphs.isEmpty());
		
		JComboBox<?> distributions = null, strategies = null;
		JButton calculate = null;
		for(Component c : main.getContentPane().getComponents()) {
			// The first combo box in the content pane is taken as the distribution list and any
			// later one as the strategy list, so this depends on the order the components were
			// added.
			if(c instanceof JComboBox && distributions == null) distributions = (JComboBox<?>) c;
			else if(c instanceof JComboBox) strategies = (JComboBox<?>) c;
			else if(c instanceof JButton) calculate = (JButton) c;
		}
		assertEquals(4, distributions.getItemCount());
		assertEquals(12, strategies.getItemCount());
		for(int i = 1; i < 4; i++) {
			// Strictly increasing prio means the list is sorted and no two items share a prio.
			assertTrue(((Entanglement.UglyItem) distributions.getItemAt(i - 1)).prio < ((Entanglement.UglyItem) distributions.getItemAt(i)).prio);
		}
		for(int i = 1; i < 12; i++) {
			assertTrue(((Chi.UglyItem) strategies.getItemAt(i - 1)).prio < ((Chi.UglyItem) strategies.getItemAt(i)).prio);
		}
		
		final JButton button = calculate;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		// 300 waits of 100 ms each give the calculation about 30 seconds.
		for(int i = 0; i < 300 && graphs.isEmpty(); i++) {
			Thread.sleep(100);
		}
		Graph graph = (Graph) field(frame(GraphView.class), "graph");
		assertTrue(graphs.contains(graph));
		// With the default selections, Calculate produces a BetaPW.
		assertEquals(BetaPW.class, graph.getBetaData().betaClass);
	}
	
	@Test
	public void classFilesThatCannotBeLoadedAreReported() throws Exception {
		// A bin folder under the working directory is scanned instead, and its classes are not
		// on the class path.
		File bin = new File("bin");
		// Empty class files cannot be loaded; the finally block removes them and the folders, and
		// File.delete leaves a directory that still holds other files.
		try {
			for(String dir : new String[]{"seltaLin", "velnevia"}) {
				new File(bin, dir).mkdirs();
				new File(bin, dir + "/Missing.class").createNewFile();
			}
			assertEquals("Class could not be properly loaded: Missing.class", Chi.checkAllStrategies());
			assertEquals("Class could not be properly loaded: Missing.class", Entanglement.checkAllVelnevia());
		} finally {
			for(String dir : new String[]{"seltaLin", "velnevia"}) {
				new File(bin, dir + "/Missing.class").delete();
				new File(bin, dir).delete();
			}
			bin.delete();
		}
	}
}
