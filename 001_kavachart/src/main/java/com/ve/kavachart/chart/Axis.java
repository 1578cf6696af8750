/*
 * Fits an axis's ends to the data of the datasets a chart shares with it, then draws its line,
 * ticks, labels and grid lines. The chart calls scale, then draw, which fixes startPoint and
 * endPoint from the plot area, then drawOverlays, which reuses those points for grids. Each kind
 * of step is placed by setting increment from a count and asking whereOnAxis for step i. Under log
 * scaling the ends are exponents, so even steps are even decades. Positions stay in chart
 * coordinates until Gc flips them for AWT.
 */
package com.ve.kavachart.chart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.text.Format;
import java.text.NumberFormat;

/**
 * A numeric axis on side 0 (bottom, reads datum x) or 1 (left, reads datum y). Positions are in
 * chart coordinates, y up. Subclasses change the scaling and labelling through the protected hooks.
 */
public class Axis {

	protected double axisStart = 0;
	protected double axisEnd = 1;
	protected int numLabels = 5;
	protected int numGrids = 5;
	protected int numMajTicks = 5;
	protected int numMinTicks = 10;
	// pixels between two steps of the kind being drawn
	protected double increment;
	protected Point startPoint = new Point(0, 0);
	protected Point endPoint = new Point(0, 0);
	protected Globals globals;
	protected Plotarea plotarea;
	protected Dataset[] datasets;
	protected int side = 1;
	protected NumberFormat numberFormat;

	/**
	 * Cleared by setAxisStart or setAxisEnd, after which scale keeps the hand-set ends.
	 */
	boolean autoScale = true;
	boolean logScaling = false;
	Format labelFormat;
	boolean gridVis = false;
	boolean majTickVis = true;
	boolean minTickVis = false;
	int majTickLength = 6;
	int minTickLength = 3;
	Gc lineGc = new Gc();
	Gc tickGc = new Gc();
	Gc gridGc = new Gc();

	public Axis() {
	}

	public Axis(Dataset[] datasets, boolean isXAxis, Plotarea p) {
		this.datasets = datasets;
		plotarea = p;
		side = isXAxis ? 0 : 1;
	}

	// a chart taking the axis hands it its datasets, plot area, globals and side
	void attach(Dataset[] d, Plotarea p, Globals g, int side) {
		datasets = d;
		plotarea = p;
		globals = g;
		this.side = side;
		lineGc.globals = g;
		tickGc.globals = g;
		gridGc.globals = g;
		gridGc.setLineColor(Color.lightGray);
	}

	/**
	 * Log scaling with autoscaling calls logScale, log scaling with ends set by hand calls
	 * checkLogAx, and otherwise the ends are fitted to the data: from zero when it is all
	 * positive, on multiples of a 1-2-5 step so that numLabels steps cover it.
	 */
	public void scale() {
		if (logScaling) {
			if (autoScale) {
				logScale();
			}
			else {
				checkLogAx();
			}
			return;
		}
		if (!autoScale) {
			return;
		}
		int nmsets = datasetsInUse();
		if (nmsets == 0 || numLabels < 1) {
			return;
		}
		double hi = getMaxValsFromData(nmsets);
		double low = getMinValsFromData(nmsets);
		// An all-positive extent is widened down to zero, while a negative low stays.
		if (low > 0) {
			low = 0;
		}
		// Equal ends, such as a single value, are widened by one unit so the step is positive.
		if (hi <= low) {
			hi = low + 1;
		}
		// For data from -12 to 47 over 5 labels, 59 / 5 = 11.8 becomes step 20 and the start is
		// floor(-12 / 20) * 20 = -20. Since -20 + 100 = 80 covers 47, the axis runs from -20 to
		// 80.
		double step = niceStep((hi - low) / numLabels);
		while (Math.floor(low / step) * step + step * numLabels < hi) {
			// Flooring the start can leave the top short; multiplying by 1.01 pushes niceStep to
			// the next larger 1-2-5 value, so 20 becomes 50.
			step = niceStep(step * 1.01);
		}
		axisStart = Math.floor(low / step) * step;
		axisEnd = axisStart + step * numLabels;
	}

	// the smallest 1, 2 or 5 times a power of ten that is at least val
	static double niceStep(double val) {
		// For 9.4 the magnitude is 1 and f = 9.4 gives 10; for 11.8 it is 10 and f = 1.18 gives
		// 20. The tolerances keep values a hair above 1, 2 or 5 in their class.
		double mag = Math.pow(10, Math.floor(Math.log10(val)));
		double f = val / mag;
		if (f <= 1.000001) {
			return mag;
		}
		if (f <= 2.000001) {
			return 2 * mag;
		}
		if (f <= 5.000001) {
			return 5 * mag;
		}
		return 10 * mag;
	}

