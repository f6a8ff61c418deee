package main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.filechooser.FileSystemView;

public class Main extends JFrame {
	/*
	 * Serial id, used for saving this class.
	 */
	private static final long serialVersionUID = 1L;
	
	/*
	 * Location on the screen where the next window should be placed. 
	 */
	private static Point loc;
	
	/**
	* It is important that the values of this enum match up with the options in the selector arrays to avoid unexpected
	* calculation speeds.
	*/
	public class SEEnum {
		/** This setting will give the result in 1 step, but is very inaccurate. */
		public static final int MAX_SPEED = 0;
		/** This setting will check in the forward-induction method if the calculation will yield useful (non-zero) data. */
		public static final int SPEEDY = 1;
		/** This setting will test in the forward-induction method if impossible relative positions can be skipped. */
		public static final int QUICK = 2;
		/** This setting will skip x'es in the backwards-induction method. */
		public static final int BALANCED = 3;
		/** This setting will calculate every element. */
		public static final int CAREFUL = 4;
		/** This setting will make a non-grained quick comparison. */
		public static final int EXACT = 5;
		/**
		 * The slider spans 1 to 7 and one is subtracted, covering 0 up to this value; a new
		 * setting also needs a wider slider.
		 */
		public static final int SLOW_EXACT = 6;
	}
	
	/*
	 * Random number generator for the entire application.
	 */
	public static Random rand = new Random();
	
	/**
	 * Set in main before the window is built; created under the platform's default user directory
	 * when absent.
	 */
	public static File DEFAULT_DIR;
	
	/**
	 * Entry point for the starting the TCC. The main method checks all strategies for invalid strategies (by checking each
	 * strategy for each specific possible situation in the Chi class) and it makes sure that all velnevia return a
	 * valid output. Lastly it makes sure that the default save directory still exists
	 * and then it creates a new instance of main.
	 */
	public static void main(String[] args) {
		// Both checks run before any window opens; a non-null result is an error message and the
		// process exits with status -1.
		String s = Chi.checkAllStrategies();
		if(s != null) {
			System.err.println(s);
			System.exit(-1);
		}
		s = Entanglement.checkAllVelnevia();
		if(s != null) {
			System.err.println(s);
			System.exit(-1);
		}
		DEFAULT_DIR = new File(FileSystemView.getFileSystemView().getDefaultDirectory(), "Beta Graphs");
		if(!DEFAULT_DIR.exists()) {
			DEFAULT_DIR.mkdir();
		}
		new Main();
	}
	
	/**
	 * Builds the settings window and opens the graph overview window.
	 */
	public Main() {
		// GUI initialization.
		setVisible(true);
		setTitle("Trust Chaining Calculator");
		// Null layout: IBox places every component by absolute coordinates, so each one needs its
		// size set before it is added.
		getContentPane().setLayout(null);
	
		// Handle window closing.
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);
		
		// Speed selector; the calculation uses the slider value minus one.
		JSlider speedSlider = new JSlider(1,7,5);
		speedSlider.setMajorTickSpacing(1);
		speedSlider.setPaintTicks(true);
		speedSlider.setSnapToTicks(true);
		speedSlider.setPaintLabels(true);
		Hashtable<Integer,JLabel> labelTable = new Hashtable<Integer,JLabel>();
	    // Labels appear only at the ends and the middle; 4 becomes BALANCED (3) after the minus
	    // one.
	    labelTable.put( 1, new JLabel("<html><font size=\"1\" face=\"sans-serif\">Fastest</font></html>") );
	    labelTable.put( 4, new JLabel("<html><font size=\"1\" face=\"sans-serif\">Balanced</font></html>") );
	    labelTable.put( 7, new JLabel("<html><font size=\"1\" face=\"sans-serif\">Exact</font></html>") );
	    speedSlider.setLabelTable( labelTable );
		speedSlider.setSize(200, speedSlider.getPreferredSize().height);
		new IBox(getContentPane(), "Speed:", speedSlider);
		
