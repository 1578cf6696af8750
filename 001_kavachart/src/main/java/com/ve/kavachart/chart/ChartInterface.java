/*
 * Lets DateStreamReader and Bean fill and draw charts without knowing the concrete chart class.
 */
package com.ve.kavachart.chart;

import java.awt.Graphics;

/**
 * What readers and renderers need of a chart.
 */
public interface ChartInterface {

	/**
	 * An array of Chart.MAX_DATASETS slots; slots not in use are null.
	 */
	public Dataset[] getDatasets();

	public int getNumDatasets();

	public Globals getGlobals();

	/**
	 * Puts the dataset in the next free slot.
	 */
	public void addDataset(Dataset d);

	public void drawGraph(Graphics g);
}
