/*
 * getInfo writes five datasets as XML whose datum dates follow the yyyyMMddHH format declared on
 * the root. The first test searches for each name from the previous match, so the datasets must
 * appear in exactly the listed order. An error page must still produce every dataset element,
 * empty.
 */
package examples;

import static org.junit.Assert.*;

import java.io.StringWriter;

import org.junit.Test;

public class MontereyBuoyDataWebServiceTest extends StandIn
{
	@Test
	public void fiveDatasetsOldestHourFirst()
	{
		StringWriter out = new StringWriter();
		new MontereyBuoyDataWebService().getInfo(out);
		String xml = out.toString();
		assertTrue(xml.startsWith("<root dateFormat=\"yyyyMMddHH\">\n"));
		String[] names = { "Wind Gust", "Wind Speed", "Wave Height", "Water Temp", "Air Temp" };
		int at = 0;
		for (int i = 0; i < names.length; i++)
		{
			at = xml.indexOf("\t<dataset name=\"" + names[i] + "\">\n", at);
			assertTrue(names[i], at > 0);
		}
		// 25 datums across the five datasets; split gives one more piece than matches.
		assertEquals(25, xml.split("<datum ").length - 1);
		// the file lists the newest hour first, the XML the oldest
		assertTrue(xml.indexOf("\"Wind Gust\">\n\t\t<datum date=\"2026121511\" y=\"6.3\" />\n") > 0);
		assertTrue(xml.endsWith("<datum date=\"2026121515\" y=\"13.1\" />\n\t</dataset>\n</root>\n"));
	}

	@Test
	public void errorPageGivesEmptyDatasets() throws Exception
	{
		// A page with no data rows yields all five dataset elements, the last being Air Temp, and
		// no datum.
		answerWith("<html>\n<body>moved</body>\n</html>\n");
		StringWriter out = new StringWriter();
		new MontereyBuoyDataWebService().getInfo(out);
		assertTrue(out.toString().endsWith("\t<dataset name=\"Air Temp\">\n\t</dataset>\n</root>\n"));
		assertEquals(-1, out.toString().indexOf("<datum "));
	}
}