		JComboBox<Entanglement.UglyItem> enumEnt = new JComboBox<Entanglement.UglyItem>(Entanglement.getVelnevia());
		enumEnt.setSize(enumEnt.getPreferredSize());
		new IBox(getContentPane(), "Distribution of the entanglement:", enumEnt);
		
		JSpinner expSpinner = new JSpinner(new SpinnerNumberModel(6,1,200,1));
		expSpinner.setSize(expSpinner.getPreferredSize());
		new IBox(getContentPane(), "Expected value of the entanglement:", expSpinner);
		
		JSpinner grainSpinner = new JSpinner(new SpinnerNumberModel(100,10,999,1));
		grainSpinner.setSize(grainSpinner.getPreferredSize());
		new IBox(getContentPane(), "Granularity of the graph (low values are quicker but coarser):", grainSpinner);
		
		final ObsBox obAB = new ObsBox(16,5,true);
		new IBox(getContentPane(), "Observations of the source about the intermediate:", obAB);
		
		final ObsBox obBC = new ObsBox(8,4,true);
		new IBox(getContentPane(), "Statement of the intermediate about the target:", obBC);
		
		// No checkbox here, so this box's cb stays null and isActive must not be called on it; the
		// source's direct observations always feed the calculation.
		final ObsBox obAC = new ObsBox(10,6, false);
		new IBox(getContentPane(), "Observations of the source about the target:", obAC);
		
		// Create calculation type enumeration field.
		@SuppressWarnings({ "unchecked", "rawtypes" })
		final JComboBox<Chi.UglyItem> enumChi = new JComboBox<Chi.UglyItem>(Chi.getSeltaLin());
		enumChi.setSize(enumChi.getPreferredSize());
		new IBox(getContentPane(), "Set the type of Chi distribution:", enumChi);
		
		// Create a "Calculate" button, to give the action 'calculate graph' something to be done on.
		JButton calcB = new JButton("Calculate");
		// Each click opens its own GraphView at once and computes on a new thread, so the settings
		// window stays responsive.
		calcB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				final GraphView gv = new GraphView();
				
