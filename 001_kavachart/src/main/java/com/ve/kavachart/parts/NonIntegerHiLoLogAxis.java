package com.ve.kavachart.parts;

import com.ve.kavachart.chart.DataTransform;
import com.ve.kavachart.chart.Dataset;
import com.ve.kavachart.chart.Datum;
import com.ve.kavachart.chart.HiLoAxis;
import com.ve.kavachart.chart.Plotarea;

import java.awt.Graphics;
import java.awt.Point;
import java.text.Format;
import java.text.NumberFormat;

/**
 * Log-scaled axis whose labels and minor ticks step evenly in data value rather than by powers of
 * ten.
 */
public class NonIntegerHiLoLogAxis extends HiLoAxis {

final static double LOG_10_E = 0.4342942; // 1 / LOG_E_10
double labelIncrement = 0, minTickIncrement = 0;
double linearStart = 0;
public DataTransform transformer = null;
Datum datum = null;
NumberFormat numberFormat = NumberFormat.getInstance();
boolean conventionalLogScaling = false;
double maxDataVal, minDataVal;

public NonIntegerHiLoLogAxis() {
  super();
}

public NonIntegerHiLoLogAxis(Dataset gDatasets[], boolean gAscending,
                   Plotarea gPlotarea) {
  super(gDatasets, gAscending, gPlotarea);
}

protected String getLabel(double placeHolder, int thisLabel) {
  // label values are stepped linearly from linearStart
  if (conventionalLogScaling || !getLogScaling()) {
    return super.getLabel(placeHolder, thisLabel);
  }
  else
  {
    double labelVal = linearStart + thisLabel * labelIncrement;

    Format userFormat = getLabelFormat();
    String result;
    if (userFormat != null) {
      result = userFormat.format(new Double(labelVal));
    } else {
      result = numberFormat.format(labelVal);
    }
    return result;
  }
}

protected double getMaxValsFromData(int nmsets) {
//side effect: remembers the data maximum
  maxDataVal = super.getMaxValsFromData(nmsets);
  return maxDataVal;
}

protected double getMinValsFromData(int nmsets) {
//side effect: remembers the data minimum
  minDataVal = super.getMinValsFromData(nmsets);
  return minDataVal;
}

// transformation from "linear" scale to "log" scale
static double l10(double inVal) {
  return Math.log(inVal) * LOG_10_E;
}

/**
 * A fraction below one rounds the same way, e.g. 0.57 -> 0.5; zero gives zero.
 */
private double roundToTenPowerMultiple(double val) {
  double	mag = l10(val);							// e.g. 1.2345 * 10^6 -> 6.09...
  double	tenBase = Math.pow(10, Math.floor(mag));// 10 ^ 6
  int		multiplier = (int)(val / tenBase);	// leading digit, e.g. 1
  return multiplier * tenBase;					// value rounded down to a multiple
  // of a power of ten, e.g. 10^6 * 1 = 10^6
}

public synchronized void scale() {
  if (!getLogScaling()) {
    super.scale();
    return;
  }
  // Log scaling is switched off so the inherited scale gives linear ends. The increments are taken
  // from those ends before they become exponents. Example: 200 to 1200 with 5 labels steps by 200,
  // and the ends become about 2.30 and 3.08.
  setLogScaling(false);
  super.scale();
  if (axisStart == 0) {
	  // log of zero is undefined, so start from the rounded data minimum
	  axisStart = roundToTenPowerMultiple(minDataVal);
	  // The end moves by the same amount so the span is kept.
	  axisEnd += axisStart;
  }
  labelIncrement = (axisEnd - axisStart) / numLabels;
  minTickIncrement = (axisEnd - axisStart) / numMinTicks;
  linearStart = axisStart;
  axisStart = l10(axisStart);
  axisEnd = l10(axisEnd);
  setLogScaling(true);
}

public void setLogScaling(boolean trueFalse) {
  // Always passes null as the second argument.
  super.setLogScaling(trueFalse, null);
}

protected int whereOnAxis(int ctr, int whichType) {
  //the following variables are defined for interpolation to find
  // position along the axis, 0 to xWidth.

  if (conventionalLogScaling || !getLogScaling()) {
    return super.whereOnAxis(ctr, whichType);
  } else {
    // transformer must be set before drawing with log scaling. whichType 3 steps by minor ticks,
    // and every other type steps by labels. The result is flipped to count up from the bottom of
    // the chart.
    if (datum == null) {
      datum = new Datum(0.0, 0.0, globals);
    }

    if (whichType == 3) {
      datum.setY(linearStart + (ctr * minTickIncrement));
    } else {
      datum.setY(linearStart + (ctr* labelIncrement));
    }
    Point p = transformer.datumToPoint(datum);
    return (globals.getMaxY() - p.y);
  }
}

protected void drawLabels(Graphics g) {
  // A plot area under 50 pixels tall gets a single label, for this draw only.
  int labels = numLabels;
  if((endPoint.y - startPoint.y) < 50)
  	  numLabels = 1;

  super.drawLabels(g);
  numLabels = labels;
}

}
