package main;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolTip;

public class MultiGraphView extends JFrame {
	/*
	 * Serial id, used for saving this class.
	 */
	private static final long serialVersionUID = 1L;
	
	/*
	 * Instance of this object. 
	 */
	private static MultiGraphView me = null;
	
	/*
	 * List of graphs currently being shown.
	 */
	private List<Graph> graphs;
	
	/*
	 * The bottom space for an actual view of the graph is calculated by this variable. 
	 */
	private final int BOTTOM_SPACE = 32;
	
	/*
	 * Panel that creates the graph
	 */
	private JPanel graphArea;
	
	private long time = -1;
	
	private Timer t;
	
	/**
	 * Whether a cross is drawn through the mouse position.
	 */
	protected boolean showCross;
	
	/**
	 * Creates the graph overview window.
	 */
	public MultiGraphView() {
		//For accessing this class from other classes.
		me = this;
		
		//Set a normal size.
		setSize(900,500);
		
		//Set the title.
		setTitle("[TCC] Graph Overview");
		
		//Set its location to the end of the first window.
		setLocation(Main.getNextWindowLocation());
		
		//Make this graph visible to the user.
		setVisible(true);
		
		//Set a null layout manager (because i'm doing it all manually).
		getContentPane().setLayout(null);
		
		//Make the background of the frame's surroundings white. The graph itself will be drawn on a separate panel.
		getContentPane().setBackground(Color.WHITE);
		
		//Create an empty list to store all graphs in.
		graphs = new LinkedList<Graph>();
		
		graphArea = new JPanel(null) {
			
			/**
			 * Generated serial ID
			 */
			private static final long serialVersionUID = 603400452179412196L;
		
			/**
			 * Draws all graphs, the axes and, if enabled, a cross at the mouse position.
			 */
			public void paint(Graphics g) {
				Point p = getMousePosition();
				g.setColor(Color.BLUE);
				if(MultiGraphView.this.showCross) {
					// The cross is drawn only while the mouse is inside the 30-pixel margins.
					if(p != null && 30<p.x && p.x < getWidth()-30 && 30<p.y && p.y<getHeight()-30) {
						g.drawLine(p.x, 0, p.x, getHeight());
						g.drawLine(0, p.y, getWidth(), p.y);
					}
				}
				((Graphics2D)g).setStroke(new BasicStroke(1.5f));
				double mv = getMaxValue();
				String maxY = Double.toString(Math.ceil(mv*10)/10.0);
				for(Iterator<Graph> it = graphs.iterator(); it.hasNext(); ) {
					Graph gr = it.next();
					// Each graph's rectangle height is scaled by its own maximum over the shared
					// one; a graph peaking at 2.2 with mv 4.4 gets half the plot height.
					Point[] ps = gr.getPoints(new Rectangle(30, 30, getWidth() - 60, (int)((getHeight() - 60) * gr.getMaxValue()/mv)));
					g.setColor(gr.getColor());
					for(int i=1;i<ps.length;i++){
						// Graph points have y growing upward; subtracting from the panel height
						// turns them into Swing's downward coordinates.
						g.drawLine(ps[i-1].x, getHeight()-ps[i-1].y, ps[i].x, getHeight()-ps[i].y);
					}
				}
				
				g.setColor(Color.BLACK);
				((Graphics2D)g).setStroke(new BasicStroke(1.0f));
				
				g.drawLine(30, 30, 30, getHeight()-30); //y-axis
				g.setFont(g.getFont().deriveFont(14f));
				
				g.drawString("0", 15, getHeight()-25);
				// i counts tenths, so a tick is drawn every 0.5 below mv; mv 1.1 gives ticks at
				// 0.5 and 1.0 only.
				for(int i=5;i<mv*10;i+=5) {
					g.drawLine(28,getHeight() - (int)(30 + (getHeight()-60)*i/(10*mv)),32,getHeight() - (int)(30 + (getHeight()-60)*i/(10*mv)));
					g.drawString(Double.toString(i/10.0), 5, getHeight() - (int)(25 + (getHeight()-60)*i/(10*mv)));
				}
				// The top tick marks mv itself and has no label.
				g.drawLine(28,30,32,30);
				
				g.drawLine(30, getHeight()-30, getWidth()-30, getHeight()-30); //x-axis
				g.drawString("0", 27, getHeight()-12);
				g.drawString("0.1", 22 + (getWidth()-59)/10, getHeight()-12);
				g.drawLine(30 + 1*(getWidth()-60)/10, getHeight()-32, 30 + 1*(getWidth()-60)/10, getHeight()-28);
				g.drawString("0.2", 22 + (getWidth()-59)/5, getHeight()-12);
				g.drawLine(30 + 2*(getWidth()-60)/10, getHeight()-32, 30 + 2*(getWidth()-60)/10, getHeight()-28);
				g.drawString("0.3", 22 + 3*(getWidth()-59)/10, getHeight()-12);
				g.drawLine(30 + 3*(getWidth()-60)/10, getHeight()-32, 30 + 3*(getWidth()-60)/10, getHeight()-28);
				g.drawString("0.4", 22 + 2*(getWidth()-59)/5, getHeight()-12);
				g.drawLine(30 + 4*(getWidth()-60)/10, getHeight()-32, 30 + 4*(getWidth()-60)/10, getHeight()-28);
				g.drawString("0.5", getWidth()/2-8, getHeight()-12);
				g.drawLine(getWidth()/2, getHeight()-32, getWidth()/2, getHeight()-28);
				g.drawString("0.6", 22 + 3*(getWidth()-59)/5, getHeight()-12);
				g.drawLine(30 + 6*(getWidth()-60)/10, getHeight()-32, 30 + 6*(getWidth()-60)/10, getHeight()-28);
				g.drawString("0.7", 22 + 7*(getWidth()-59)/10, getHeight()-12);
				g.drawLine(30 + 7*(getWidth()-60)/10, getHeight()-32, 30 + 7*(getWidth()-60)/10, getHeight()-28);
				g.drawString("0.8", 22 + 4*(getWidth()-59)/5, getHeight()-12);
				g.drawLine(30 + 8*(getWidth()-60)/10, getHeight()-32, 30 + 8*(getWidth()-60)/10, getHeight()-28);
				g.drawString("0.9", 22 + 9*(getWidth()-59)/10, getHeight()-12);
				g.drawLine(30 + 9*(getWidth()-60)/10, getHeight()-32, 30 + 9*(getWidth()-60)/10, getHeight()-28);
				g.drawString("1", getWidth()-32, getHeight()-12);
				g.drawLine(getWidth()-30, getHeight()-32, getWidth()-30, getHeight()-28);
			} // paint
		};
		graphArea.setLocation(0, 0);
		// The panel leaves BOTTOM_SPACE pixels under it; ancestorResized keeps this in step with
		// the frame.
		graphArea.setSize(getWidth(), getHeight()-BOTTOM_SPACE);
		JToolTip jtt = new JToolTip();
		jtt.setComponent(graphArea);
		jtt.setSize(jtt.getPreferredSize());
		jtt.setVisible(false);
		add(jtt);
		getContentPane().add(graphArea);
		MouseAdapter mouse = new MouseAdapter() {
			
			public void mousePressed(MouseEvent e) {
				// Shows the cross and the tooltip for the graph whose f(x) lies nearest the
				// pointer; with no graph, or outside the plot, both are hidden.
				Graph.Info info = getNearestInfo(e.getX(), e.getY());
				showCross = info != null;
				jtt.setVisible(showCross);
				if(info != null) setXY(jtt, info);
				repaint();
			}
			
			public void mouseDragged(MouseEvent e) {
				mousePressed(e);
			}
			
			public void mouseReleased(MouseEvent e) {
				showCross = false;
				jtt.setVisible(false);
				repaint();
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		getContentPane().addHierarchyBoundsListener(new HierarchyBoundsListener() {

			public void ancestorMoved(HierarchyEvent e) {
				//No action.
			}

			public void ancestorResized(HierarchyEvent e) {
				graphArea.setSize(getWidth(), getHeight()-BOTTOM_SPACE);
				repaint();
			}
			
		});
		
		//Closing this window only disposes of this window; the application keeps running.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
	} // <init>

	/**
	 * Add a graph to the list of graphs and request its graph data.
	 * @param gr Graph to be added.
	 */
	public void addGraph(Graph gr) {
		graphs.add(gr);
		gr.getGraphData();
		repaint();
	}

	/**
	 * Remove the graph given the graph as input.
	 * @param g Graph to be removed.
	 */
	public static void removeGraph(Graph g) {
		// Acts on the most recently constructed overview; me is null until one exists.
		me.graphs.remove(g);
		me.repaint();
	}
	
	/**
	 * Get the maximum value in all graphs in this window.
	 * @return The maximal value any graph contains, at least 1.1.
	 */
	private double getMaxValue() {
		// The 1.1 floor keeps the y axis at least 0 to 1.1 and keeps every divisor by mv in paint
		// above zero.
		double result = 1.1;
		for(Iterator<Graph> it = graphs.iterator(); it.hasNext(); ) {
			Graph gr = it.next();
			result = Math.max(result, gr.getMaxValue());
		}
		return result;
	}
	
	/**
	 * Convert a pixel y position to a graph value.
	 * @param y Y-position to be converted.
	 * @return A y-relative value, assuming that relY=1 is at graphArea.getHeight()-7. 
	 */
	protected double getRelativeY(int y) {
		// t is 0 at y = height - 7 and 1 at y = 53, then scaled by the shared maximum; with height
		// 400 and y 200, t = 193 / 340, about 0.57.
		double t = (double)(graphArea.getHeight() - 7 - y) / (graphArea.getHeight() - 60);
		return getMaxValue() * t;
	}
	
	/**
	 * Get a relative x from a pixel x position.
	 * @param x Location to be converted.
	 * @return Non-absolute location.
	 */
	protected double getRelativeX(int x) {
		// x = 30 maps to 0 and width - 30 to 1, the plotted range; with width 900, x 465 gives 435
		// / 840, about 0.52.
		return (double)(x-30) / (graphArea.getWidth() - 60);
	}
	
	/**
	 * Get the info of the graph whose f(x) lies nearest the given pixel position.
	 * @return The nearest graph's info, or null with no graph or outside the plot.
	 */
	private Graph.Info getNearestInfo(int x, int y) {
		Graph.Info result = null;
		for(Iterator<Graph> it = graphs.iterator(); it.hasNext(); ) {
			Graph.Info info = it.next().getInfoOn(getRelativeX(x), getRelativeY(y));
			if(info != null && (result == null || Math.abs(info.fx - info.y) < Math.abs(result.fx - result.y))) {
				result = info;
			}
		}
		return result;
	}
	
	private void setXY(JToolTip jtt, Graph.Info i) {
		jtt.setTipText("<html><table>" +
				"<tr><td>x position:</td><td>" + shortPrint(i.x) + "</td></tr>" +
				"<tr><td>y position:</td><td>" + shortPrint(i.y) + "</td></tr>" +
				"<tr><td>f(x):</td><td>" + shortPrint(i.fx) + "</td></tr>" +
				"<tr><td>Expected entropy for x:</td><td>" + shortPrint(i.ex) + "</td></tr>" +
				"</table></html>");
		jtt.setSize(jtt.getPreferredSize());
		Point mp = getMousePosition();
		if(mp==null) return;
		jtt.setLocation(mp.x, mp.y-15);
		// Moves the tooltip to the left of the mouse, with a 6-pixel gap, when it would pass the
		// right edge.
		if(jtt.getX() + jtt.getWidth() > getWidth()) {
			jtt.setLocation(jtt.getX() - jtt.getWidth() - 6, jtt.getY());
		}
	}

	private String shortPrint(double x) {
		// Prints rounded thousandths with three decimals: 1.2345 gives 1235 and "1.235", 0.05 gives
		// 50 and "0.050". A negative x gets its sign in front.
		if(Math.round(x*1000) < 0) return "-" + shortPrint(-x);
		String s = new StringBuilder().append(Math.round(x*1000)).toString();
		if(s.length() >= 4) {
			return new StringBuilder(s.substring(0,s.length()-3)).append(".").append(s.substring(s.length()-3)).toString();
		} else if(s.length() == 3) {
			return new StringBuilder("0.").append(s).toString();
		} else if(s.length() == 2) {
			return new StringBuilder("0.0").append(s).toString();
		} else if(s.length() == 1) {
			return new StringBuilder("0.00").append(s).toString();
		} else return "";
	}
}
