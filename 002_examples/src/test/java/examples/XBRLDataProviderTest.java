/*
 * Checks XBRLDataProvider: each group whose type starts with prefix becomes one dataset named by
 * its label, with one point per item labelled by year and multiplied out by scaleFactor, and text
 * split by entities or CDATA sections is joined before it is read.
 */
package examples;

import static org.junit.Assert.*;

import java.util.Enumeration;

import org.junit.Test;

import com.ve.kavachart.chart.Dataset;

public class XBRLDataProviderTest extends StandIn
{
	@Test
	public void groupsMatchingThePrefixScaled()
	{
		XBRLDataProvider prov = new XBRLDataProvider();
		Enumeration e = prov.getDatasets();
		Dataset d = (Dataset) e.nextElement();
		assertFalse(e.hasMoreElements());
		assertEquals("Nonoperating Income (Expense)", d.getName());
		assertEquals(2, d.getData().size());
		// scaleFactor="3": values are in thousands
		assertEquals("2002", d.getDataElementAt(0).getLabel());
		assertEquals(-12500, d.getDataElementAt(0).getY(), 1e-6);
		assertEquals(4250, d.getDataElementAt(1).getY(), 1e-6);
		// A shorter prefix matches two groups in the default page.
		prov.prefix = "incomeStatement.";
		e = prov.getDatasets();
		e.nextElement();
		e.nextElement();
		assertFalse(e.hasMoreElements());
	}

	@Test
	public void textInPieces() throws Exception
	{
		answerWith("<group type=\"air:x\"><label>Income &amp; Expense</label>"
			+ "<item period=\"P1Y/2002-12-31\">-12<![CDATA[.5]]></item></group>");
		XBRLDataProvider prov = new XBRLDataProvider();
		prov.prefix = "x";
		Dataset d = (Dataset) prov.getDatasets().nextElement();
		assertEquals("Income & Expense", d.getName());
		// No scaleFactor here, so the value is taken as written.
		assertEquals(-12.5, d.getDataElementAt(0).getY(), 1e-9);
	}
}
