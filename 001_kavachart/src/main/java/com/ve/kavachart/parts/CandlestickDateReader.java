/*
 * Turns a block of tokenized text rows into candlestick points on the chart's last dataset. The
 * first row is dropped as headers. Each row's first two tokens are joined and parsed as its time,
 * and the tokens after them are read as open, high, low and close.
 */
package com.ve.kavachart.parts;

import com.ve.kavachart.applet.DateStreamReader;
import com.ve.kavachart.chart.CandlestickDatum;
import com.ve.kavachart.chart.ChartInterface;
import com.ve.kavachart.chart.Dataset;
import com.ve.kavachart.utility.GetParam;

import java.util.StringTokenizer;
import java.util.Vector;

public class CandlestickDateReader extends DateStreamReader {


	public CandlestickDateReader(ChartInterface c, GetParam g) {
		super(c, g);
	}

	protected void convertDataBlockToChartData(boolean firstTime) {
		double dummy[] = {0.0};
		// The header row goes before numRows is taken, so every array covers data rows only.
		dataBlockStrings.removeElementAt(0); // assume top line is col headers

		//Toggle reverseOrder to change sort order
		boolean lycosData = true;
		boolean reverseOrder = false;

		if (reverseOrder) { // reverse the order of the data.
			Vector v = new Vector();
			for (int i = 0; i < dataBlockStrings.size(); i++) {
				v.addElement(dataBlockStrings.
							 elementAt(dataBlockStrings.size() - i - 1));
			}
			dataBlockStrings = v;
		}

		int numRows = dataBlockStrings.size();
		double x[] = new double[numRows];
		double high[] = new double[numRows];
		double low[] = new double[numRows];
		double open[] = new double[numRows];
		double close[] = new double[numRows];

		int i;
		for (i = 0; i < numRows; i++) {
			// getLycosTime consumes each row's first two tokens, so the column count and the price
			// reads below start after the date.
			if (lycosData) {
				x[i] = getLycosTime(i);
			}
			else {
				x[i] = getTimeElement(i);
			}
		}
		// countTokens counts only the tokens still left in the first row after the date was read,
		// so at least four values must remain for open, high, low and close.
		int relevantColumns = ( (StringTokenizer) dataBlockStrings.elementAt(0)).
			countTokens();
		if (relevantColumns < 4) {
			System.out.println("not enough columns: " + relevantColumns);
			return;
		}

		// Each field takes one pass over all rows, in open, high, low, close order.
		for (i = 0; i < numRows; i++) {
			open[i] = getDoubleElement(i);
		}
		for (i = 0; i < numRows; i++) {
			high[i] = getDoubleElement(i);
		}
		for (i = 0; i < numRows; i++) {
			low[i] = getDoubleElement(i);
		}
		for (i = 0; i < numRows; i++) {
			close[i] = getDoubleElement(i);
		}

		if (firstTime) {
			getDatasetParameters(0, dummy, dummy, dummy, dummy);
		}

		// Points always go into the last dataset, and its old points are cleared first so a reread
		// replaces them instead of appending.
		Dataset d = (chart.getDatasets())[chart.getNumDatasets() - 1];
		d.getData().removeAllElements();
		for (i = 0; i < x.length; i++) {
			CandlestickDatum cd = new CandlestickDatum(x[i], high[i], low[i],
				open[i], close[i], chart.getGlobals());
			d.getData().addElement(cd);
		}
	}

	protected double getLycosTime(int row) {
		StringTokenizer s = (StringTokenizer) dataBlockStrings.elementAt(row);
		// The two tokens are joined with no separator between them; a string dateParse rejects
		// becomes time 0.0.
		String dateString = s.nextToken().trim() + s.nextToken().trim();
		try {
			return dateParse(dateString);
		} catch (IllegalArgumentException e) {
			System.out.println("can't parse " + dateString);
			return 0.0;
		}
	}
}
