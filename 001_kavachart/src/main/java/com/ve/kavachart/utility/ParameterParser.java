/*
 * Parses parameter strings: a comma list into a String array by way of a Vector, and a font spec
 * through Font.decode.
 */
package com.ve.kavachart.utility;

import java.awt.Font;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads list and font values out of parameter strings.
 */
public class ParameterParser {

	/**
	 * Splits a comma-separated list. Empty items are dropped, so "a,b,c," gives a, b and c.
	 */
	public String[] getLabels(String list) {
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(list, ",");
		while (st.hasMoreTokens()) {
			v.addElement(st.nextToken());
		}
		// The array is sized from the Vector after tokenizing, so an empty or all-comma list
		// yields a zero-length array.
		String[] labels = new String[v.size()];
		v.copyInto(labels);
		return labels;
	}

	/**
	 * Reads a font in Font.decode form, such as "Serif-bold-14".
	 */
	public Font getFont(String spec) {
		return Font.decode(spec);
	}
}
