/*
 * A date axis that places ticks, grids and labels only over the part of its scale that lies inside
 * the data range. The data minimum and maximum are kept in dataStart and dataEnd and reported as
 * the axis start and end. whereOnAxis stretches and shifts each base-class position by them, and
 * positions that fall outside the plot come back as -200. Label formats are chosen again on each
 * draw from the scaling type.
 */
package com.ve.kavachart.parts;

import com.ve.kavachart.chart.Dataset;
import com.ve.kavachart.chart.DateAxis;
import com.ve.kavachart.chart.Plotarea;

import java.awt.Graphics;
import java.awt.Point;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class InsetDateAxis extends DateAxis {

	double dataStart, dataEnd;

	public InsetDateAxis() {
	}

	public InsetDateAxis(Dataset[] gDatasets, boolean gAscending, Plotarea
						 gPlotarea) {
		super(gDatasets, gAscending, gPlotarea);
	}


	public void draw(Graphics g) {
		// Clearing the format makes getLabel pick one again from the current scaling type.
		dateFormat = null;
		super.draw(g);
	}

	public void drawOverlays(Graphics g) {
		if (!globals.isThreeD()) {
			if (getGridVis()) {
				drawGrids(g);
			}
		}
	}

	protected void drawTicks(Graphics g) {
		if (getMajTickVis()) {
			switch (getSide()) {
				case 0:
					// On side 0, ticks rise from the plot area's bottom edge into it; startPoint
					// and endPoint also set the span whereOnAxis maps against.
					startPoint = new Point( (int) (globals.getMaxX() *
						plotarea.getLlX()), (int) (globals.getMaxY() *
						plotarea.
						getLlY()));
					int tickBase = startPoint.y;
					endPoint = new Point( (int) (globals.getMaxX() *
						plotarea.getUrX()), (int) (globals.getMaxY() *
						plotarea.
						getLlY()));
					increment = getIncrement(endPoint.x, startPoint.x,
											 numMajTicks);
					for (int i = 0; i < numMajTicks; i++) {
						getTickGc().drawLine(g, whereOnAxis(i, 4),
											 tickBase,
											 whereOnAxis(i, 4),
											 tickBase - getMajTickLength());
					}
					break;
				default:
					super.drawTicks(g);
					break;
			}
		}

		if (getMinTickVis()) {
			switch (getSide()) {
				case 0:
					startPoint = new Point( (int) (globals.getMaxX() *
						plotarea.getLlX()), (int) (globals.getMaxY() *
						plotarea.
						getLlY()));
					int tickBase = startPoint.y;
					endPoint = new Point( (int) (globals.getMaxX() *
						plotarea.getUrX()), (int) (globals.getMaxY() *
						plotarea.
						getLlY()));
					increment = getIncrement(endPoint.x, startPoint.x,
											 numMinTicks);
					for (int i = 0; i < numMinTicks; i++) {
						getTickGc().drawLine(g, whereOnAxis(i, 3),
											 tickBase,
											 whereOnAxis(i, 3),
											 tickBase - getMinTickLength()); //inside tick
					}
					break;
				default:
					super.drawTicks(g);
					break;
			}
		}
	}

	public double getAxisEnd() {
		return dataEnd;
	}

	public double getAxisStart() {
		return dataStart;
	}

	protected int getDayIncrement(Date start, Date end) {
		int diff = 0; //the date difference in days
		// Steps the shared calendar field one day at a time and leaves it at or after end; a start
		// not before end counts 0 days and gives 1.
		calendar.setTime(start);
		Calendar endCalendar = (Calendar) calendar.clone();
		endCalendar.setTime(end);
		while (calendar.before(endCalendar)) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			++diff;
		}
		if (diff <= 7) {
			return 1;
		}
		if (diff <= 14) {
			return 2;
		}
		if (diff <= 21) {
			return 3;
		}
		// Example: 30 days gives 10, which is raised to 14, the next multiple of the calendar's
		// maximum day-of-week value (7 for a Gregorian calendar).
		int increment = diff / 3;
		while (increment % calendar.getMaximum(Calendar.DAY_OF_WEEK) > 0) {
			++increment;
		}
		return increment;
	}

	protected int getHourIncrement(int hours) {
		// A user step size replaces the computed hour step.
		if (userStepSize == null) {
			return super.getHourIncrement(hours);
		}
		return userStepSize.intValue();
	}

	protected String getLabel(double val, int pos) {
		if (dateFormat == null) {
			// Types 1 to 3 get time formats and 4 to 7 get short date formats; any other type
			// leaves the format null, and the result also becomes the secondary format.
			switch (getScalingType()) {
				case 1: dateFormat = DateFormat.getTimeInstance();
					break;
				case 2:
					dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
					break;
				case 3:
					dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
					break;
				case 4:
					dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
					break;
				case 5:
					dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
					break;
				case 6:
					dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
					break;
				case 7:
					dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
					break;
			}
			secondaryUserDateFormat = dateFormat;
		}
		return super.getLabel(val, pos);
	}

	protected double getMaxValsFromData(int nmsets) {
		// Stored so getAxisEnd and whereOnAxis use the data range rather than the scaled one.
		dataEnd = super.getMaxValsFromData(nmsets);
		return dataEnd;
	}

	protected double getMinValsFromData(int nmsets) {
		dataStart = super.getMinValsFromData(nmsets);
		return dataStart;
	}


	protected int whereOnAxis(int ctr, int whichType) {
		//the following variables denote where the position would be in pixels;
		// i.e. 0 to the full width of the graph
		int initialPosition = super.whereOnAxis(ctr, whichType);
		initialPosition -= startPoint.x; //now initialPosition is 0 - whatever
		double positionAsPercent = initialPosition / ( (double) endPoint.x -
			startPoint.x);

		// Example: a plot 100 px wide, axis 0..20, data 5..15 gives expansion 2 and expanded
		// length 200. The shift is 200 * (0 - 5) / 20 = -50 px, so a base position of 50 maps to
		// 0.5 * 200 - 50 = 50, the middle of the data range.
		double expansionFactor = (axisEnd - axisStart) / (dataEnd - dataStart);
		//take the original pixels-long axis and expand it proportionately
		double axisLength = endPoint.x - startPoint.x;
		double expandedAxisLength = axisLength * expansionFactor;
		//now shift the axis along by a proportion
		double shiftFactor = (axisStart - dataStart) / (axisEnd - axisStart);
		double shiftPixels = expandedAxisLength * shiftFactor;

		double modifiedPosition = (initialPosition / axisLength) *
			expandedAxisLength +
			shiftPixels;
		int newPosition = (int) Math.round(modifiedPosition) + startPoint.x + 1;
		// A position outside the plot area returns -200, so whatever is drawn there lands beyond
		// the plot.
		if (newPosition <= endPoint.x && newPosition >= startPoint.x) {
			return newPosition;
		}
		return -200;
	}
}
