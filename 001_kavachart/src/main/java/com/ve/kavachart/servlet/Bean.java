/*
 * Wraps a ChartInterface with a table of string properties and produces SVG output from it.
 * getSVGBytes draws the chart onto an SVGGraphics, sets useToolTips from its property, and passes
 * this Bean to getLinkMap before taking the bytes. The dwell fields and getDwellLabel*String
 * helpers turn a Datum into tooltip text, and need initializeToolTipVars to have built the formats
 * first.
 */
package com.ve.kavachart.servlet;

import com.ve.kavachart.chart.ChartInterface;
import com.ve.kavachart.chart.Datum;
import com.ve.kavachart.chart.Globals;
import com.ve.kavachart.utility.ParameterParser;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Holds a chart and its string properties, and renders the chart as a gzipped SVG document.
 * SVGGraphics reads the fields below to build tooltips and links.
 */
public class Bean {

	ChartInterface chart;
	ParameterParser parser = new ParameterParser();
	Hashtable properties = new Hashtable();

	// tooltip settings, filled in by initializeToolTipVars
	boolean useToolTips = false;
	String dwellLabelTemplate = null;
	boolean dwellUseDatasetName = false;
	boolean dwellUseString = false;
	boolean dwellUseXValue = false;
	boolean dwellUseYValue = true;
	boolean dwellUseY2Value = false;
	// null until initializeToolTipVars runs; SVGGraphics checks this
	Format dwellXLabelFormat = null;
	NumberFormat dwellYLabelFormat = null;

	public Bean(ChartInterface chart) {
		this.chart = chart;
	}

	public void setProperty(String name, String value) {
		// A null value removes the property, so getProperty then gives null, as for one never set.
		if (value == null)
			properties.remove(name);
		else
			properties.put(name, value);
	}

	public String getProperty(String name) {
		return (String) properties.get(name);
	}

	/**
	 * Reads the dwell properties. Only "true" turns a field on, except the y value, which shows
	 * unless set to "false". x is shown as a date when dwellXDateFormat holds a pattern.
	 */
	void initializeToolTipVars() {
		dwellUseDatasetName = "true".equalsIgnoreCase(getProperty("dwellUseDatasetName"));
		dwellUseString = "true".equalsIgnoreCase(getProperty("dwellUseString"));
		dwellUseXValue = "true".equalsIgnoreCase(getProperty("dwellUseXValue"));
		// Anything but "false", a missing property included, leaves y shown.
		dwellUseYValue = !"false".equalsIgnoreCase(getProperty("dwellUseYValue"));
		dwellUseY2Value = "true".equalsIgnoreCase(getProperty("dwellUseY2Value"));
		dwellLabelTemplate = getProperty("dwellLabelTemplate");

		String datePattern = getProperty("dwellXDateFormat");
		// An invalid pattern makes SimpleDateFormat throw IllegalArgumentException here.
		if (datePattern != null)
			dwellXLabelFormat = new SimpleDateFormat(datePattern);
		else
			dwellXLabelFormat = NumberFormat.getNumberInstance();
		dwellYLabelFormat = NumberFormat.getNumberInstance();
	}

	String getDwellLabelLabelString(Datum d) {
		// no label reads as empty, so the tooltip can still be measured
		if (d.getLabel() == null) return "";
		return d.getLabel();
	}

	String getDwellLabelXString(Datum d) {
		// a date format reads x as milliseconds since the epoch
		if (dwellXLabelFormat instanceof DateFormat)
			return dwellXLabelFormat.format(new Date((long) d.getX()));
		// initializeToolTipVars stores only a DateFormat or a NumberFormat, so after it runs this
		// cast holds.
		return ((NumberFormat) dwellXLabelFormat).format(d.getX());
	}

	String getDwellLabelYString(Datum d) {
		return dwellYLabelFormat.format(d.getY());
	}

	String getDwellLabelY2String(Datum d) {
		// y2 shares the y format; for data made without a second value it repeats y.
		return dwellYLabelFormat.format(d.getY2());
	}

	/**
	 * Draws the chart on an SVGGraphics over an image of the chart's size, adds the tooltips and
	 * links when property useToolTips is "true", and returns the gzipped document.
	 */
	public byte[] getSVGBytes() throws IOException {
		Globals globals = chart.getGlobals();
		int w = globals.getMaxX();
		int h = globals.getMaxY();
		// The image only supplies a Graphics2D, sized to the chart, for SVGGraphics to wrap.
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		SVGGraphics svg = new SVGGraphics(g2, w, h);

		chart.drawGraph(svg);
		// Read after drawing and before getLinkMap, which receives this Bean.
		useToolTips = "true".equalsIgnoreCase(getProperty("useToolTips"));
		svg.getLinkMap(this);
		byte[] bytes = svg.getBytes();
		g2.dispose();
		return bytes;
	}
}
