/*
 * Checks UI_BLSData against its StandIn pages: clearing every series choice still gives one labor
 * force series and ticks its box again, month names are read in any default locale, and a page
 * without the expected marker gives an empty series.
 */
package examples;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import org.junit.Test;

import com.ve.kavachart.chart.Dataset;

public class UI_BLSDataTest extends StandIn
{
	@Test
	public void emptyChoiceFallsBackToLaborForce()
	{
		UI_BLSData data = new UI_BLSData();
		data.laborForceCheckBox.setSelected(false);
		data.setFromYear(2024);
		data.setToYear(2024);
		Enumeration e = data.getDatasets();
		Dataset d = (Dataset) e.nextElement();
		assertFalse(e.hasMoreElements());
		assertEquals("Labor Force Size", d.getName());
		assertTrue(data.laborForceCheckBox.isSelected());
		assertEquals(4, d.getData().size());
		// July's "1029743(x)": the note is cut
		assertEquals(1029743, d.getDataElementAt(2).getY(), 0);
	}

	@Test
	public void monthsReadInAnyLocale()
	{
		Locale before = Locale.getDefault();
		// German month names differ from the page's, so this shows the parse does not follow the
		// default locale; finally puts the old default back so later tests run as before.
		Locale.setDefault(Locale.GERMAN);
		try
		{
			UI_BLSData data = new UI_BLSData();
			data.setFromYear(2024);
			data.setToYear(2024);
			Calendar c = Calendar.getInstance();
			c.setTime(new Date((long) ((Dataset) data.getDatasets().nextElement()).getDataElementAt(3).getX()));
			assertEquals(2024, c.get(Calendar.YEAR));
			assertEquals(Calendar.OCTOBER, c.get(Calendar.MONTH));
		}
		finally
		{
			Locale.setDefault(before);
		}
	}

	@Test
	public void pageWithoutMarkerGivesAnEmptySeries() throws Exception
	{
		answerWith("<html>error</html>\n");
		assertEquals(0, ((Dataset) new UI_BLSData().getDatasets().nextElement()).getData().size());
	}
}
