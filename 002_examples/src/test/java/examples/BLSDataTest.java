/*
 * Runs BLSData against the pages that StandIn serves, choosing series with its check boxes and a
 * year range, and checks what getDatasets returns. The second test narrows the year range and then
 * serves an unusable page. That must give an empty series rather than the data from the earlier
 * fetch, and a new provider reading that page must also give an empty, non-null series.
 */
package examples;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import org.junit.Test;

import com.ve.kavachart.chart.Dataset;

public class BLSDataTest extends StandIn
{
	@Test
	public void chosenSeriesForChosenYears()
	{
		BLSData data = new BLSData();
		// Only checked series come back, employment before rate; labor force is unchecked and
		// absent.
		data.laborForceCheckBox.setSelected(false);
		data.employmentCheckBox.setSelected(true);
		data.unemploymentRateCheckBox.setSelected(true);
		// Equal from and to years restrict the data to that single year.
		data.setFromYear(2025);
		data.setToYear(2025);
		Enumeration e = data.getDatasets();
		Dataset employment = (Dataset) e.nextElement();
		Dataset rate = (Dataset) e.nextElement();
		assertFalse(e.hasMoreElements());
		assertEquals("Total Employment", employment.getName());
		assertEquals("Unemployment Rate", rate.getName());
		// the four months of 2025 only; the Annual row is left out
		assertEquals(4, rate.getData().size());
		assertEquals(975013, employment.getDataElementAt(0).getY(), 0);
		assertEquals(0.045, rate.getDataElementAt(3).getY(), 1e-9);
		Calendar c = Calendar.getInstance();
		// x holds milliseconds since the epoch, so it is converted through a Calendar to check
		// year and month.
		c.setTime(new Date((long) rate.getDataElementAt(3).getX()));
		assertEquals(2025, c.get(Calendar.YEAR));
		assertEquals(Calendar.OCTOBER, c.get(Calendar.MONTH));
	}

	@Test
	public void pageWithoutDataGivesEmptySeries() throws Exception
	{
		BLSData data = new BLSData();
		data.setFromYear(2025);
		data.setToYear(2025);
		data.getDatasets();
		data.setFromYear(2024);
		// The page is swapped only after the first fetch, so the next getDatasets fetches again
		// under the new range.
		answerWith("<html>error</html>\n");
		// no 2025 data under the new range, and no null series on a first fetch
		assertEquals(0, ((Dataset) data.getDatasets().nextElement()).getData().size());
		assertEquals(0, ((Dataset) new BLSData().getDatasets().nextElement()).getData().size());
	}
}
