/*
 * Reads BayAreaWeather from StandIn's page and checks its single dataset of city labels and
 * temperatures. It then serves a page lacking the expected line, and after that an empty body,
 * each of which must give no dataset at all.
 */
package examples;

import static org.junit.Assert.*;

import java.util.Enumeration;

import org.junit.Test;

import com.ve.kavachart.chart.Dataset;

public class BayAreaWeatherTest extends StandIn
{
	@Test
	public void citiesAndTemperaturesWithoutMissingRows()
	{
		Enumeration e = new BayAreaWeather().getDatasets();
		Dataset d = (Dataset) e.nextElement();
		assertFalse(e.hasMoreElements());
		assertEquals(5, d.getData().size());
		assertEquals("SAN FRANCISCO", d.getDataElementAt(0).getLabel());
		assertEquals(57, d.getDataElementAt(0).getY(), 0);
		// HALF MOON BAY reports "MM" and is dropped; LIVERMORE moves up to its place
		assertEquals("LIVERMORE", d.getDataElementAt(3).getLabel());
		// x is the datum's index among the kept rows, not its place on the page.
		assertEquals(3, d.getDataElementAt(3).getX(), 0);
		assertEquals(61, d.getDataElementAt(3).getY(), 0);
	}

	@Test
	public void pageWithoutTheBayAreaLineOrEmptyGivesNoDataset() throws Exception
	{
		answerWith("<html>moved</html>\n");
		assertFalse(new BayAreaWeather().getDatasets().hasMoreElements());
		// other holds only one server, so standInAgain closes the first answering server and
		// restores the port before the empty body is set up.
		standInAgain();
		answerWith("");
		assertFalse(new BayAreaWeather().getDatasets().hasMoreElements());
	}
}