	/**
	 * Base log scaling: the ends are log10 of the data extent and the labels stay evenly spaced
	 * in log space. False, with the axis left as it was, when there is no data or a value is not
	 * positive.
	 */
	protected boolean logScale() {
		int nmsets = datasetsInUse();
		if (nmsets == 0) {
			return false;
		}
		double hi = getMaxValsFromData(nmsets);
		double low = getMinValsFromData(nmsets);
		if (hi <= 0 || low <= 0) {
			return false;
		}
		// The ends are exponents and are not rounded, so data from 10 to 1000 gives 1 to 3.
		axisStart = Math.log10(low);
		axisEnd = Math.log10(hi);
		if (axisEnd == axisStart) {
			axisEnd = axisStart + 1;
		}
		return true;
	}

	/**
	 * Called instead of logScale when the log ends were set by hand; the base axis has nothing
	 * to check.
	 */
	protected void checkLogAx() {
	}

	public void setAxisStart(double d) {
		axisStart = d;
		// Under log scaling DataTransform compares the ends with log10 of values, so hand-set ends
		// are exponents there.
		autoScale = false;
	}

	public void setAxisEnd(double d) {
		axisEnd = d;
		autoScale = false;
	}

	public double getAxisStart() {
		return axisStart;
	}

	public double getAxisEnd() {
		return axisEnd;
	}

	// the values of a datum this axis reads
	double[] valuesOf(Datum d) {
		// Returns an array so subclasses such as HiLoAxis can offer several values per datum.
		return new double[] {side == 0 ? d.getX() : d.getY()};
	}

	private double extent(int nmsets, boolean max) {
		// Starts at -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive
		// double, so negative data can still win the max.
		double val = max ? -Double.MAX_VALUE : Double.MAX_VALUE;
		boolean found = false;
		for (int i = 0; i < nmsets && i < datasets.length; i++) {
			if (datasets[i] == null) {
				continue;
			}
			for (int j = 0; j < datasets[i].getData().size(); j++) {
				double[] v = valuesOf(datasets[i].getDataElementAt(j));
				for (int k = 0; k < v.length; k++) {
					val = max ? Math.max(val, v[k]) : Math.min(val, v[k]);
					found = true;
				}
			}
		}
		return found ? val : 0;
	}

	/**
	 * The largest value this axis reads in the first nmsets datasets, 0 when they hold none.
	 */
	protected double getMaxValsFromData(int nmsets) {
		return extent(nmsets, true);
	}

	protected double getMinValsFromData(int nmsets) {
		return extent(nmsets, false);
	}

	/**
	 * The number of datasets in the slots before the first empty one.
	 */
	public int datasetsInUse() {
		int n = 0;
		// Stops at the first null slot, so a dataset placed after a gap is never counted.
		while (datasets != null && n < datasets.length && datasets[n] != null) {
			n++;
		}
		return n;
	}

	public int getSide() {
		return side;
	}

	/**
	 * Pixels a step when count steps span start to end.
	 */
	public double getIncrement(int end, int start, int count) {
		if (count <= 0) {
			return 0;
		}
		// A plot from 50 to 380 with 5 steps gives 66.0 pixels a step; a reversed span gives a
		// negative step.
		return (double) (end - start) / count;
	}

	/**
	 * Where step ctr of a kind (1 labels, 2 grids, 3 minor ticks, 4 major ticks) falls, in chart
	 * coordinates along the axis. The caller sets increment for that kind first.
	 */
	protected int whereOnAxis(int ctr, int whichType) {
		if (logScaling) {
			return whereOnLogAxis(ctr, whichType);
		}
		// With increment 66.0, step 2 lands 132 pixels past the start; whichType is passed only
		// for subclasses.
		int loc = (int) Math.round(ctr * increment);
		return side == 0 ? startPoint.x + loc : startPoint.y + loc;
	}

	protected int whereOnLogAxis(int ctr, int whichType) {
		int loc = (int) Math.round(ctr * increment);
		// Uses the same even spacing, since the ends are exponents.
		return side == 0 ? startPoint.x + loc : startPoint.y + loc;
	}

	protected String getLabel(double val, int pos) {
		if (logScaling) {
			return getLogLabel(val, pos);
		}
		return fmtLabel(val);
	}

	/**
	 * val is an exponent; the label shows the power of ten.
	 */
	protected String getLogLabel(double val, int pos) {
		// Exponent 2 is labelled 100.
		return fmtLabel(Math.pow(10, val));
	}

	protected String fmtLabel(double val) {
		if (labelFormat != null) {
			return labelFormat.format(new Double(val));
		}
		if (numberFormat == null) {
			initNumberFormat();
		}
		return numberFormat.format(val);
	}

	protected void initNumberFormat() {
		numberFormat = NumberFormat.getInstance();
		// Uses the default locale with at most three fraction digits, so one third shows as 0.333
		// in an English locale.
		numberFormat.setMaximumFractionDigits(3);
	}

	public Format getLabelFormat() {
		return labelFormat;
	}

	public boolean getLogScaling() {
		return logScaling;
	}

	/**
	 * A non-null format becomes the label format.
	 */
	public void setLogScaling(boolean on, Format format) {
		logScaling = on;
		// The ends are not refitted until the next scale.
		if (format != null) {
			labelFormat = format;
		}
	}

