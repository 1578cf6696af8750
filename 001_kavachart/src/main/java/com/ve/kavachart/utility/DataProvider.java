package com.ve.kavachart.utility;

import java.util.Enumeration;

/**
 * A source of datasets for a chart.
 */
public interface DataProvider {

	/**
	 * The provider's datasets, each a com.ve.kavachart.chart.Dataset.
	 */
	public Enumeration getDatasets();

	/**
	 * Changes whenever the provider's data changes, so a caller can tell when to redraw.
	 */
	public String getUniqueIdentifier();
}
