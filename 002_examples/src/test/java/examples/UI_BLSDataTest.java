package examples;

import static org.junit.Assert.*;

import java.util.Enumeration;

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
}
