/*
 * Wraps one Beta distribution for plotting, taking its chop size and step at construction and
 * giving it a random color and a random integer id. getPoints and getInfoOn convert between bin
 * values and screen or query coordinates, while getGraphData and getBetaData pass on the
 * distribution's statistics. Equality compares only the random ids.
 */
package main;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.Random;

/**
 * Used to keep track of Graphs.
 */
public class Graph {
  
  private final Beta beta; 
  private final int chopSize; 
  private final double chopStep; 


  private Color color; 
  private int id; 
  
  public Graph(Beta beta)
  {
    this.beta = beta; 
    this.chopSize = beta.chopSize; 
    this.chopStep = 1d/chopSize; 
    // create a new, random color. 
    color = changeColor(); 
    Random random = new Random();
    // create a new, random id.
    id= random.nextInt(); 
    
  }
  
  public double getMaxValue()
  {
    if (beta != null)
      return beta.maxVal().first;
    else
      throw new RuntimeException("Only beta distributions are currently supported."); 
  }
  
  public Point[] getPoints(Rectangle rect)
  {
    
    if (beta != null)
    {
      // Evaluated left to right as (height / max) * chopSize; with height 200, max 4 and chopSize
      // 100 it is 5000, so a bin value of 0.04 maps to 200, the full height.
      double hc = rect.height / getMaxValue()*chopSize;
      double wc = rect.width*chopStep; 
      
      Point[] result = new Point[chopSize]; 
      for (int i = 0; i < chopSize; i++)
      {
        
        // x sits at the bin centre, e.g. width 400 and chopSize 100 give wc 4 and x = rect.x + 2
        // for bin 0; y is rect.y plus the scaled value, so larger values give larger y.
        result[i] = new Point((int)Math.round((i+.5)*wc)+rect.x,(int) Math.round((beta.getValueAt(i)*hc))+rect.y);
      }
      
      return result;  
    }
    else
    {
      throw new RuntimeException("Only beta distributions are currently supported."); 
    }
  }
  
  @Override
  public boolean equals(Object other)
  {
    try
    {
      // Two graphs are equal only when their random ids match; an object of another type fails the
      // cast and yields false.
      if (this.id == ((Graph) other).id)
        return true;
      else
        return false; 
    }
    catch (ClassCastException e)
    {
      return false;
    }
  }
  
  // Datastructure 
  public static class CalcData
  {
    public double ev; 
    public double maxVal; 
    public double mode; 
    public double variance; 
    public double entropy; 
    public double trueEntropy;
    public Obs closestBeta = null; 
    
    public CalcData (double ev, double maxVal, double mode, double variance, double entropy, double trueEntropy, Obs closestBeta)
    {
      this.ev = ev; 
      this.maxVal = maxVal; 
      this.mode = mode; 
      this.variance = variance; 
      this.entropy = entropy; 
      this.trueEntropy = trueEntropy; 
      this.closestBeta = closestBeta; 
    }
  }
  
  public CalcData getGraphData()
  {
   // The second part of maxVal is scaled by beta.chopStep, e.g. 25 with a step of 0.01 gives a
   // mode of 0.25.
   return new CalcData(beta.getEV(), beta.maxVal().first, beta.maxVal().second*beta.chopStep, beta.getVariance(), beta.getRelativeEntropy(), beta.getEntropy(), beta.getClosestBeta()); 
  }
  
  public void saveToFile(File file)
  {
    if (beta != null)
      beta.saveBeta(file);
    else
      throw new RuntimeException("Only beta distributions are currently supported."); 
  }

  public Info getInfoOn(double x, double y)
  {
    Info info = new Info();
    Param param = new Param(x, chopSize);
    
    // Only raw values in [0, chopSize) with non-negative y give an Info; any other point returns
    // null.
    if (param.getRawValue() >= 0 && y >= 0 && param.getRawValue() < chopSize)
    {
      info.x = param.getValue();
      info.y = y;
      info.fx = beta.getValueAt(param)*chopSize;
      info.ex = beta.getExpectedEntropy(param);
      return info;
    }
    else
    {
      return null;
    }
  }
  
  public class Info
  {
    double x;
    double y;
    double fx;
    double ex;
  }

  public Beta.BetaData getBetaData()
  {
    return beta.getEntryData(); 
  }

  public Color getColor()
  {
    return color; 
  }
  
  public Color changeColor()
  {
    Random random = new Random();
    color = new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256)); 
    return color; 
  }
  
  public void changeColor(Color color)
  {
    this.color = color; 
  }
}
