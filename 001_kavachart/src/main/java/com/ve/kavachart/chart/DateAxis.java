/*
 * Replaces numeric scaling with calendar scaling. scale measures the data span, picks a unit and a
 * whole step in it, rounds the start down to that unit with cutTo, and steps the Calendar forward
 * past the last value. The step count becomes the number of labels, ticks and grids, which the
 * base class spaces evenly between the new ends, and getLabel picks its pattern by the recorded
 * scalingType. scale ignores autoScale and logScaling and always refits from the data.
 */
package com.ve.kavachart.chart;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * An axis of dates: values are milliseconds since the epoch. Scaling picks a unit from the data
 * extent (1 seconds, 2 minutes, 3 hours, 4 days, 5 weeks, 6 months, 7 years) and a step in it.
 */
public class DateAxis extends Axis {

	static final long SECOND = 1000;
	static final long MINUTE = 60 * SECOND;
	static final long HOUR = 60 * MINUTE;
	static final long DAY = 24 * HOUR;

	protected Calendar calendar = Calendar.getInstance();
	protected Integer userStepSize = null;
	protected DateFormat dateFormat = null;
	protected DateFormat secondaryUserDateFormat = null;
	int scalingType = 0;

	public DateAxis() {
	}

	public DateAxis(Dataset[] datasets, boolean isXAxis, Plotarea p) {
		super(datasets, isXAxis, p);
	}

	/**
	 * Starts at the data's start cut to the unit, and sets the label, tick and grid counts to the
	 * steps that reach the data's end.
	 */
	public void scale() {
		int nmsets = datasetsInUse();
		if (nmsets == 0) {
			return;
		}
		double low = getMinValsFromData(nmsets);
		double hi = getMaxValsFromData(nmsets);
		Date start = new Date((long) low);
		Date end = new Date((long) hi);
		// For a 90-minute span the minute branch applies: stepOf(90) rejects 1, 2, 5 and 10 (still
		// 9 units at 10) and picks 15, giving 6 steps.
		long span = (long) (hi - low);
		int field;
		int step;
		if (span <= 2 * MINUTE) {
			scalingType = 1;
			field = Calendar.SECOND;
			step = stepOf(span / SECOND);
		}
		else if (span <= 2 * HOUR) {
			scalingType = 2;
			field = Calendar.MINUTE;
			step = stepOf(span / MINUTE);
		}
		else if (span <= 2 * DAY) {
			scalingType = 3;
			field = Calendar.HOUR_OF_DAY;
			step = getHourIncrement((int) (span / HOUR));
		}
		else if (span <= 60 * DAY) {
			scalingType = 4;
			field = Calendar.DAY_OF_MONTH;
			step = getDayIncrement(start, end);
		}
		else if (span <= 182 * DAY) {
			scalingType = 5;
			field = Calendar.WEEK_OF_YEAR;
			// At most six steps plus one: 100 days is 14 weeks, so the step is 14 / 6 + 1 = 3
			// weeks.
			step = (int) (span / (7 * DAY)) / 6 + 1;
		}
		else if (span <= 4 * 365 * DAY) {
			scalingType = 6;
			field = Calendar.MONTH;
			step = stepOf(span / (30 * DAY));
		}
		else {
			scalingType = 7;
			field = Calendar.YEAR;
			step = stepOf(span / (365 * DAY));
		}
		if (step < 1) {
			step = 1;
		}
		calendar.setTime(start);
		cutTo(scalingType);
		axisStart = calendar.getTime().getTime();
		int n = 0;
		// The check on n forces at least one step, so a start equal to the end still spans one
		// unit.
		while (n == 0 || calendar.getTime().getTime() < hi) {
			calendar.add(field, step);
			n++;
		}
		axisEnd = calendar.getTime().getTime();
		numLabels = numMajTicks = numMinTicks = numGrids = n;
	}

	// the first of 1, 2, 5, 10, 15 and 30 that splits units into eight steps or fewer
	private static int stepOf(long units) {
		int[] steps = {1, 2, 5, 10, 15, 30};
		for (int i = 0; i < steps.length; i++) {
			if (units / steps[i] <= 8) {
				return steps[i];
			}
		}
		// Past 30, 400 units gives 400 / 8 + 1 = 51.
		return (int) (units / 8) + 1;
	}

	// clears the calendar's fields below the unit
	private void cutTo(int type) {
		calendar.set(Calendar.MILLISECOND, 0);
		if (type >= 2) {
			calendar.set(Calendar.SECOND, 0);
		}
		if (type >= 3) {
			calendar.set(Calendar.MINUTE, 0);
		}
		if (type >= 4) {
			calendar.set(Calendar.HOUR_OF_DAY, 0);
		}
		if (type == 5) {
			// Moves to the first day of the current week, by the calendar locale's week start.
			calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
		}
		if (type >= 6) {
			calendar.set(Calendar.DAY_OF_MONTH, 1);
		}
		if (type == 7) {
			calendar.set(Calendar.MONTH, Calendar.JANUARY);
		}
	}

	/**
	 * 0 before the axis has been scaled.
	 */
	public int getScalingType() {
		return scalingType;
	}

	public void setUserStepSize(int step) {
		userStepSize = new Integer(step);
	}

	/**
	 * Hours a step for an extent of the given hours.
	 */
	protected int getHourIncrement(int hours) {
		if (hours <= 8) {
			return 1;
		}
		if (hours <= 16) {
			return 2;
		}
		if (hours <= 24) {
			return 3;
		}
		// Hours are truncated first, so 20.5 hours counts as 20 and gives 3.
		return 6;
	}

	/**
	 * Days a step between two dates.
	 */
	protected int getDayIncrement(Date start, Date end) {
		long days = (end.getTime() - start.getTime()) / DAY;
		if (days <= 8) {
			return 1;
		}
		// 20 days gives 20 / 8 + 1 = 3.
		return (int) (days / 8) + 1;
	}

	/**
	 * Formats the value as a date: with secondaryUserDateFormat where set, else with dateFormat,
	 * which is chosen by scaling type when it is null.
	 */
	protected String getLabel(double val, int pos) {
		if (dateFormat == null) {
			String[] patterns = {"MMM d, yyyy HH:mm", "HH:mm:ss", "HH:mm", "MMM d HH:mm",
				"MMM d", "MMM d", "MMM yyyy", "yyyy"};
			// Built once from the unit in force at the first label; a later rescale to another
			// unit keeps this pattern.
			dateFormat = new SimpleDateFormat(patterns[scalingType]);
		}
		DateFormat f = secondaryUserDateFormat != null ? secondaryUserDateFormat : dateFormat;
		return f.format(new Date((long) val));
	}
}
