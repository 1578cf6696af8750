package com.ve.kavachart.parts;

import com.ve.kavachart.chart.Axis;

import java.text.Format;
import java.text.NumberFormat;

/**
 * Log axis whose ends are whole powers of ten. axisStart and axisEnd hold base-10 exponents.
 */
public class IntegerLogAxis extends Axis {

	protected int maxLabelCount = 7;
	final static double LOG_10_E = 0.4342942; // 1 / LOG_E_10
	int labelMultiplier = 1;
	// step offsets within a decade for 1-2-5 and 1..10 divisions
	static double[] twoFiveSteps = {0.0, 0.903, 2.097};
	/**
	 * Offsets inside one decade, in units of increment. oneTwoSteps[k] is 10 times log10(k+1), for
	 * a decade of ten increments. twoFiveSteps is 3 times log10 of 1, 2 and 5, for a decade of
	 * three.
	 */
	static double[] oneTwoSteps = {0.0, 3.01, 4.771, 6.02, 6.989,
		7.781, 8.451, 9.031, 9.542, 10.0};
	NumberFormat numberFormat = NumberFormat.getInstance();
	private int axMagnitude;


	/**
	 * Snaps a count to ten, three or one per decade. Example: over two decades, 25 gives 20, 8
	 * gives 6 and 4 gives 2.
	 */
	private int checkItemQ(int item, int tens, int threes) {
		if (item >= tens) {
			item = tens;
		}
		else if (item >= threes) {
			item = threes;
		}
		else {
			item = axMagnitude;
		}
		return item;
	}

	protected void checkLogAx() {
		// Rounds the ends out to whole exponents so the counts below are per whole decade.
		axisStart = Math.floor(axisStart);
		axisEnd = Math.ceil(axisEnd);
		axMagnitude = (int) (axisEnd - axisStart);
		int tens = axMagnitude * 10;
		int threes = axMagnitude * 3;
		//check if user has gone looney
		numLabels = checkItemQ(numLabels, tens, threes);
		numGrids = checkItemQ(numGrids, tens, threes);
		numMinTicks = checkItemQ(numMinTicks, tens, threes);
		numMajTicks = checkItemQ(numMajTicks, tens, threes);
	}


	protected String getLogLabel(double placeHolder, int thisLabel) {
		// numeric labels representing axis values
		// very singular behaviour if numMajTicks is < axMagnitude
		if (numLabels > axMagnitude * 3) { // ten divisions per decade
			// Example: with axisStart 1, label 13 is step 3 of the second decade, so 10^2 * 4 =
			// 400.
			double thisMag = Math.pow(10.0, (thisLabel / 10) + axisStart);
			int whichStep = thisLabel % 10;
			placeHolder = thisMag * (whichStep + 1);
		}
		else if (numLabels > axMagnitude) { // 1-2-5, three divisions per decade
			// Example: with axisStart 1, label 4 gives 10^2 * 2 = 200.
			double thisMag = Math.pow(10.0, (thisLabel / 3) + axisStart);
			int whichStep = thisLabel % 3;
			switch (whichStep) {
				case 0 : {
					placeHolder = thisMag;
					break;
				}
				case 1 : {
					placeHolder = thisMag * 2;
					break;
				}
				case 2 : {
					placeHolder = thisMag * 5;
					break;
				}
				default :
					placeHolder = thisMag;
			}
		}
		else { // one whole division for every magnitude
			// labelMultiplier skips decades when logScale has reduced the labels.
			placeHolder = Math.pow(10.0, axisStart + (double) thisLabel * labelMultiplier);
		}
		return fmtLabel(placeHolder);
	}

	protected String fmtLabel(double inVal) {
		//expects values in "linear" scale
		Format userFormat = getLabelFormat();
		if (userFormat != null) {
			return userFormat.format(new Double(inVal));
		}
		else {
			if (numberFormat == null) {
				initNumberFormat();
			}
		}
		return numberFormat.format(inVal);
	}

	// transformation from "linear" scale to "log" scale
	static double l10(double inVal) {
		return Math.log(inVal) * LOG_10_E;
	}

