/*
 * Widens the base axis's data extent so that every value a datum carries counts.
 */
package com.ve.kavachart.chart;

/**
 * An axis whose data extent covers both y and y2 of each datum, as for high-low data.
 */
public class HiLoAxis extends Axis {

	public HiLoAxis() {
	}

	public HiLoAxis(Dataset[] datasets, boolean isXAxis, Plotarea p) {
		super(datasets, isXAxis, p);
	}

	double[] valuesOf(Datum d) {
		if (side == 0) {
			return super.valuesOf(d);
		}
		// The y axis takes both values, so a low below every high can set the start.
		return new double[] {d.getY(), d.getY2()};
	}
}
