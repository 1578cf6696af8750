/*
 * Carries the chart size, which Chart.resize sets and every part reads, plus the outline table
 * that Chart fills while drawing and Highlighter reads back.
 */
package com.ve.kavachart.chart;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Settings shared by a chart and its parts: the chart size in pixels, and the outline of each
 * datum as the last drawGraph drew it.
 */
public class Globals {

	int maxX = 400;
	int maxY = 300;
	boolean threeD = false;
	// Datum to a Vector of Point[] outlines, in chart coordinates
	Hashtable outlines = new Hashtable();

	public int getMaxX() {
		return maxX;
	}

	public int getMaxY() {
		return maxY;
	}

	public boolean isThreeD() {
		return threeD;
	}

	void addOutline(Object datum, Point[] outline) {
		// Datum does not override equals, so entries are keyed by the datum object, and each drawn
		// shape adds one outline.
		Vector v = (Vector) outlines.get(datum);
		if (v == null) {
			v = new Vector();
			outlines.put(datum, v);
		}
		v.addElement(outline);
	}

	Point[][] getOutlines(Object datum) {
		Vector v = (Vector) outlines.get(datum);
		if (v == null) {
			return null;
		}
		Point[][] p = new Point[v.size()][];
		// Gives a new outer array on each call, holding the stored Point arrays.
		v.copyInto(p);
		return p;
	}
}
