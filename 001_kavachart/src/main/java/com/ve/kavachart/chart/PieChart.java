package com.ve.kavachart.chart;

/**
 * A chart type of its own; the SVG output tells it apart to place tooltips.
 */
public class PieChart extends Chart {
}
