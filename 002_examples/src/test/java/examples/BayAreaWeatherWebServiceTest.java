/*
 * Calls doWeather with a StringWriter and compares the XML it writes: a declaration, a root, and
 * one dataset of datum elements carrying label and y. Rows the page reports without a temperature
 * are left out. A page lacking the expected line, or an empty body, still yields the whole frame
 * with an empty dataset.
 */
package examples;

import static org.junit.Assert.*;

import java.io.StringWriter;

import org.junit.Test;

public class BayAreaWeatherWebServiceTest extends StandIn
{
	@Test
	public void writesTheRoundupAsXml()
	{
		StringWriter out = new StringWriter();
		new BayAreaWeatherWebService().doWeather(out);
		String xml = out.toString();
		assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n<root>\n"));
		assertTrue(xml.indexOf("\t<dataset name=\"Bay Area Weather\">\n\t\t<datum label=\"SAN FRANCISCO\" y=\"57\" />\n") > 0);
		assertTrue(xml.endsWith("\t\t<datum label=\"SANTA ROSA\" y=\"54\" />\n\t</dataset>\n</root>\n"));
		// Splitting on the tag yields one more piece than there are datums, hence the minus one.
		assertEquals(5, xml.split("<datum ").length - 1);
		assertEquals(-1, xml.indexOf("HALF MOON BAY"));
	}

	@Test
	public void pageWithoutTheBayAreaLineOrEmptyGivesAnEmptyDataset() throws Exception
	{
		String empty = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n<root>\n\t<dataset name=\"Bay Area Weather\">\n\t</dataset>\n</root>\n";
		answerWith("<html>moved</html>\n");
		StringWriter out = new StringWriter();
		new BayAreaWeatherWebService().doWeather(out);
		assertEquals(empty, out.toString());
		// Closes the first answering server before the second is set up, since only one is
		// tracked.
		standInAgain();
		answerWith("");
		out = new StringWriter();
		new BayAreaWeatherWebService().doWeather(out);
		assertEquals(empty, out.toString());
	}
}
