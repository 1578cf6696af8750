/*
 * Fetches text from the URL in parameter dataURL, keeps each non-blank line as a tokenizer over
 * its commas, spaces and tabs, and hands the rows to a subclass. The subclass reads each row
 * column by column through getTimeElement and getDoubleElement, and adds each series with
 * getDatasetParameters, which names and colours a Dataset before adding it to the chart.
 */
package com.ve.kavachart.applet;

import com.ve.kavachart.chart.ChartInterface;
import com.ve.kavachart.chart.Dataset;
import com.ve.kavachart.chart.Datum;
import com.ve.kavachart.utility.GetParam;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads rows of dated data from the URL in parameter dataURL. Each non-blank line becomes a
 * StringTokenizer in dataBlockStrings; the subclass turns them into chart data.
 */
public abstract class DateStreamReader {

	protected ChartInterface chart;
	protected Vector dataBlockStrings = new Vector();
	GetParam params;
	// true until a conversion has completed
	boolean firstTime = true;

	public DateStreamReader(ChartInterface chart, GetParam params) {
		this.chart = chart;
		this.params = params;
	}

	/**
	 * Reads the stream and hands it to convertDataBlockToChartData. A stream that cannot be read
	 * is reported and leaves the chart as it was.
	 */
	public void read() {
		// Rows gather in a new Vector and replace dataBlockStrings only after a full, non-empty
		// read, so a failed or empty fetch leaves the previous rows and chart data in place.
		Vector rows = new Vector();
		String url = params.getParameter("dataURL");
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new URL(url).openStream()));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() > 0) {
					// A line such as "a, 1.5\t2" gives the tokens a, 1.5 and 2, because runs of
					// separators yield no empty tokens.
					rows.addElement(new StringTokenizer(line, ", \t"));
				}
			}
		} catch (IOException e) {
			System.out.println("can't read " + url + ": " + e);
			return;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		if (rows.size() == 0) {
			System.out.println("no data in " + url);
			return;
		}
		dataBlockStrings = rows;
		convertDataBlockToChartData(firstTime);
		// Cleared only when the subclass returns normally, so if conversion throws, the next read
		// still passes true.
		firstTime = false;
	}

	/**
	 * Turns dataBlockStrings into chart data; firstTime is true on the first read only.
	 */
	protected abstract void convertDataBlockToChartData(boolean firstTime);

	/**
	 * The row's next token, parsed as a date.
	 */
	protected double getTimeElement(int row) {
		StringTokenizer s = (StringTokenizer) dataBlockStrings.elementAt(row);
		// Consumes a token, so calls on a row must follow its column order; a row with no tokens
		// left throws NoSuchElementException.
		return dateParse(s.nextToken().trim());
	}

	/**
	 * The row's next token, as a number.
	 */
	protected double getDoubleElement(int row) {
		StringTokenizer s = (StringTokenizer) dataBlockStrings.elementAt(row);
		// A token that is not a number makes Double.valueOf throw NumberFormatException, and
		// nothing here catches it.
		return Double.valueOf(s.nextToken().trim()).doubleValue();
	}

	/**
	 * Milliseconds since the epoch, by the pattern in parameter inputDateFormat.
	 */
	protected long dateParse(String s) {
		String pattern = params.getParameter("inputDateFormat");
		if (pattern == null) {
			throw new IllegalArgumentException("no inputDateFormat");
		}
		try {
			// A new SimpleDateFormat is built on each call from the current parameter, using the
			// default time zone and locale.
			return new SimpleDateFormat(pattern).parse(s).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't parse " + s);
		}
	}

	/**
	 * Adds dataset n to the chart, named and coloured by its parameters, with a Datum for each x.
	 * y3 is not used.
	 */
	protected void getDatasetParameters(int n, double[] x, double[] y, double[] y2,
			double[] y3) {
		Dataset d = new Dataset();
		String name = params.getParameter("dataset" + n + "Name");
		d.setName(name == null ? "Dataset " + n : name);
		String color = params.getParameter("dataset" + n + "Color");
		if (color != null) {
			String hex = color.trim();
			if (hex.startsWith("#")) {
				hex = hex.substring(1);
			}
			try {
				// For "#ff0000" the hash is dropped and 0xff0000 gives red; when parsing fails the
				// dataset keeps its default Gc colours.
				Color c = new Color(Integer.parseInt(hex, 16));
				d.getGc().setLineColor(c);
				d.getGc().setFillColor(c);
			} catch (NumberFormatException e) {
				System.out.println("bad colour " + color);
			}
		}
		for (int i = 0; i < x.length; i++) {
			// y and y2 must hold at least x.length values.
			d.addDatum(new Datum(x[i], y[i], y2[i], null, 0, chart.getGlobals()));
		}
		chart.addDataset(d);
	}
}