	/**
	 * Lays the axis along the plot's bottom (side 0) or left edge, then draws its line, ticks
	 * and labels.
	 */
	public void draw(Graphics g) {
		// globals and plotarea must already be set by attach. startPoint and endPoint are kept for
		// drawGrids, so the overlays must follow draw.
		int llx = (int) (globals.getMaxX() * plotarea.getLlX());
		int lly = (int) (globals.getMaxY() * plotarea.getLlY());
		startPoint = new Point(llx, lly);
		if (side == 0) {
			endPoint = new Point((int) (globals.getMaxX() * plotarea.getUrX()), lly);
		}
		else {
			endPoint = new Point(llx, (int) (globals.getMaxY() * plotarea.getUrY()));
		}
		lineGc.drawLine(g, startPoint.x, startPoint.y, endPoint.x, endPoint.y);
		drawTicks(g);
		drawLabels(g);
	}

	private void setIncrement(int count) {
		if (side == 0) {
			increment = getIncrement(endPoint.x, startPoint.x, count);
		}
		else {
			increment = getIncrement(endPoint.y, startPoint.y, count);
		}
	}

	// ticks point away from the plot
	private void drawTickSet(Graphics g, int count, int whichType, int length) {
		setIncrement(count);
		// count steps give count + 1 marks, both ends included.
		for (int i = 0; i <= count; i++) {
			int p = whereOnAxis(i, whichType);
			if (side == 0) {
				// Subtracting length lowers the chart y, so bottom-axis ticks hang below the axis
				// and left-axis ticks reach left.
				getTickGc().drawLine(g, p, startPoint.y, p, startPoint.y - length);
			}
			else {
				getTickGc().drawLine(g, startPoint.x, p, startPoint.x - length, p);
			}
		}
	}

	protected void drawTicks(Graphics g) {
		if (getMajTickVis()) {
			drawTickSet(g, numMajTicks, 4, getMajTickLength());
		}
		if (getMinTickVis()) {
			drawTickSet(g, numMinTicks, 3, getMinTickLength());
		}
	}

	/**
	 * Labels 0 to numLabels, below the bottom axis or left of the left one. A label placed off
	 * the chart (a negative position) is not drawn.
	 */
	protected void drawLabels(Graphics g) {
		setIncrement(numLabels);
		FontMetrics fm = g.getFontMetrics();
		g.setColor(lineGc.getLineColor());
		int maxY = globals.getMaxY();
		for (int i = 0; i <= numLabels; i++) {
			double val = axisStart;
			if (numLabels > 0) {
				// Values are spread evenly between the ends, whatever the tick counts are.
				val = axisStart + i * (axisEnd - axisStart) / numLabels;
			}
			int p = whereOnAxis(i, 1);
			if (p < 0) {
				continue;
			}
			String s = getLabel(val, i);
			if (side == 0) {
				// maxY - startPoint.y turns the axis line into AWT y; the label sits one major
				// tick length plus an ascent below it, centred on the step.
				g.drawString(s, p - fm.stringWidth(s) / 2,
					maxY - startPoint.y + getMajTickLength() + fm.getAscent());
			}
			else {
				// Right-aligned two pixels left of the major ticks, and roughly centred on the
				// step by half the ascent.
				g.drawString(s, startPoint.x - getMajTickLength() - 2 - fm.stringWidth(s),
					maxY - p + fm.getAscent() / 2);
			}
		}
	}

	/**
	 * Grid lines across the plot at each grid step.
	 */
	public void drawGrids(Graphics g) {
		setIncrement(numGrids);
		// Grid lines run from the axis points set by the last draw to the plot's far edge.
		int urX = (int) (globals.getMaxX() * plotarea.getUrX());
		int urY = (int) (globals.getMaxY() * plotarea.getUrY());
		for (int i = 0; i <= numGrids; i++) {
			int p = whereOnAxis(i, 2);
			if (side == 0) {
				gridGc.drawLine(g, p, startPoint.y, p, urY);
			}
			else {
				gridGc.drawLine(g, startPoint.x, p, urX, p);
			}
		}
	}

	/**
	 * Drawn over the data: the grids, when they are visible.
	 */
	public void drawOverlays(Graphics g) {
		if (getGridVis()) {
			drawGrids(g);
		}
	}

	public boolean getGridVis() {
		return gridVis;
	}

	public void setGridVis(boolean b) {
		gridVis = b;
	}

	public boolean getMajTickVis() {
		return majTickVis;
	}

	public void setMajTickVis(boolean b) {
		majTickVis = b;
	}

	public boolean getMinTickVis() {
		return minTickVis;
	}

	public void setMinTickVis(boolean b) {
		minTickVis = b;
	}

	public int getMajTickLength() {
		return majTickLength;
	}

	public int getMinTickLength() {
		return minTickLength;
	}

	public Gc getTickGc() {
		return tickGc;
	}
}
