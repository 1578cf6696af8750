/*
 * Holds up to twenty dataset slots and shares that array, its Globals and its Plotarea with both
 * axes through attach. drawGraph fills the background, outlines the plot, scales and draws the
 * axes, places each datum through a DataTransform built from the fresh ends, and records each
 * drawn shape's outline in Globals for Highlighter. Grid lines come last, over the data.
 */
package com.ve.kavachart.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * A chart of up to MAX_DATASETS datasets over an x and a y axis. Each dataset is drawn as a line
 * through its points with a small square at each; a CandlestickDatum is drawn as a low-high line
 * with an open-close box.
 */
public class Chart implements ChartInterface {

	public static final int MAX_DATASETS = 20;

	/**
	 * This same array is handed to both axes, so datasets added later are seen when they scale.
	 */
	Dataset[] datasets = new Dataset[MAX_DATASETS];
	Globals globals = new Globals();
	Plotarea plotarea = new Plotarea();
	Axis xAxis, yAxis;
	Color background = Color.white;

	public Chart() {
		setXAxis(new Axis());
		setYAxis(new Axis());
	}

	/**
	 * Only records the size; nothing is refitted until the next drawGraph.
	 */
	public void resize(int width, int height) {
		globals.maxX = width;
		globals.maxY = height;
	}

	public void setXAxis(Axis a) {
		xAxis = a;
		a.attach(datasets, plotarea, globals, 0);
	}

	public Axis getXAxis() {
		return xAxis;
	}

	public void setYAxis(Axis a) {
		yAxis = a;
		a.attach(datasets, plotarea, globals, 1);
	}

	public Axis getYAxis() {
		return yAxis;
	}

	public Dataset[] getDatasets() {
		return datasets;
	}

	public int getNumDatasets() {
		int n = 0;
		for (int i = 0; i < datasets.length; i++) {
			if (datasets[i] != null) {
				n++;
			}
		}
		return n;
	}

	public Globals getGlobals() {
		return globals;
	}

	public void addDataset(Dataset d) {
		// When all slots are full the dataset is dropped without notice.
		for (int i = 0; i < datasets.length; i++) {
			if (datasets[i] == null) {
				datasets[i] = d;
				return;
			}
		}
	}

	public void drawGraph(Graphics g) {
		int w = globals.getMaxX();
		int h = globals.getMaxY();
		g.setColor(background);
		g.fillRect(0, 0, w, h);
		int llx = (int) (w * plotarea.getLlX());
		int urx = (int) (w * plotarea.getUrX());
		// Turns the plot edges into AWT y, which counts down from the top.
		int top = h - (int) (h * plotarea.getUrY());
		int bottom = h - (int) (h * plotarea.getLlY());
		g.setColor(Color.black);
		g.drawRect(llx, top, urx - llx, bottom - top);

		// The axes are scaled before the DataTransform is built, because it reads their ends as
		// they stand.
		xAxis.scale();
		yAxis.scale();
		xAxis.draw(g);
		yAxis.draw(g);

		// Emptied on each draw, so the outlines describe only this one.
		globals.outlines.clear();
		DataTransform t = new DataTransform(xAxis, yAxis);
		for (int i = 0; i < datasets.length; i++) {
			if (datasets[i] != null) {
				drawDataset(g, t, datasets[i]);
			}
		}
		xAxis.drawOverlays(g);
		yAxis.drawOverlays(g);
	}

	private void drawDataset(Graphics g, DataTransform t, Dataset d) {
		Gc gc = d.getGc();
		// Reset for each dataset so lines never join two datasets; candles leave it unchanged, so
		// a line passes over them.
		Point last = null;
		for (int j = 0; j < d.getData().size(); j++) {
			Datum dat = d.getDataElementAt(j);
			if (dat instanceof CandlestickDatum) {
				drawCandle(g, t, gc, (CandlestickDatum) dat);
				continue;
			}
			Point p = t.datumToPoint(dat);
			g.setColor(gc.getLineColor());
			if (last != null) {
				g.drawLine(last.x, last.y, p.x, p.y);
			}
			g.setColor(gc.getFillColor());
			g.fillRect(p.x - 2, p.y - 2, 5, 5);
			// The outline is the 5-pixel square plus one pixel on each side.
			record(dat, p.x - 3, p.y - 3, p.x + 3, p.y + 3);
			last = p;
		}
	}

	private void drawCandle(Graphics g, DataTransform t, Gc gc, CandlestickDatum c) {
		Point high = t.valueToPoint(c.getX(), c.getY());
		Point low = t.valueToPoint(c.getX(), c.getY2());
		Point open = t.valueToPoint(c.getX(), c.getOpen());
		Point close = t.valueToPoint(c.getX(), c.getClose());
		int top = Math.min(open.y, close.y);
		// At least one pixel high, so an equal open and close still shows.
		int height = Math.max(1, Math.abs(open.y - close.y));
		g.setColor(gc.getLineColor());
		g.drawLine(high.x, high.y, low.x, low.y);
		g.setColor(gc.getFillColor());
		g.fillRect(high.x - 3, top, 7, height);
		g.setColor(gc.getLineColor());
		g.drawRect(high.x - 3, top, 7, height);
		// The outline spans the candle's width and its whole high-low line.
		record(c, high.x - 3, high.y, high.x + 4, low.y);
	}

	// keeps the rectangle between two AWT corners as the datum's outline, in chart coordinates
	private void record(Datum d, int x1, int y1, int x2, int y2) {
		int h = globals.getMaxY();
		Point[] outline = {new Point(x1, h - y1), new Point(x2, h - y1), new Point(x2, h - y2),
			new Point(x1, h - y2)};
		globals.addOutline(d, outline);
	}
}
