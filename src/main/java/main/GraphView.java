/*
 * Shows a window that first displays an animated loading indicator while a result is being worked
 * out, then replaces it with a plotted curve and two panels of figures once addGraph is handed the
 * result. The constructor starts a background thread that repaints the indicator every 100 ms
 * until addGraph sets the loader field to null, and it creates the timer that addGraph stops to
 * get the calculation time. addGraph places every component by absolute position under null
 * layouts. It builds a plot panel that draws the graph's points inside a 30-pixel margin, and it
 * wires mouse handlers that show a crosshair and a tooltip for the point under the cursor.
 * getRelativeX and getRelativeY turn pixel positions back into graph coordinates for those
 * lookups, and dispose also takes the graph out of the shared multi-graph view.
 */
package main;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolTip;

public class GraphView extends JFrame {

	private static final long serialVersionUID = 1L;
	private Graph graph;
	/**
	 * Height in pixels kept free under the plot for the two info panels; the plot is the window
	 * height minus this, and the panels start 20 px below the plot's bottom edge.
	 */
	private final int BOTTOM_SPACE = 300;
	private JPanel iInterface;
	private JPanel iInterface2;
	private JPanel graphArea;
	/**
	 * Volatile because the repaint thread reads it in a loop while addGraph sets it to null on
	 * another thread; the null value is what ends that thread.
	 */
	private volatile JPanel loader;
	
	/**
	 * Stays -1 until addGraph stores the stopped timer's value; the "Calculation time" row appears
	 * only when this is zero or more.
	 */
	private long time = -1L;
	
	private Timer t;
	
	/**
	 * Written by the mouse handlers and read by the plot panel's paint to decide whether to draw
	 * the crosshair.
	 */
	protected boolean showCross;
	
