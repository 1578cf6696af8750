/*
 * Feeds CandlestickDateReader a temporary CSV file through a Properties-backed GetParam and checks
 * the CandlestickDatum values it adds to the Chart. Each test writes the file, calls read, and
 * inspects the chart's single dataset. setUp runs before every test, so each test starts with a
 * new chart, and a new reader aimed at a new empty file. The cases cover comma- and
 * whitespace-separated rows, blank lines, a reread that replaces points in the same Dataset
 * object, a bad date, and short or missing input.
 */
package com.ve.kavachart.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ve.kavachart.chart.CandlestickDatum;
import com.ve.kavachart.chart.Chart;
import com.ve.kavachart.chart.Dataset;
import com.ve.kavachart.utility.GetParam;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CandlestickDateReaderTest {

	/**
	 * The reader yields no datum for this row: three rows written after it give exactly three
	 * points.
	 */
	static final String HEADER = "date,time,open,high,low,close\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File file;
	Chart chart;
	CandlestickDateReader reader;

	@Before
	public void setUp() throws IOException {
		file = tmp.newFile("data.csv");
		final Properties p = new Properties();
		p.setProperty("dataURL", file.toURI().toURL().toString());
		// The pattern has no separator between date and time, yet rows with a comma or space
		// between those columns parse to the right time, so the reader joins the two columns
		// before parsing.
		p.setProperty("inputDateFormat", "yyyy-MM-ddHH:mm");
		p.setProperty("dataset0Name", "ACME");
		// The colour is read as hex and becomes the dataset's line colour, as the first test
		// checks.
		p.setProperty("dataset0Color", "#336699");
		chart = new Chart();
		reader = new CandlestickDateReader(chart, new GetParam() {
			public String getParameter(String name) {
				return p.getProperty(name);
			}
		});
	}

	void write(String s) throws IOException {
		FileWriter w = new FileWriter(file);
		w.write(s);
		w.close();
	}

	/**
	 * Expected x in milliseconds, built in the default time zone, which the parsed rows must also
	 * use for the equality checks to hold.
	 */
	static double time(int day, int hour, int minute) {
		return new GregorianCalendar(2024, 0, day, hour, minute).getTimeInMillis();
	}

	/**
	 * Fails unless the read left exactly one dataset on the chart, then returns it.
	 */
	Dataset only() {
		assertEquals(1, chart.getNumDatasets());
		return chart.getDatasets()[0];
	}

	/**
	 * High is stored as y and low as y2, while open and close have their own getters.
	 */
	static void assertCandle(Object o, double x, double open, double high, double low,
			double close) {
		CandlestickDatum c = (CandlestickDatum) o;
		assertEquals(x, c.getX(), 0.0);
		assertEquals(high, c.getY(), 0.0);
		assertEquals(low, c.getY2(), 0.0);
		assertEquals(open, c.getOpen(), 0.0);
		assertEquals(close, c.getClose(), 0.0);
	}

	@Test
	public void readsRowsIntoOneDatasetAndReplacesThemOnTheNextRead() throws IOException {
		// The third row uses a space and tabs instead of commas and still parses into the same
		// five fields.
		write(HEADER + "2024-01-02,09:30,101.5,103.2,100.9,102.8\n"
			+ "2024-01-02,09:31,102.8,104.0,102.1,103.6\n"
			+ "2024-01-03 10:00\t103.6 105 103 104.5\n");
		reader.read();
		Dataset d = only();
		assertEquals("ACME", d.getName());
		assertEquals(new Color(0x336699), d.getGc().getLineColor());
		assertEquals(3, d.getData().size());
		assertCandle(d.getDataElementAt(0), time(2, 9, 30), 101.5, 103.2, 100.9, 102.8);
		assertCandle(d.getDataElementAt(1), time(2, 9, 31), 102.8, 104.0, 102.1, 103.6);
		assertCandle(d.getDataElementAt(2), time(3, 10, 0), 103.6, 105, 103, 104.5);

		// Two rows with a blank line between: the reread keeps the very same Dataset object but
		// holds only the new points.
		write(HEADER + "2024-01-04,11:15,1,4,0.5,2\n\n2024-01-05,12:00,2,3,1,2.5\n");
		reader.read();
		assertSame(d, only());
		assertEquals(2, d.getData().size());
		assertCandle(d.getDataElementAt(0), time(4, 11, 15), 1, 4, 0.5, 2);
		assertCandle(d.getDataElementAt(1), time(5, 12, 0), 2, 3, 1, 2.5);
	}

	@Test
	public void rowWithUnparseableDateGetsZeroX() throws IOException {
		// A date that fails to parse does not drop the row; its candle still gets all four prices,
		// with x set to 0.
		write(HEADER + "2024-01-02,09:30,1,2,0.5,1.5\nnot-a-date,09:31,3,4,2.5,3.5\n");
		reader.read();
		Dataset d = only();
		assertCandle(d.getDataElementAt(0), time(2, 9, 30), 1, 2, 0.5, 1.5);
		assertCandle(d.getDataElementAt(1), 0.0, 3, 4, 2.5, 3.5);
	}

	@Test
	public void shortRowsOrMissingDataLeaveTheDataAsItWas() throws IOException {
		write(HEADER + "2024-01-02,09:30,1,2,0.5,1.5\n");
		reader.read();
		Object before = only().getDataElementAt(0);

		// A row with five fields instead of six makes the whole read leave the previous point in
		// place, the identical object.
		write(HEADER + "2024-01-03,09:30,1,2,0.5\n");
		reader.read();
		assertEquals(1, only().getData().size());
		assertSame(before, only().getDataElementAt(0));

		// With the file gone, the read also leaves the data as it was rather than clearing it.
		file.delete();
		reader.read();
		assertEquals(1, only().getData().size());
		assertSame(before, only().getDataElementAt(0));
	}
}
