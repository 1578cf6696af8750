/*
 * Fixes the plot corners as fractions that Chart, Axis and DataTransform multiply by the chart
 * size.
 */
package com.ve.kavachart.chart;

/**
 * Where the plot sits in the chart: the lower-left and upper-right corners as fractions of the
 * chart size, measured from the bottom left. The margins leave room for the axis labels.
 */
public class Plotarea {

	/**
	 * On a 400 by 300 chart the plot spans roughly x 48 to 380 and y 36 to 276.
	 */
	double llX = 0.12, llY = 0.12, urX = 0.95, urY = 0.92;

	public double getLlX() {
		return llX;
	}

	public double getLlY() {
		return llY;
	}

	public double getUrX() {
		return urX;
	}

	public double getUrY() {
		return urY;
	}
}
