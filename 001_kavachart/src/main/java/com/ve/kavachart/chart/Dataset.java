/*
 * Collects Datum objects in insertion order, with a Gc whose colours Chart uses for lines and
 * point squares.
 */
package com.ve.kavachart.chart;

import java.util.Vector;

/**
 * A named series of Datum, drawn in the colours of its Gc.
 */
public class Dataset {

	String name;
	Vector data = new Vector();
	Gc gc = new Gc();

	public Dataset() {
	}

	public void setName(String s) {
		name = s;
	}

	public String getName() {
		return name;
	}

	public void addPoint(double x, double y, String label) {
		// y2 equals y, and no Globals is attached.
		data.addElement(new Datum(x, y, label, 0, null));
	}

	public void addDatum(Datum d) {
		data.addElement(d);
	}

	/**
	 * The Vector of Datum itself, so callers may add to it or clear it.
	 */
	public Vector getData() {
		return data;
	}

	public Datum getDataElementAt(int i) {
		return (Datum) data.elementAt(i);
	}

	public Gc getGc() {
		return gc;
	}
}