				Runnable t = new Runnable() {
					public void run() {
						//Cache settings.
						int spe = speedSlider.getValue() - 1;
						int exp = (Integer) expSpinner.getValue();
						int gra = (Integer) grainSpinner.getValue();
						Obs obsAB = obAB.getObs();
						Obs statBC = obBC.getObs();
						Obs obsAC = obAC.getObs();
						// All settings are read once up front, so the calculation uses one
						// snapshot even if the controls change meanwhile.
						Class<? extends Chi> chiType = ((Chi.UglyItem) enumChi.getSelectedItem()).getClazz();
						Class<? extends Entanglement> entanglement = ((Entanglement.UglyItem) enumEnt.getSelectedItem()).getClazz();
						
						//Calculate distribution.
						Beta b = null;
						try {
							// Model choice: both boxes checked gives BetaPW with the statement,
							// only the first checked gives BetaCT, and an unchecked first box
							// gives BetaSF on the direct observations whatever the second box
							// says.
							if(obAB.isActive() && obBC.isActive()){
								// Every Entanglement subclass needs a public (int, int)
								// constructor taking the expected value and the speed; reflection
								// failures end in the catch blocks below.
								b = new BetaPW(obsAB, obsAC, statBC, new CalcSettings(gra, spe, entanglement.getConstructor(int.class, int.class).newInstance(exp, spe), chiType));
							} else if(obAB.isActive() && !obBC.isActive()){
								b = new BetaCT(obsAB, obsAC, new CalcSettings(gra, spe, entanglement.getConstructor(int.class, int.class).newInstance(exp, spe), chiType));
							} else if (!obAB.isActive()) {
								b = new BetaSF(obsAC, new CalcSettings(gra, spe, entanglement.getConstructor(int.class, int.class).newInstance(exp, spe), chiType));
							}
						} catch (IllegalArgumentException e) {
							// On any of these failures the trace is printed and b is still null
							// when it is passed to Graph.
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						}
						
						//Generate graph.
						Graph gr = new Graph(b);
						
						//Add graph to the other graphs.
						gv.addGraph(gr);
						// The same Graph is shown in this click's window and in the shared
						// overview.
						mgv.addGraph(gr);
					}
				};
				new Thread(t).start();
			}
		});
		calcB.setSize(calcB.getPreferredSize());
		new IBox(getContentPane(), "Calculate data and graph using these settings:", calcB);
		
		// Add some space.
		IBox.vSpace(100);
		
		// Size the window and place the next window to its right.
		setSize(500, 700);
		// Must follow setVisible and setSize: getLocationOnScreen needs a showing frame, and the
		// overview is placed against the right edge of this 500-pixel window.
		setFirstWindowLocation(getLocationOnScreen().x + getWidth(), getLocationOnScreen().y);
		// Created last so that it takes the location set just above.
		mgv = new MultiGraphView();
	} // <init>
	
	/**
	 * Set the given location as the first location for the second window.
	 * @param x The left location of the window.
	 * @param y The upper location of the window.
	 */
	private void setFirstWindowLocation(int x, int y) {
		loc = new Point(x,y);
	}
	
	/**
	 * Get the next suggested location on the screen for a new window.
	 * @return The suggested location; each call shifts the following location slightly down and to the right.
	 */
	public static Point getNextWindowLocation() {
		// Without setFirstWindowLocation the cascade starts at the screen origin.
		if(loc == null) loc = new Point(0,0);
		Point ret = loc;
		// Returns the current point and moves the next one 8 right and 22 down; (500, 0) is
		// followed by (508, 22).
		loc = new Point(loc.x+8, loc.y+22);
		return ret;
	}
	
	/**
	 * Stacks rows down one column at x = 10; the position is static, so rows continue wherever the
	 * previous IBox ended, in any container.
	 */
	private static class IBox {
		private static Point loc = new Point(10,10);
		
		private IBox(Container container, String label, Component obj) {
			JLabel lab = new JLabel(label);
			lab.setLocation(loc);
			lab.setSize(lab.getPreferredSize());
			container.add(lab);
			
			// The component sits 5 pixels under its label and the next row starts 15 pixels under
			// the component; a 16-pixel label at y 10 puts the component at y 31.
			obj.setLocation(loc.x,loc.y + lab.getHeight() + 5);
			container.add(obj);
			
			loc = new Point(loc.x,obj.getY() + obj.getHeight() + 15);
		}
		
		protected static void vSpace(int space) {
			loc = new Point(loc.x, loc.y + space);
		}
	} // IBox
	
	private static class ObsBox extends JPanel {
		
		/**
		 * Generated serial ID for saving this class.
		 */
		private static final long serialVersionUID = 1L;
		
		private JSpinner success;
		private JSpinner fail;
		private JCheckBox cb;
		
		/**
		 * s and f are the initial success and failure counts; both spinners allow 0 to 999.
		 */
		private ObsBox(int s, int f, boolean checkbox) {
			super(null);
			
			success = new JSpinner(new SpinnerNumberModel(s,0,999,1));
			fail = new JSpinner(new SpinnerNumberModel(f,0,999,1));
			success.setSize(success.getPreferredSize());
			fail.setSize(fail.getPreferredSize());
			
			add(success);
			fail.setLocation(success.getSize().width + 30, 0);
			add(fail);
			
			if(checkbox) {
				cb = new JCheckBox("", true);
				cb.setLocation(fail.getX() + fail.getSize().width + 30, 0);
				cb.setSize(cb.getPreferredSize());
				add(cb);
				setSize(new Dimension(cb.getX()+cb.getWidth(), fail.getHeight()));
			} else {
				setSize(new Dimension(fail.getX() + fail.getWidth(), fail.getHeight()));
			}
		} // <init>
		
		private Obs getObs() {
			return new Obs((Integer) success.getValue(), (Integer) fail.getValue());
		}
		
		/**
		 * Only valid for boxes built with a checkbox; otherwise cb is null.
		 */
		private boolean isActive() {
			return cb.isSelected();
		}
	} // ObsBox
	private static MultiGraphView mgv;
	public static void updateMultiGraphView() { mgv.repaint(); }
}
