/*
 * Queries NLALSectormapData's lookups directly: the teams in a division, a one-division
 * DataProvider, the comma-joined links for a division, and the games-back text per team.
 */
package examples;

import static org.junit.Assert.*;

import java.util.Enumeration;

import org.junit.Test;

import com.ve.kavachart.chart.Dataset;

/** Offline: the provider reads its built-in standings, so no stand-in. */
public class NLALSectormapDataTest
{
	@Test
	public void divisionsLinksAndGamesBack()
	{
		NLALSectormapData data = new NLALSectormapData();
		String[] east = data.getTeamsInDivision("NL East");
		assertEquals(5, east.length);
		assertEquals("ATLANTA", east[0]);
		assertEquals("MONTREAL", east[4]);
		// The division name matches regardless of case: lowercase input returns the dataset named
		// in capitals.
		Enumeration e = data.getOneDivisionDataProvider("al west").getDatasets();
		assertEquals("AL West", ((Dataset) e.nextElement()).getName());
		assertFalse(e.hasMoreElements());
		// Every link is followed by a comma, the last one included.
		assertEquals("http://anaheim.angels.mlb.com/NASApp/mlb/index.jsp?c_id=ana,"
			+ "http://oakland.athletics.mlb.com/NASApp/mlb/index.jsp?c_id=oak,"
			+ "http://texas.rangers.mlb.com/NASApp/mlb/index.jsp?c_id=tex,"
			+ "http://seattle.mariners.mlb.com/NASApp/mlb/index.jsp?c_id=sea,", data.getDatasetLinks("AL West"));
		// The division leader's games back is a single space, not an empty string or zero.
		assertEquals(" ", data.getGamesBack("ATLANTA"));
		assertEquals("10", data.getGamesBack("PHILADELPHIA"));
	}
}
