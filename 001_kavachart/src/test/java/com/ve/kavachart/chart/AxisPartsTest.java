/*
 * Builds small charts holding one Dataset, installs an IntegerLogAxis, InsetDateAxis or
 * NonIntegerHiLoLogAxis, renders them onto an offscreen image, and then checks the ranges, labels
 * and positions the axes settled on. The helpers must run in the order chart, install, draw,
 * because the axes compute their start, end and label count inside drawGraph. Reading those values
 * before a draw would see unset values. The default locale is fixed once per class so that grouped
 * numbers and short date and time formats match the expected strings.
 */
package com.ve.kavachart.chart;

import static org.junit.Assert.*;

import com.ve.kavachart.parts.InsetDateAxis;
import com.ve.kavachart.parts.IntegerLogAxis;
import com.ve.kavachart.parts.NonIntegerHiLoLogAxis;

import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The axis parts installed in a Chart and drawn; in this package so the axes' hooks can be read.
 */
public class AxisPartsTest {

	/**
	 * HOUR and DAY are millisecond spans; T0 is the fixed start that the date axis tests add these
	 * spans to.
	 */
	static final long HOUR = 3600000L, DAY = 24 * HOUR, T0 = 1700000000000L;

	@BeforeClass
	public static void locale() {
		// Labels such as 1,000 depend on the grouping separator of the default locale, so it is
		// set before any test formats numbers.
		Locale.setDefault(Locale.US);
	}

	/**
	 * Point i is (x[i], y[i]), so y needs at least as many values as x.
	 */
	static Chart chart(double[] x, double[] y, int width, int height) {
		Chart c = new Chart();
		c.resize(width, height);
		Dataset d = new Dataset();
		for (int i = 0; i < x.length; i++) {
			d.addPoint(x[i], y[i], null);
		}
		c.addDataset(d);
		return c;
	}

