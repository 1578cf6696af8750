/*
 * Reads NBAData from StandIn's page and checks four division datasets in order, with their sizes,
 * team labels and percentages as y. A page without the expected start tag gives no datasets.
 */
package examples;

import static org.junit.Assert.*;

import java.util.Enumeration;

import org.junit.Test;

import com.ve.kavachart.chart.Dataset;

public class NBADataTest extends StandIn
{
	@Test
	public void divisionsAndPercentages()
	{
		Enumeration e = new NBAData().getDatasets();
		String[] names = { "Atlantic Division", "Central Division", "Midwest Division", "Pacific Division" };
		int[] sizes = { 7, 8, 7, 7 };
		Dataset[] d = new Dataset[4];
		for (int i = 0; i < 4; i++)
		{
			d[i] = (Dataset) e.nextElement();
			assertEquals(names[i], d[i].getName());
			assertEquals(sizes[i], d[i].getData().size());
		}
		assertFalse(e.hasMoreElements());
		assertEquals("New Jersey", d[0].getDataElementAt(0).getLabel());
		assertEquals(0.622, d[0].getDataElementAt(0).getY(), 1e-9);
		// Index 7 is the last of the eight teams in the second division.
		assertEquals("Chicago", d[1].getDataElementAt(7).getLabel());
		assertEquals(0.256, d[1].getDataElementAt(7).getY(), 1e-9);
	}

	@Test
	public void pageWithoutStartTag() throws Exception
	{
		answerWith("<html>moved</html>\n");
		assertFalse(new NBAData().getDatasets().hasMoreElements());
	}
}
