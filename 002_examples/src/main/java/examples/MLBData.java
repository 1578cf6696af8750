/*
 * Fetches a baseball standings page over HTTP, reads fixed-position team rows for three divisions,
 * and turns each division into a Dataset of team name against winning percentage. getDatasets and
 * getUniqueIdentifier both refetch when nothing has been retrieved yet or the last retrieval is
 * over six hours old, and each sets lastRetrieved before calling generate. generate replaces
 * datasets with a new Vector before fetching, so a failed fetch leaves it empty rather than null.
 */
package examples;

import com.ve.kavachart.chart.Dataset;
import com.ve.kavachart.chart.Datum;
import com.ve.kavachart.utility.DataProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* Retrieves MLB Baseball data from a web site
*/
public class MLBData implements DataProvider
{
	String startTag = "<!start_tag>";
	String endTag = "<!end_tag>";
	public boolean noisy = false;
	Vector datasets = null;
	Date lastRetrieved = null;
	/**
	 * 1000 * 60 * 60 * 6 = 21,600,000 milliseconds, well within int range before widening to long.
	 */
	public static final long SIX_HOURS = 1000 * 60 * 60 * 6;

	private void generate()
	{
		datasets = new Vector();
		Vector nationalLeagueEastStrings = new Vector();
		Vector nationalLeagueCentralStrings = new Vector();
		Vector nationalLeagueWestStrings = new Vector();
		String theString;
		URL standingsURL;
		String standingsURLString;
		BufferedReader reader = null;

		try
		{
			standingsURLString = "http://www.usatoday.com/sports/baseball/nl/standings.htm";
			standingsURL = new URL(standingsURLString);
			reader =
				new BufferedReader(
					new InputStreamReader(
						standingsURL.openStream()));


			theString = reader.readLine();

			// The page layout is assumed fixed after the first line starting with startTag: skip 5
			// lines, read 5 East rows, skip 8, read 6 Central rows, skip 8, read 5 West rows. A page
			// without that line is handled like a failed fetch.
			while (theString != null && !theString.startsWith(startTag))
				theString = reader.readLine();
			if (theString == null)
				throw new IOException("no start tag");

			// skip the next five lines
			for (int i=0;i<5;i++)
				reader.readLine();

			for (int i=0; i<5;i++)
				nationalLeagueEastStrings.addElement(reader.readLine());

			// skip the next eight lines
			for (int i=0; i<8; i++)
				reader.readLine();

			for (int i=0; i<6;i++)
				nationalLeagueCentralStrings.addElement(reader.readLine());

			// skip the next eight lines
			for (int i=0;i<8;i++)
				reader.readLine();

			for (int i=0;i<5;i++)
				nationalLeagueWestStrings.addElement(reader.readLine());
		}
		catch (IOException io)
		{	return;	}
		finally
		{
			// The finally block also runs on the early return from the catch, so the reader is
			// closed on both paths, and datasets stays empty after a failure.
			try
			{	if (reader != null) reader.close();	}
			catch (IOException io) {}
		}

		// Datasets are enumerated in this order: East, Central, West.
		datasets.addElement(buildDataset("NL East", nationalLeagueEastStrings));
		datasets.addElement(buildDataset("NL Central", nationalLeagueCentralStrings));
		datasets.addElement(buildDataset("NL West", nationalLeagueWestStrings));
	}

	private Dataset buildDataset(String division, Vector teams)
	{
		Dataset d = new Dataset();
		d.setName(division);
		Enumeration en = teams.elements();
		while (en.hasMoreElements())
		{
			String team = (String) en.nextElement();
			// Rows of zero or one character, such as blank lines, add no datum.
			if (team.length() > 1)
			{
				// Characters 0-15 hold the team name. From character 17 on come
				// whitespace-separated wins, losses and percentage, so a row ending "90 72 .556"
				// yields y = 0.556.
				String name = team.substring(0, 16).trim();
				team = team.substring(17);
				StringTokenizer st = new StringTokenizer(team);
				st.nextToken();	// skip wins
				st.nextToken();	// skip losses
				String percentage = st.nextToken();
				d.addDatum(new Datum(0.0, Double.parseDouble(percentage), name, 0, null));
			}
		}
		return d;
	}

	public Enumeration getDatasets()
	{
		Date d = new Date();
		// Both public methods share this test, so whichever is called first after six hours
		// triggers the refetch.
		if (lastRetrieved == null || d.getTime() - lastRetrieved.getTime() > SIX_HOURS)
		{
			lastRetrieved = new Date();
			generate();
		}
		return datasets.elements();
	}

	public String getUniqueIdentifier()
	{
		Date d = new Date();
		if (lastRetrieved == null || d.getTime() - lastRetrieved.getTime() > SIX_HOURS)
		{
			lastRetrieved = new Date();
			generate();
		}
		// The identifier changes only when a refetch resets lastRetrieved.
		return lastRetrieved.toString();
	}

	public static void main(String args[])
	{
		MLBData data = new MLBData();
		// lastRetrieved is still null after this call, so getDatasets fetches the page a second
		// time.
		data.generate();
		Enumeration e = data.getDatasets();
		while (e.hasMoreElements())
		{
			Dataset d = (Dataset) e.nextElement();
			System.out.println("got " + d.getName());
			System.out.println("with " + d.getData().size() + " elements");
			for (int i = 0; i < d.getData().size(); i++)
				System.out.println("dat:" + d.getDataElementAt(i).getLabel() + ", " + d.getDataElementAt(i).getY());
		}
	}
}