	/**
	 * Returns false, leaving the counts unchanged, when there is no data, when any value is zero
	 * or negative, or when the setup throws. Example: data from 3 to 4000 spans exponents 0 to 4,
	 * so four decades with one division each.
	 */
	protected synchronized boolean logScale() {
		labelMultiplier = 1; // no skipped labels until we need them
		int nmsets = this.datasetsInUse();

		if (nmsets == 0) {
			return false; // no data to plot!
		}

		double hi = getMaxValsFromData(nmsets);
		double low = getMinValsFromData(nmsets);

		// check that the data has positive values. Log of negative numbers and zero is undefined.
		if (hi <= 0 || low <= 0) {
			return false;
		}

		try {
			// get first labeled values on either side of axis range
			axisStart = Math.floor(l10(low));
			axisEnd = Math.ceil(l10(hi));

			// axMagnitude holds the number of decades spanned by the data
			axMagnitude = (int) (axisEnd - axisStart);

			// If the data is within one decade ...
			if (axMagnitude < 2) {
				// One decade gives ten divisions. If the floor and ceiling exponents coincide, the
				// magnitude is 0 and every count becomes 0.
				numMinTicks = numMajTicks = numGrids = numLabels = 10 * axMagnitude;
			}
			else if (axMagnitude < 3) {
				// If the data range is up to two decades ...
				// Two decades give six 1-2-5 labelled steps and twenty minor ticks.
				numMajTicks = numGrids = numLabels = 3 * axMagnitude;
				numMinTicks = 10 * axMagnitude;
			}
			else {
				// one whole division for every magnitude
				numMinTicks = axMagnitude;
				numMajTicks = axMagnitude;
				numGrids = axMagnitude;
				numLabels = axMagnitude;

				// if numLabels is greater than maxLabelCount, then reduce it
				// this algorithm has problems with certain values (eg 37 labels is
				// believed impossible to reduce.
				if (numLabels > maxLabelCount) {
					boolean keepTrying = true;
					// Each pass divides by the first of 2, 3, 5, 7 and 11 that divides evenly, and
					// scales labelMultiplier to match. Example: 24 decades with a limit of 7 go
					// 24, 12, 6, with a multiplier of 4. A count whose factors are all above 11
					// stays as it is.
					while (keepTrying && numLabels > maxLabelCount) {
						if (numLabels % 2 == 0) { // even
							numLabels = numLabels / 2;
							labelMultiplier *= 2;
						}
						else if (numLabels % 3 == 0) { // divisible by three
							numLabels = numLabels / 3;
							labelMultiplier *= 3;
						}
						else if (numLabels % 5 == 0) { // divisible by five
							numLabels = numLabels / 5;
							labelMultiplier *= 5;
						}
						else if (numLabels % 7 == 0) { // again, same deal
							numLabels = numLabels / 7;
							labelMultiplier *= 7;
						}
						else if (numLabels % 11 == 0) { // we'll do one prime and then we stop
							numLabels = numLabels / 11;
							labelMultiplier *= 11;
						}
						else {
                            keepTrying = false;
                        }
					}
				}
			}
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}

	protected int whereOnLogAxis(int ctr, int whichType) {
		//ctr is the ith step. whichType is a static integer defined in Chart

		//Sets the appropriate step size: 2,5,10 --------------------------------------------------
		boolean doTwoFive = false;
		// whichType 1 is labels, 2 grids, 3 minor ticks and 4 major ticks. Each picks ten, three
		// or one step per decade from its own count.
		boolean doOneTwo = false;
		int loc = 0;
		int side = getSide();
		switch (whichType) {
			case 1:
				if (numLabels > axMagnitude * 3) {
					doOneTwo = true;
				}
				else if (numLabels > axMagnitude) {
					doTwoFive = true;
				}
				break;

			case 2:
				if (numGrids > axMagnitude * 3) {
					doOneTwo = true;
				}
				else if (numGrids > axMagnitude) {
					doTwoFive = true;
				}
				break;

			case 3:
				if (numMinTicks > axMagnitude * 3) {
					doOneTwo = true;
				}
				else if (numMinTicks > axMagnitude) {
					doTwoFive = true;
				}
				break;

			case 4:
				if (numMajTicks > axMagnitude * 3) {
					doOneTwo = true;
				}
				else if (numMajTicks > axMagnitude) {
					doTwoFive = true;
				}
				break;
			default:
				doTwoFive = false;
		}


		//Get a location value for the axis value
		if (doOneTwo) {
			// ctr - ctr % 10 is the increments up to the start of the current decade, and the
			// table adds the offset within it. Example: ctr 13 gives 10 + 6.02 increments.
			loc = (int) ((ctr - ctr % 10) * increment + increment * oneTwoSteps[
						 ctr % 10]);
		}
		else if (doTwoFive) {
			loc = (int) ((ctr - ctr % 3) * increment + increment *
						 twoFiveSteps[
						 ctr % 3]);
		}
		else {
			loc = (int) (increment * ctr);
		}

		// Determine which axis we're drawing and return an appropriate value
		if (side == 0 || side == 2) {
			// Sides 0 and 2 offset along x, the others along y.
			return startPoint.x + loc;
		}
		else {
			return startPoint.y + loc;
		}
	}

	public void setMaxLabelCount(int count) {
		maxLabelCount = count;
	}

	public int getMaxLabelCount() {
		return maxLabelCount;
	}

}