	/**
	 * The image is exactly as large as the chart's globals report, so axis layout runs at the
	 * chart's real size.
	 */
	static void draw(Chart c) {
		c.drawGraph(new BufferedImage(c.getGlobals().getMaxX(), c.getGlobals().getMaxY(),
			BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	/**
	 * The axis is returned after a draw, by which time its start, end, label count and minor ticks
	 * are set.
	 */
	static Axis logAxis(double[] y, int maxLabels) {
		Chart c = chart(new double[] {1, 2}, y, 400, 300);
		IntegerLogAxis a = new IntegerLogAxis();
		a.setLogScaling(true, null);
		a.setMaxLabelCount(maxLabels);
		c.setYAxis(a);
		draw(c);
		return a;
	}

	/**
	 * Joins the labels at positions 0 through numLabels inclusive, so numLabels 4 gives five
	 * labels. The value passed is always 0, and the labels still differ, so these log axes take
	 * each label from its position.
	 */
	static String labels(Axis a) {
		String s = "";
		for (int i = 0; i <= a.numLabels; i++) {
			s += a.getLabel(0, i) + " ";
		}
		return s.trim();
	}

	@Test
	public void integerLogAxisLabelsWholeDecades() {
		// Data from 3 to 4000 widens to whole decades: start 0 and end 4 are exponents, giving
		// 10^0 through 10^4.
		Axis a = logAxis(new double[] {3, 4000}, 7);
		assertEquals(0, a.getAxisStart(), 0);
		assertEquals(4, a.getAxisEnd(), 0);
		assertEquals("1 10 100 1,000 10,000", labels(a));

		// A range inside two decades fills in with 2 and 5 steps within each decade, and 20 minor
		// ticks are drawn.
		a = logAxis(new double[] {20, 900}, 7);
		assertEquals("10 20 50 100 200 500 1,000", labels(a));
		assertEquals(20, a.numMinTicks);

		// Twenty-four decades with at most 7 labels give numLabels 6, so labels step four decades
		// at a time and label 1 is 10^4.
		a = logAxis(new double[] {1, 1e24}, 7);
		assertEquals(6, a.numLabels);
		assertEquals("10,000", a.getLabel(0, 1));
	}

	@Test
	public void integerLogAxisHandEndsAndBadData() {
		Chart c = chart(new double[] {1, 2}, new double[] {5, 50}, 400, 300);
		IntegerLogAxis a = new IntegerLogAxis();
		a.setLogScaling(true, null);
		// Hand-set ends of 0.5 and 2.5 are snapped outward to the whole exponents 0 and 3, one
		// label per decade.
		a.setAxisStart(0.5);
		a.setAxisEnd(2.5);
		c.setYAxis(a);
		draw(c);
		assertEquals(0, a.getAxisStart(), 0);
		assertEquals(3, a.getAxisEnd(), 0);
		assertEquals(3, a.numLabels);

		// A y value of 0 has no logarithm; the axis still comes out as the single decade 0 to 1
		// with five labels.
		a = (IntegerLogAxis) logAxis(new double[] {0, 100}, 7);
		assertEquals(0, a.getAxisStart(), 0);
		assertEquals(1, a.getAxisEnd(), 0);
		assertEquals(5, a.numLabels);
	}

	/**
	 * Three points are spread evenly over the span from T0, and a user step size of 5 is set
	 * before drawing.
	 */
	static InsetDateAxis dateAxis(long span) {
		Chart c = chart(new double[] {T0, T0 + span / 2, T0 + span}, new double[] {1, 2, 3}, 400,
			300);
		InsetDateAxis a = new InsetDateAxis();
		c.setXAxis(a);
		a.setUserStepSize(5);
		draw(c);
		return a;
	}

	@Test
	public void insetDateAxisSpansTheData() {
		DateAxis a = dateAxis(10 * DAY);
		// The axis spans the data exactly, with no padding at either end, and a ten-day span uses
		// scaling type 4 with short date labels.
		assertEquals(T0, a.getAxisStart(), 0);
		assertEquals(T0 + 10 * DAY, a.getAxisEnd(), 0);
		assertEquals(4, a.getScalingType());
		assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(T0)),
			a.getLabel(T0, 0));
		// A position far past the last label maps to -200, while position 1 falls between the axis
		// end points.
		assertEquals(-200, a.whereOnAxis(a.numLabels * 3, 1));
		int p = a.whereOnAxis(1, 1);
		assertTrue(p >= a.startPoint.x && p <= a.endPoint.x);

		Date start = new Date(T0);
		// The day increment grows with the distance between the two dates: 1 for five days, 14 for
		// thirty.
		assertEquals(1, a.getDayIncrement(start, new Date(T0 + 5 * DAY)));
		assertEquals(2, a.getDayIncrement(start, new Date(T0 + 10 * DAY)));
		assertEquals(3, a.getDayIncrement(start, new Date(T0 + 20 * DAY)));
		assertEquals(14, a.getDayIncrement(start, new Date(T0 + 30 * DAY)));
	}

	@Test
	public void insetDateAxisHoursTakeTheUserStep() {
		DateAxis a = dateAxis(10 * HOUR);
		// A ten-hour span switches to scaling type 3 with short time labels, and the range is
		// exactly numLabels steps of five hours, the user step applied as hours.
		assertEquals(3, a.getScalingType());
		assertEquals(5 * HOUR * a.numLabels, a.axisEnd - a.axisStart, 0);
		assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(T0)),
			a.getLabel(T0, 0));
	}

	/**
	 * Counted each time the subclass built in hiLoAxis is asked for a label while drawing; a test
	 * resets it before the draw it measures.
	 */
	static int labelsDrawn;

	static Axis hiLoAxis(Chart c) {
		// Overrides the protected getLabel only to count calls; the label text is unchanged.
		NonIntegerHiLoLogAxis a = new NonIntegerHiLoLogAxis() {
			protected String getLabel(double val, int pos) {
				labelsDrawn++;
				return super.getLabel(val, pos);
			}
		};
		c.setYAxis(a);
		// The axis is installed, switched to log scaling, then given a DataTransform between the
		// chart's x axis and itself, the same sequence CandlestickSVG uses.
		a.setLogScaling(true);
		a.transformer = new DataTransform(c.getXAxis(), a);
		draw(c);
		return a;
	}

	@Test
	public void nonIntegerLogAxisStepsInValue() {
		Chart c = chart(new double[] {1, 2}, new double[] {250, 1000}, 400, 300);
		Axis a = hiLoAxis(c);
		// Labels step linearly by 200 from 200 to 1200, while the axis start and end are their
		// base-10 logarithms, and labels 0 and 5 land within a pixel of the axis end points.
		assertEquals("200 400 600 800 1,000 1,200", labels(a));
		assertEquals(Math.log10(200), a.getAxisStart(), 1e-5);
		assertEquals(Math.log10(1200), a.getAxisEnd(), 1e-5);
		int low = a.whereOnAxis(0, 1), high = a.whereOnAxis(5, 1);
		assertEquals(a.startPoint.y, low, 1);
		assertEquals(a.endPoint.y, high, 1);

		// a plot under 50 px tall draws the first step only; taller again, all steps
		c.resize(400, 60);
		labelsDrawn = 0;
		draw(c);
		assertEquals(2, labelsDrawn);
		// Restoring the height must bring all six labels back, so the short draw leaves no lasting
		// change on the axis.
		c.resize(400, 300);
		draw(c);
		assertEquals("200 400 600 800 1,000 1,200", labels(a));
	}

	@Test
	public void nonIntegerLogAxisFractionalMinimum() {
		// A minimum below 1 gives a negative log start, and the labels keep the fractional offset,
		// stepping by one from 0.5.
		Axis a = hiLoAxis(chart(new double[] {1, 2}, new double[] {0.5, 3}, 400, 300));
		assertEquals(Math.log10(0.5), a.getAxisStart(), 1e-5);
		assertEquals("0.5 1.5 2.5 3.5 4.5 5.5", labels(a));
	}
}
