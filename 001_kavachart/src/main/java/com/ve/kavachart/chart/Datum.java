/*
 * Holds one point for drawing and tooltips. The short constructors copy y into y2, so readers of
 * y2 such as HiLoAxis see the single value.
 */
package com.ve.kavachart.chart;

/**
 * One data point: x, y, a second value y2 (y where not given) and a label.
 */
public class Datum {

	double x, y, y2;
	String label;
	Globals globals;

	public Datum(double x, double y, Globals g) {
		this(x, y, y, null, 0, g);
	}

	public Datum(double x, double y, String label, int n, Globals g) {
		this(x, y, y, label, n, g);
	}

	// n is kept for callers that pass it; nothing reads it
	public Datum(double x, double y, double y2, String label, int n, Globals g) {
		this.x = x;
		this.y = y;
		this.y2 = y2;
		this.label = label;
		globals = g;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getY2() {
		return y2;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * y2 keeps its old value.
	 */
	public void setY(double y) {
		this.y = y;
	}

	public void setLabel(String s) {
		label = s;
	}
}