	public GraphView() {
		setSize(900, 800);
		setTitle("[TCC] Graph");
		setLocation(Main.getNextWindowLocation());
		setVisible(true);
		// With a null layout, every child is placed only by its own setLocation and setSize, so
		// each component below sets both.
		getContentPane().setLayout(null);
		// Loading indicator: eight dots shaded in a rotating 800 ms cycle
		loader = new JPanel(null){
			private static final long serialVersionUID = 3594916543035568799L;

			@Override
			public void paint(Graphics g) {
				// Clears the whole 61x61 panel so dots from the previous frame are erased before
				// this frame's dots are drawn.
				g.clearRect(0, 0, 61, 61);
				// d is the position in milliseconds within an 800 ms cycle. Each dot is light gray
				// for 300 ms, gray for the last 200 ms of that span and dark gray for the last 100
				// ms, because later colours paint over earlier ones. At d = 150, for example, the
				// dot at (8,8) is dark, the one at (0,25) gray and the one at (8,42) light, so a
				// fading trail moves round the circle.
				double d = Calendar.getInstance().getTimeInMillis();
				d= d%800;
				g.setColor(Color.LIGHT_GRAY);
				if(d < 300) g.fillOval( 0, 25, 10, 10);
				if(d >= 100 && d < 400) g.fillOval( 8,  8, 10, 10);
				if(d >= 200 && d < 500) g.fillOval(25,  0, 10, 10);
				if(d >= 300 && d < 600) g.fillOval(42,  8, 10, 10);
				if(d >= 400 && d < 700) g.fillOval(50, 25, 10, 10);
				if(d >= 500)            g.fillOval(42, 42, 10, 10);
				if(d >= 600 || d < 100) g.fillOval(25, 50, 10, 10);
				if(d >= 700 || d < 200) g.fillOval( 8, 42, 10, 10);
				
				g.setColor(Color.GRAY);
				if(d < 200) g.fillOval( 0, 25, 10, 10);
				if(d >= 100 && d < 300) g.fillOval( 8,  8, 10, 10);
				if(d >= 200 && d < 400) g.fillOval(25,  0, 10, 10);
				if(d >= 300 && d < 500) g.fillOval(42,  8, 10, 10);
				if(d >= 400 && d < 600) g.fillOval(50, 25, 10, 10);
				if(d >= 500 && d < 700) g.fillOval(42, 42, 10, 10);
				if(d >= 600)            g.fillOval(25, 50, 10, 10);
				if(d >= 700 || d < 100) g.fillOval( 8, 42, 10, 10);
				
				g.setColor(Color.DARK_GRAY);
				if(d < 100) g.fillOval( 0, 25, 10, 10);
				if(d >= 100 && d < 200) g.fillOval( 8,  8, 10, 10);
				if(d >= 200 && d < 300) g.fillOval(25,  0, 10, 10);
				if(d >= 300 && d < 400) g.fillOval(42,  8, 10, 10);
				if(d >= 400 && d < 500) g.fillOval(50, 25, 10, 10);
				if(d >= 500 && d < 600) g.fillOval(42, 42, 10, 10);
				if(d >= 600 && d < 700) g.fillOval(25, 50, 10, 10);
				if(d >= 700)            g.fillOval( 8, 42, 10, 10);
			}
		};
		loader.setSize(61, 61);
		// Centres the indicator using the window's size at construction; it is not moved again if
		// the window is resized.
		loader.setLocation(getWidth()/2 - 30,getHeight()/2 - 30);
		t = new Timer();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Polls every 100 ms while the indicator exists; once addGraph sets loader to null
				// the loop ends and the thread finishes.
				while(loader != null){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
					// Copies the field into a local so that a null written between the check and
					// the call cannot cause repaint on null.
					JPanel current = loader;
					if(current != null)current.repaint();
				}
			}
		}).start();
		getContentPane().add(loader);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}
	

	
	/**
	 * Expects to run after the constructor, while the indicator is still showing. It stops the
	 * timer, drops the indicator, and then builds the whole result view and its listeners from gr.
	 */
	public void addGraph(Graph gr){
		time = t.stop(true);
		remove(loader);
		// Setting the field to null is the signal that ends the constructor's repaint thread.
		loader = null;
		
		graph = gr;
		Graph.CalcData d = gr.getGraphData();
		iInterface = new JPanel(null);
		iInterface.setLocation(30, getHeight() - BOTTOM_SPACE + 20);
		
		
		
		// x1 is the column for values and x2 the column for titles; each row moves y down by the
		// value label's height plus 10 px.
		int x1 = 220, x2 = 0;
		int y = 0;
		
		JLabel evT = new JLabel("Expected value:");
		evT.setLocation(x2, y);
		evT.setSize(evT.getPreferredSize());
		iInterface.add(evT);
			JLabel ev = new JLabel(Double.toString(d.ev));
			ev.setLocation(x1, y);
			ev.setSize(ev.getPreferredSize());
			iInterface.add(ev);
		
		y += ev.getHeight() + 10;
		
		JLabel maxValT = new JLabel("Maximum value (value at mode):");
		maxValT.setLocation(x2, y);
		maxValT.setSize(maxValT.getPreferredSize());
		iInterface.add(maxValT);
			JLabel maxVal = new JLabel(Double.toString(d.maxVal));
			maxVal.setLocation(x1, y);
			maxVal.setSize(maxVal.getPreferredSize());
			iInterface.add(maxVal);
		
		y += maxVal.getHeight() + 10;
		
		JLabel modeT = new JLabel("Mode (location of maximum value):");
		modeT.setLocation(x2, y);
		modeT.setSize(modeT.getPreferredSize());
		iInterface.add(modeT);
			JLabel mode = new JLabel(Double.toString(d.mode));
			mode.setLocation(x1, y);
			mode.setSize(mode.getPreferredSize());
			iInterface.add(mode);
			
		y += mode.getHeight() + 10;	
		 
		JLabel varianceT = new JLabel("Variance:");
		varianceT.setLocation(x2, y);
		varianceT.setSize(varianceT.getPreferredSize());
		iInterface.add(varianceT);
			JLabel variance = new JLabel(Double.toString(d.variance));
			variance.setLocation(x1, y);
			variance.setSize(variance.getPreferredSize());
			iInterface.add(variance);
		
		
		y += variance.getHeight() + 10;
		
		JLabel entropyT = new JLabel("Entropy (relative to itself):");
		entropyT.setLocation(x2, y);
		entropyT.setSize(entropyT.getPreferredSize());
		iInterface.add(entropyT);
			JLabel entropy = new JLabel(Double.toString(d.entropy));
			entropy.setLocation(x1, y);
			entropy.setSize(entropy.getPreferredSize());
			iInterface.add(entropy);
		
		y += entropy.getHeight() + 10;	
			
		JLabel trueEntropyT = new JLabel("Entropy (relative to U[0,1]):");
		trueEntropyT.setLocation(x2, y);
		trueEntropyT.setSize(trueEntropyT.getPreferredSize());
		iInterface.add(trueEntropyT);
			JLabel trueEntropy = new JLabel(Double.toString(d.trueEntropy));
			trueEntropy.setLocation(x1, y);
			trueEntropy.setSize(trueEntropy.getPreferredSize());
			iInterface.add(trueEntropy);
			
		y += trueEntropy.getHeight() + 10;	
			
		JLabel closestObsT = new JLabel("Beta distr. closest to this:");
		closestObsT.setLocation(x2, y);
		closestObsT.setSize(closestObsT.getPreferredSize());
		iInterface.add(closestObsT);
			// closestBeta can be null, in which case the row reads "Undefined" instead of calling
			// toString on null.
			Obs te = d.closestBeta;
			JLabel closestObs = null;
			if(te != null)
				closestObs = new JLabel(te.toString());
			else
				closestObs = new JLabel("Undefined");
			closestObs.setLocation(x1, y);
			closestObs.setSize(closestObs.getPreferredSize());
			iInterface.add(closestObs);
		
		y += closestObs.getHeight() + 10;
		
		// A negative time from the timer means there is no measurement, so the row is left out and
		// the save button moves up.
		if(time >= 0){
			JLabel timeT = new JLabel("Calculation time:");
			timeT.setLocation(x2, y);
			timeT.setSize(timeT.getPreferredSize());
			iInterface.add(timeT);
				JLabel timeL = new JLabel(Long.toString(time));
				timeL.setLocation(x1, y);
				timeL.setSize(timeL.getPreferredSize());
				iInterface.add(timeL);		
			y += timeL.getHeight() + 10;
		}
		
		JButton save = new JButton("Save graph");
		save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser jfc = new JFileChooser(Main.DEFAULT_DIR);
				int val = jfc.showSaveDialog(iInterface);
				// The file is written only if the user approves the dialog; cancelling or closing
				// it does nothing.
				if(val == JFileChooser.APPROVE_OPTION){
					File file = jfc.getSelectedFile();
					graph.saveToFile(file);
				}
			}
		});
		save.setSize(save.getPreferredSize());
		save.setLocation(x2, y);
		iInterface.add(save);
		
		// The left panel has a fixed width of 400 px, and the right panel starts at x = 480, just
		// past it.
		iInterface.setSize(400, BOTTOM_SPACE - 20);
		
		
		iInterface2 = new JPanel(null);
		iInterface2.setLocation(480, getHeight() - BOTTOM_SPACE + 20);
		
		int valueX = 220, titleX = 0;
		int rowY = 0;
		
		// Which rows appear depends on the class recorded in the beta data. BetaPW and BetaCT show
		// path observations, strategy and size details, and BetaSF shows one set of observations.
		// Any other class throws, so a new Beta kind needs its own branch here.
		Beta.BetaData bd = graph.getBetaData();
		if(bd.betaClass.equals(BetaPW.class)){

			JLabel abT = new JLabel("Obs subject->intermediate:");
			abT.setLocation(titleX, rowY);
			abT.setSize(abT.getPreferredSize());
			iInterface2.add(abT);
				JLabel ab = new JLabel(bd.obsAB.toString());
				ab.setLocation(valueX, rowY);
				ab.setSize(ab.getPreferredSize());
				iInterface2.add(ab);
				
			rowY += ab.getHeight() + 10;
			
			JLabel bcT = new JLabel("Stat intermediate->target:");
			bcT.setLocation(titleX, rowY);
			bcT.setSize(bcT.getPreferredSize());
			iInterface2.add(bcT);
				JLabel bc = new JLabel(bd.statBC.toString());
				bc.setLocation(valueX, rowY);
				bc.setSize(bc.getPreferredSize());
				iInterface2.add(bc);
				
			rowY += bc.getHeight() + 10;
			
			JLabel acT = new JLabel("Obs subject->target:");
			acT.setLocation(titleX, rowY);
			acT.setSize(acT.getPreferredSize());
			iInterface2.add(acT);
				JLabel ac = new JLabel(bd.obsAC.toString());
				ac.setLocation(valueX, rowY);
				ac.setSize(ac.getPreferredSize());
				iInterface2.add(ac);
				
			rowY += ac.getHeight() + 10;
			
			JLabel chiT = new JLabel("Lying strategy (chi):");
			chiT.setLocation(titleX, rowY);
			chiT.setSize(chiT.getPreferredSize());
			iInterface2.add(chiT);
				JLabel chi = new JLabel(bd.strategy.toString());
				chi.setLocation(valueX, rowY);
				chi.setSize(chi.getPreferredSize());
				iInterface2.add(chi);
				
			rowY += chi.getHeight() + 10;
			
			JLabel expT = new JLabel("Expected obs size:");
			expT.setLocation(titleX, rowY);
			expT.setSize(expT.getPreferredSize());
			iInterface2.add(expT);
				JLabel exp = new JLabel(Integer.toString(bd.expectedSize));
				exp.setLocation(valueX, rowY);
				exp.setSize(exp.getPreferredSize());
				iInterface2.add(exp);
				
			rowY += exp.getHeight() + 10;
			
			JLabel distT = new JLabel("Obs size distribution:");
			distT.setLocation(titleX, rowY);
			distT.setSize(distT.getPreferredSize());
			iInterface2.add(distT);
				JLabel dist = new JLabel(bd.sizeDistName);
				dist.setLocation(valueX, rowY);
				dist.setSize(dist.getPreferredSize());
				iInterface2.add(dist);
				
			rowY += dist.getHeight() + 10;
		
		}else if(bd.betaClass.equals(BetaSF.class)){
		
			JLabel acT = new JLabel("Observations:");
			acT.setLocation(titleX, rowY);
			acT.setSize(acT.getPreferredSize());
			iInterface2.add(acT);
				JLabel ac = new JLabel(bd.self.toString());
				ac.setLocation(valueX, rowY);
				ac.setSize(ac.getPreferredSize());
				iInterface2.add(ac);
				
			rowY += ac.getHeight() + 10;
			
		}else if(bd.betaClass.equals(BetaCT.class)){
		
			JLabel abT = new JLabel("Obs subject->intermediate:");
			abT.setLocation(titleX, rowY);
			abT.setSize(abT.getPreferredSize());
			iInterface2.add(abT);
				JLabel ab = new JLabel(bd.obsAB.toString());
				ab.setLocation(valueX, rowY);
				ab.setSize(ab.getPreferredSize());
				iInterface2.add(ab);
				
			rowY += ab.getHeight() + 10;
							
			JLabel acT = new JLabel("Obs subject->target:");
			acT.setLocation(titleX, rowY);
			acT.setSize(acT.getPreferredSize());
			iInterface2.add(acT);
				JLabel ac = new JLabel(bd.obsAC.toString());
				ac.setLocation(valueX, rowY);
				ac.setSize(ac.getPreferredSize());
				iInterface2.add(ac);
				
			rowY += ac.getHeight() + 10;
			
			JLabel chiT = new JLabel("Lying strategy (chi):");
			chiT.setLocation(titleX, rowY);
			chiT.setSize(chiT.getPreferredSize());
			iInterface2.add(chiT);
				JLabel chi = new JLabel(bd.strategy.toString());
				chi.setLocation(valueX, rowY);
				chi.setSize(chi.getPreferredSize());
				iInterface2.add(chi);
				
			rowY += chi.getHeight() + 10;
			
			JLabel expT = new JLabel("Expected size of entanglement:");
			expT.setLocation(titleX, rowY);
			expT.setSize(expT.getPreferredSize());
			iInterface2.add(expT);
				JLabel exp = new JLabel(Integer.toString(bd.expectedSize));
				exp.setLocation(valueX, rowY);
				exp.setSize(exp.getPreferredSize());
				iInterface2.add(exp);
				
			rowY += exp.getHeight() + 10;
			
			JLabel distT = new JLabel("Entanglement distribution:");
			distT.setLocation(titleX, rowY);
			distT.setSize(distT.getPreferredSize());
			iInterface2.add(distT);
				JLabel dist = new JLabel(bd.sizeDistName);
				dist.setLocation(valueX, rowY);
				dist.setSize(dist.getPreferredSize());
				iInterface2.add(dist);
				
			rowY += exp.getHeight() + 10;
			JLabel klT = new JLabel("KL divergence with original:");
			klT.setLocation(titleX, rowY);
			klT.setSize(klT.getPreferredSize());
			iInterface2.add(klT);
				JLabel kl = new JLabel(Double.toString(bd.KLDiv));
				kl.setLocation(valueX, rowY);
				kl.setSize(kl.getPreferredSize());
				iInterface2.add(kl);
				
			rowY += exp.getHeight() + 10;
			JLabel relT = new JLabel("Relative entropy:");
			relT.setLocation(titleX, rowY);
			relT.setSize(relT.getPreferredSize());
			iInterface2.add(relT);
				JLabel rel = new JLabel(Double.toString(bd.relEntropy));
				rel.setLocation(valueX, rowY);
				rel.setSize(rel.getPreferredSize());
				iInterface2.add(rel);
				
			rowY += rel.getHeight() + 10;
			
		}else throw new RuntimeException("Class is not registered");
		
		JButton colorchange = new JButton("Change color");
		colorchange.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// After a new colour is applied, this window and the multi-graph view are both
				// repainted so each shows it.
				Color newColor = JColorChooser.showDialog(null, "test", graph.getColor());
				graph.changeColor(newColor);
				repaint();
				Main.updateMultiGraphView();
			}
		});
		colorchange.setSize(colorchange.getPreferredSize());
		colorchange.setLocation(titleX, rowY);
		iInterface2.add(colorchange);

		// The right panel is as wide as the window at this moment; the resize listener moves it
		// but does not change its width.
		iInterface2.setSize(getWidth(), BOTTOM_SPACE - 20);
		
		
		
		// Paints a crosshair when showCross is set and then draws the curve, axes and tick labels
		// over it, with all drawing kept inside a 30-px margin on each side.
		graphArea = new JPanel(null) {
			
			private static final long serialVersionUID = 603400452179412196L;

			@Override
			public void paint(Graphics g) {
				
				Point p = getMousePosition();
				
				g.setColor(Color.BLUE);
				// The crosshair is drawn only when the cursor is inside the 30-px margin, so its
				// lines never start on the axes.
				if(showCross && p != null && 30 < p.x && p.x < getWidth() -30 && 30 < p.y && p.y < getHeight() -30){
					g.drawLine(p.x, 0, p.x, getHeight());
					g.drawLine(0,  p.y, getWidth(), p.y);
				}
				
				
				// Points are computed for the inner rectangle and each y is subtracted from the
				// panel height, so larger values are drawn higher. With fewer than two points the
				// loop draws nothing.
				Point[] ps = graph.getPoints(new Rectangle(30, 30, getWidth() - 60, getHeight() - 60));
				double mv = graph.getMaxValue();
				String mvs = Double.toString(Math.ceil(mv*10)/10);
				((Graphics2D) g).setStroke(new BasicStroke(1.5f));
				g.setColor(graph.getColor());
				for(int i = 1; i < ps.length; i++)
					g.drawLine(ps[i - 1].x, getHeight() - ps[i - 1].y, ps[i].x, getHeight() - ps[i].y);
				g.setColor(Color.BLACK);
				g.drawLine(30, 30, 30, getHeight() - 30);
				g.drawString("0", 15, getHeight() -25);
				// A y-axis tick is placed at every 0.5 below the maximum value, at 30 + (h - 60) *
				// i / (10 * mv) px above the bottom edge. With h = 500 and mv = 2.0, ticks land
				// 140, 250 and 360 px up; i = 20 fails the i < 20 test, and the top tick at y = 30
				// stands for mv itself.
				for(int i = 5; i < mv*10; i+= 5){
					g.drawLine(28, getHeight() - (int)(30 + ((getHeight() - 60)*(i))/(10*mv)), 32, getHeight() - (int)(30 + ((getHeight() - 60)*(i))/(10*mv)));
					g.drawString(Double.toString(((double) i)/10), 5, getHeight() - (int)(25 + ((getHeight() - 60)*(i))/(10*mv)));
				}
				g.drawLine(28, 30, 32, 30);
				// The x-axis spans 0 to 1 across width - 60 px, with a tick each tenth at 30 + k *
				// (width - 60) / 10 using integer division. Each label starts 8 px left of its
				// tick so the text sits roughly centred over it.
				g.drawLine(30, getHeight() - 30, getWidth() - 30, getHeight() - 30);
				g.drawString("0", 27, getHeight() - 12);
				g.drawString("0.1", 22+(getWidth()-59)/10, getHeight() - 12);
				g.drawLine(30 + (getWidth()-60)/10, getHeight() - 32, 30 + (getWidth()-60)/10, getHeight() - 28);
				g.drawString("0.2", 22+(getWidth()-59)/5, getHeight() - 12);
				g.drawLine(30 + 2*(getWidth()-60)/10, getHeight() - 32, 30 + 2*(getWidth()-60)/10, getHeight() - 28);
				g.drawString("0.3", 22+3*(getWidth()-59)/10, getHeight() - 12);
				g.drawLine(30 + 3*(getWidth()-60)/10, getHeight() - 32, 30 + 3*(getWidth()-60)/10, getHeight() - 28);
				g.drawString("0.4", 22+2*(getWidth()-59)/5, getHeight() - 12);
				g.drawLine(30 + 4*(getWidth()-60)/10, getHeight() - 32, 30 + 4*(getWidth()-60)/10, getHeight() - 28);
				g.drawString("0.5", getWidth()/2 - 8, getHeight() - 12);
				g.drawLine(getWidth()/2, getHeight() - 32, getWidth()/2, getHeight() - 28);
				g.drawString("0.6", 22+3*(getWidth()-59)/5, getHeight() - 12);
				g.drawLine(30 + 6*(getWidth()-60)/10, getHeight() - 32, 30 + 6*(getWidth()-60)/10, getHeight() - 28);
				g.drawString("0.7", 22+7*(getWidth()-59)/10, getHeight() - 12);
				g.drawLine(30 + 7*(getWidth()-60)/10, getHeight() - 32, 30 + 7*(getWidth()-60)/10, getHeight() - 28);
				g.drawString("0.8", 22+4*(getWidth()-59)/5, getHeight() - 12);
				g.drawLine(30 + 8*(getWidth()-60)/10, getHeight() - 32, 30 + 8*(getWidth()-60)/10, getHeight() - 28);
				g.drawString("0.9", 22+9*(getWidth()-59)/10, getHeight() - 12);
				g.drawLine(30 + 9*(getWidth()-60)/10, getHeight() - 32, 30 + 9*(getWidth()-60)/10, getHeight() - 28);
				g.drawString("1", getWidth() - 32, getHeight() - 12);	
				g.drawLine(getWidth() - 30, getHeight() - 32, getWidth() - 30, getHeight() - 28);
				
				
			}
			
		};
		graphArea.setLocation(0, 0);
		graphArea.setSize(getWidth(), getHeight() - BOTTOM_SPACE);
		
		// The tooltip is added to the frame and kept hidden; the mouse handlers show it, fill it
		// and move it next to the cursor.
		final JToolTip jtt = new JToolTip();
		jtt.setComponent(graphArea);
		jtt.setSize(jtt.getPreferredSize());
		jtt.setVisible(false);
		add(jtt);
		
		getContentPane().add(graphArea);
		getContentPane().add(iInterface);
		getContentPane().add(iInterface2);
		
		// These listeners sit on the frame, so event coordinates are relative to the frame, and
		// getRelativeX and getRelativeY turn them into graph values before the lookup.
		addMouseListener(new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent e) {}

			@Override
			public void mouseEntered(MouseEvent e) {}

			@Override
			public void mouseExited(MouseEvent e) {}

			@Override
			public void mousePressed(MouseEvent e) {
				// A null result from getInfoOn means there is no point at that place, so the
				// crosshair and tooltip are hidden instead of shown.
				Graph.Info info = graph.getInfoOn(getRelativeX(e.getX()), getRelativeY(e.getY()));
				if(info != null){
					showCross = true;
					jtt.setVisible(true);
					setXY(jtt, info);
				}else{
					showCross = false;
					jtt.setVisible(false);
				}
				repaint();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// Releasing the button always hides the crosshair and tooltip, whatever the press
				// showed.
				showCross = false;
				jtt.setVisible(false);
				repaint();
			}
			
		});
		
		addMouseMotionListener(new MouseMotionListener(){

			@Override
			public void mouseDragged(MouseEvent e) {
				// Dragging repeats the press lookup, so the readout follows the cursor while the
				// button is held; plain movement does nothing.
				Graph.Info info = graph.getInfoOn(getRelativeX(e.getX()), getRelativeY(e.getY()));
				if(info != null){
					showCross = true;
					jtt.setVisible(true);
					setXY(jtt, info);
				}else{
					showCross = false;
					jtt.setVisible(false);
				}
				repaint();
			}

			@Override
			public void mouseMoved(MouseEvent e) {}
		
		});
		
		getContentPane().addHierarchyBoundsListener(new HierarchyBoundsListener() {
			
			@Override
			public void ancestorResized(HierarchyEvent e) {
				// On a resize, both panels keep their x position but move so they stay 20 px below
				// the plot, whose size follows the window.
				iInterface.setLocation(iInterface.getX(), getHeight() - BOTTOM_SPACE + 20);
				graphArea.setSize(getWidth(), getHeight() - BOTTOM_SPACE);
				iInterface2.setLocation(iInterface2.getX(), getHeight() - BOTTOM_SPACE + 20);
				repaint();
			}
			@Override
			public void ancestorMoved(HierarchyEvent e) {}
			
		});
		
		repaint();
		
	}
	
	/**
	 * Maps a pixel y to a graph value as (h - 7 - y) / (h - 60) times the maximum value. With h =
	 * 500, mv = 2 and y = 243, the fraction is 250 / 440 ≈ 0.568, giving about 1.136.
	 */
	protected double getRelativeY(int y) {
		double t = ((double)(graphArea.getHeight() - 7 - y))/(graphArea.getHeight() - 60);
		return graph.getMaxValue()*t;
	}
	
	/**
	 * Maps a pixel x to [0, 1] so that x = 30 gives 0 and x = width - 30 gives 1; with width 900
	 * and x = 465 the result is 435 / 840 ≈ 0.518.
	 */
	protected double getRelativeX(int x) {
		return ((double)(x - 30))/(graphArea.getWidth() - 60);
	}
	
	/**
	 * Fills the tooltip with an HTML table of four values, each given three decimals by
	 * shortPrint, and resizes it to fit. It then places the tooltip 15 px above the cursor, or
	 * flips it to the cursor's left with a 6 px gap if it would pass the window's right edge. If
	 * the cursor is outside the window, the tooltip keeps its old place.
	 */
	private void setXY(JToolTip jtt, Graph.Info i){
		jtt.setTipText(
				new StringBuilder("<html><table>")
				.append("<tr><td>x position:</td><td>").append(shortPrint(i.x)).append("</td></tr>")
				.append("<tr><td>y position:</td><td>").append(shortPrint(i.y)).append("</td></tr>")
				.append("<tr><td>f(x):</td><td>").append(shortPrint(i.fx)).append("</td></tr>")
				.append("<tr><td>Expected entropy for x:</td><td>").append(shortPrint(i.ex)).append("</td></tr>")
				.append("</table></html>")
				.toString()
		);
		jtt.setSize(jtt.getPreferredSize());
		Point mp = getMousePosition();
		if(mp == null) return;
		jtt.setLocation(mp.x,mp.y-15);
		if(jtt.getX() + jtt.getWidth() > getWidth()) jtt.setLocation(jtt.getX() - jtt.getWidth()-6, jtt.getY());
	}
	
	private String shortPrint(double x){
		// The value is rounded to thousandths and the decimal point is put in by string slicing,
		// with zeros padded in front for values below 1. So 1.2345 becomes "1.235", 0.05 becomes
		// "0.050" and 0.0004 becomes "0.000". A negative value gets its sign in front.
		if(Math.round(x*1000) < 0) return "-" + shortPrint(-x);
		String s = new StringBuilder().append(Math.round(x*1000)).toString();
		if(s.length() >= 4)return new StringBuilder(s.substring(0,s.length()-3)).append(".").append(s.substring(s.length()-3)).toString();
		else if(s.length() == 3)return new StringBuilder("0.").append(s).toString();
		else if(s.length() == 2) return new StringBuilder("0.0").append(s).toString();
		else if(s.length() == 1) return new StringBuilder("0.00").append(s).toString();
		else return "";
	}
	
	/**
	 * Because the close operation is DISPOSE_ON_CLOSE, closing the window comes here, so the graph
	 * is also taken out of the multi-graph view.
	 */
	@Override
	public void dispose(){
		super.dispose();
		MultiGraphView.removeGraph(graph);
	}

}
