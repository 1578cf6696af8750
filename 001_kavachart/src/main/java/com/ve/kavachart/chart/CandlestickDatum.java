/*
 * Extends Datum with open and close so Chart can draw a candle box; high and low fill y and y2,
 * which HiLoAxis reads for its extent.
 */
package com.ve.kavachart.chart;

/**
 * A candle: y is the high, y2 the low, and open and close are kept for the box.
 */
public class CandlestickDatum extends Datum {

	double open, close;

	public CandlestickDatum(double x, double high, double low, double open, double close,
			Globals g) {
		super(x, high, low, null, 0, g);
		this.open = open;
		this.close = close;
	}

	public double getOpen() {
		return open;
	}

	public double getClose() {
		return close;
	}
}
