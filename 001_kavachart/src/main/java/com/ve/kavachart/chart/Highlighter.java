/*
 * Looks up, in the shared Globals, the outlines Chart recorded for a datum.
 */
package com.ve.kavachart.chart;

import java.awt.Point;

/**
 * Answers the outlines, in chart coordinates, that the last drawGraph drew for a datum.
 */
public class Highlighter {

	Globals globals;

	public Highlighter(Globals g) {
		globals = g;
	}

	/**
	 * One outline per drawn shape of the datum, or null when it was not drawn.
	 */
	public Point[][] getHighlightPointSet(Object datum) {
		// Null also before any drawGraph.
		return globals.getOutlines(datum);
	}
}
