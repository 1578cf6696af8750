/*
 * Pairs a line colour with a fill colour and draws lines in chart coordinates through the Globals
 * it is given.
 */
package com.ve.kavachart.chart;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Line and fill colours of a chart part. drawLine takes chart coordinates (y up) and flips them
 * for AWT with the chart's height.
 */
public class Gc {

	Color fillColor = Color.lightGray;
	Color lineColor = Color.black;
	/**
	 * Null after the no-argument constructor until Axis.attach sets it, and drawLine needs it.
	 */
	Globals globals;

	public Gc() {
	}

	public Gc(Globals g) {
		globals = g;
	}

	public void setFillColor(Color c) {
		fillColor = c;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public void setLineColor(Color c) {
		lineColor = c;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
		int maxY = globals.getMaxY();
		g.setColor(lineColor);
		// With maxY 300, chart y 36 becomes AWT y 264.
		g.drawLine(x1, maxY - y1, x2, maxY - y2);
	}
}
