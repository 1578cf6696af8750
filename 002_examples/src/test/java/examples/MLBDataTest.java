/*
 * Reads MLBData from StandIn's page and checks that it yields three named division datasets, in
 * page order, with team labels and winning percentages as y. A page without the expected start tag
 * gives no datasets.
 */
package examples;

import static org.junit.Assert.*;

import java.util.Enumeration;

import org.junit.Test;

import com.ve.kavachart.chart.Dataset;

public class MLBDataTest extends StandIn
{
	@Test
	public void divisionsAndPercentages()
	{
		Enumeration e = new MLBData().getDatasets();
		Dataset east = (Dataset) e.nextElement();
		Dataset central = (Dataset) e.nextElement();
		Dataset west = (Dataset) e.nextElement();
		assertFalse(e.hasMoreElements());
		assertEquals("NL East", east.getName());
		assertEquals("NL Central", central.getName());
		assertEquals("NL West", west.getName());
		assertEquals(5, east.getData().size());
		assertEquals(6, central.getData().size());
		assertEquals(5, west.getData().size());
		assertEquals("St. Louis", central.getDataElementAt(0).getLabel());
		// y is a fraction parsed from decimal text, so it is compared within 1e-9.
		assertEquals(0.599, central.getDataElementAt(0).getY(), 1e-9);
		assertEquals("Arizona", west.getDataElementAt(4).getLabel());
		assertEquals(0.383, west.getDataElementAt(4).getY(), 1e-9);
	}

	@Test
	public void pageWithoutStartTag() throws Exception
	{
		answerWith("<html>moved</html>\n");
		assertFalse(new MLBData().getDatasets().hasMoreElements());
	}
}
