/*
 * Renders charts through Bean.getSVGBytes, or draws directly on SVGGraphics, and then inspects the
 * resulting SVG text. render builds a fixed chart of two datasets and applies name, value pairs to
 * the Bean. It then gunzips the bytes and parses them with a namespace-aware parser, so malformed
 * output fails before any string check. The tests cover the document frame, per-datum tooltips and
 * links, label templates, gradient and translucent fills, text escaping, curved shapes as paths,
 * and a child Graphics whose translation becomes a transform attribute.
 */
package com.ve.kavachart.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ve.kavachart.chart.Chart;
import com.ve.kavachart.chart.Dataset;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.zip.GZIPInputStream;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

public class SVGOutputTest {

	// 2024-01-02 and 2024-01-03 at noon UTC, in milliseconds
	static final double DAY1 = 1704196800000d, DAY2 = DAY1 + 86400000d;

	/** Renders a chart of two datasets through Bean.getSVGBytes with the given name, value pairs. */
	static String render(String[] props) throws Exception {
		Chart chart = new Chart();
		Dataset sales = new Dataset();
		sales.setName("Sales");
		sales.addPoint(DAY1, 10, "a");
		sales.addPoint(DAY2, 20, "b");
		Dataset costs = new Dataset();
		costs.setName("Costs");
		costs.addPoint(DAY1, 5, "c");
		costs.addPoint(DAY2, 15, "d");
		chart.addDataset(sales);
		chart.addDataset(costs);
		Bean bean = new Bean(chart);
		// props alternates names and values, so its length must be even; an odd length throws when
		// the last value is read.
		for (int i = 0; i < props.length; i += 2)
			bean.setProperty(props[i], props[i + 1]);
		// getSVGBytes returns gzip data, so it is unzipped before reading.
		String svg = read(new GZIPInputStream(new ByteArrayInputStream(bean.getSVGBytes())));
		// well formed and namespace-valid: parses without fetching the DTD
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Parsed from ISO-8859-1 bytes, the encoding the XML declaration names, so every character
		// round-trips.
		f.newDocumentBuilder().parse(new ByteArrayInputStream(svg.getBytes("ISO-8859-1")));
		return svg;
	}

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		// Decoded one char per byte as ISO-8859-1, matching the declared encoding.
		return out.toString("ISO-8859-1");
	}

	static int count(String s, String part) {
		// Counts literal occurrences of part. Split with limit -1 keeps trailing empty pieces, so
		// n matches always give n+1 pieces: count("aXbX", "X") splits into a, b and an empty
		// piece, giving 3 - 1 = 2. Quoting stops part from being read as a regex.
		return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void chartBecomesWholeDocumentWithoutTooltips() throws Exception {
		String svg = render(new String[0]);
		assertTrue(svg.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"));
		assertTrue(svg.contains("<script type=\"text/ecmascript\">"));
		assertTrue(svg.contains("<defs>"));
		assertTrue(svg.contains("<line "));
		assertTrue(svg.contains("<rect "));
		assertTrue(svg.contains("<text "));
		assertTrue(svg.trim().endsWith("</svg>"));
		// No mouse handlers appear unless useToolTips is set.
		assertFalse(svg.contains("onmouseover"));
	}

	@Test
	public void tooltipsAndLinksPerDatum() throws Exception {
		String svg = render(new String[] {"useToolTips", "true",
			"dataset0Links", "http://x.example/?a=1&b=2,http://y.example/",
			"dataset0Targets", "_top",
			"dwellUseDatasetName", "true", "dwellUseString", "true", "dwellUseXValue", "true"});
		// datasets are walked from the top: Costs gets o1 and o2, Sales o3 and o4
		assertEquals(4, count(svg, "onmouseover="));
		for (int n = 1; n <= 4; n++) {
			assertTrue(svg.contains(" id=\"o" + n + "\" />"));
			assertTrue(svg.contains("id=\"o" + n + "tip\""));
			assertTrue(svg.contains("onmouseover=\"tooltip('o" + n + "',1)\""));
		}
		// Only dataset 0, Sales, has links, one per datum: the first link sits between the
		// tooltips for o2 and o3, so it wraps the first Sales datum, and its ampersand is escaped
		// as &amp;.
		assertEquals(2, count(svg, "<a xlink:href="));
		assertEquals(2, count(svg, "</a>"));
		int link = svg.indexOf("<a xlink:href=\"http://x.example/?a=1&amp;b=2\" target=\"_top\">");
		assertTrue(svg.indexOf("tooltip('o2',1)") < link && link < svg.indexOf("tooltip('o3',1)"));
		// Only one target was given, so the second link falls back to _blank.
		assertTrue(svg.contains("<a xlink:href=\"http://y.example/\" target=\"_blank\">"));
		// name, label, x and y; y2 stays hidden
		assertTrue(svg.contains("id=\"o1tt0\" >Costs</text>"));
		assertTrue(svg.contains("id=\"o1tt1\" >c</text>"));
		// With no dwellXDateFormat set, x is printed with the default NumberFormat, as a plain
		// number rather than a date.
		assertTrue(svg.contains("id=\"o1tt2\" >" + NumberFormat.getNumberInstance().format(DAY1) + "</text>"));
		assertTrue(svg.contains("id=\"o1tt3\" >5</text>"));
		assertFalse(svg.contains("o1tt4"));
	}

	@Test
	public void labelTemplateGivesStyledPiecesAndDates() throws Exception {
		String svg = render(new String[] {"useToolTips", "true",
			"dwellLabelTemplate", "<b><label></b> on <x><br>y=<y>", "dwellXDateFormat", "yyyy-MM-dd"});
		// The template is cut at its tags into separate text pieces: <b> makes piece 0 bold, </b>
		// returns to normal style, <x> becomes the date in dwellXDateFormat, and <br> starts piece
		// 2.
		assertTrue(svg.matches("(?s).*font-weight:bold;[^>]*id=\"o3tt0\" >a</text>.*"));
		assertTrue(svg.matches("(?s).*font-style:normal;stroke[^>]*id=\"o3tt1\" > on 2024-01-02</text>.*"));
		assertTrue(svg.contains("id=\"o3tt2\" >y=10</text>"));
	}

	@Test
	public void svgGraphicsFillsTextAndPlainOutput() throws Exception {
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		SVGGraphics g = new SVGGraphics(image.createGraphics(), 100, 100);
		// Uncompressed, so getBytes can be read as text directly.
		g.useCompression = false;
		// Each gradient fill gets its own definition, numbered g0 and g1 in drawing order and
		// referenced by url.
		g.setPaint(new GradientPaint(0, 0, Color.red, 10, 0, Color.blue));
		g.fillRect(0, 0, 10, 10);
		g.fillRect(10, 0, 10, 10);
		// Alpha 128 gives a hex fill plus fill-opacity 128/255, about 0.502.
		g.setColor(new Color(0, 0, 128, 128));
		g.fillRect(20, 0, 10, 10);
		// Text is escaped for <, & and double quotes.
		g.drawString("a<b & \"c\"", 5, 50);
		String svg = read(new ByteArrayInputStream(g.getBytes()));
		assertTrue(svg.startsWith("<?xml"));
		assertTrue(svg.indexOf("id=\"g0\"") < svg.indexOf("id=\"g1\""));
		assertTrue(svg.contains("fill:url(#g0);"));
		assertTrue(svg.contains("fill:url(#g1);"));
		assertTrue(svg.contains("fill:#000080;fill-opacity:" + (128 / 255d) + ";"));
		assertTrue(svg.contains(">a&lt;b &amp; &quot;c&quot;</text>"));
	}

	@Test
	public void svgGraphicsCurvesSolidPaintAndChildGraphics() throws Exception {
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		SVGGraphics g = new SVGGraphics(image.createGraphics(), 100, 100);
		g.useCompression = false;
		// An ellipse is neither a line nor a rect, so draw and fill each emit a path, two in all.
		g.draw(new Ellipse2D.Double(0, 0, 10, 10));
		g.setPaint(Color.red);
		g.fill(new Ellipse2D.Double(0, 0, 10, 10));
		// getPaint returns the last paint set, whether a Color or a GradientPaint.
		assertEquals(Color.red, g.getPaint());
		GradientPaint gradient = new GradientPaint(0, 0, Color.red, 10, 0, Color.blue);
		g.setPaint(gradient);
		assertEquals(gradient, g.getPaint());
		// Lines drawn after the gradient is set are still stroked red, the last solid colour. The
		// child's translate appears only as a transform on the child's own line, and the parent's
		// later line has none.
		Graphics child = g.create();
		child.translate(30, 40);
		child.drawLine(0, 0, 1, 1);
		child.dispose();
		g.drawLine(2, 2, 3, 3);
		String svg = read(new ByteArrayInputStream(g.getBytes()));
		assertEquals(2, count(svg, "<path "));
		assertTrue(svg.contains("stroke:none;fill:#ff0000;"));
		assertTrue(svg.contains("y2=\"1\" style=\"stroke:#ff0000;fill:none;\"  transform=\"translate(30,40) \""));
		assertTrue(svg.contains("y2=\"3\" style=\"stroke:#ff0000;fill:none;\" />"));
	}
}
