/*
 * Maps values into the plot rectangle in proportion to the axis ends, flipping y for AWT.
 */
package com.ve.kavachart.chart;

import java.awt.Point;

/**
 * Places data values in the plot by the ends of its x and y axes, and answers AWT points (y
 * down). A value on an axis with log scaling on is placed by its log10.
 */
public class DataTransform {

	Axis xAxis, yAxis;

	public DataTransform(Axis xAxis, Axis yAxis) {
		this.xAxis = xAxis;
		this.yAxis = yAxis;
	}

	public Point datumToPoint(Datum d) {
		return valueToPoint(d.getX(), d.getY());
	}

	Point valueToPoint(double x, double y) {
		// Size and plot area come from the x axis, so both axes must be attached to the same
		// chart.
		Globals g = xAxis.globals;
		Plotarea p = xAxis.plotarea;
		double px = place(xAxis, x, g.getMaxX() * p.getLlX(), g.getMaxX() * p.getUrX());
		double py = place(yAxis, y, g.getMaxY() * p.getLlY(), g.getMaxY() * p.getUrY());
		return new Point((int) Math.round(px), g.getMaxY() - (int) Math.round(py));
	}

	// from the low edge to the high edge as the value goes from the axis start to its end
	private double place(Axis a, double val, double low, double high) {
		if (a.getLogScaling()) {
			val = Math.log10(val);
		}
		double start = a.getAxisStart();
		double end = a.getAxisEnd();
		// A zero span puts every value on the low edge instead of dividing by zero.
		if (end == start) {
			return low;
		}
		// With ends 0 and 50 and edges 50 and 350, the value 20 lands at 50 + 0.4 * 300 = 170.
		return low + (val - start) / (end - start) * (high - low);
	}
}
