package examples;

import com.ve.kavachart.chart.Dataset;
import com.ve.kavachart.utility.DataProvider;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Fetches the National Weather Service regional report and exposes one dataset of Bay Area
 * temperatures, labelled by city.
 */
public class BayAreaWeather implements DataProvider
{
	Vector datasets = new Vector();
	boolean noisy = false;
	Date lastChecked = null;
	ArrayList cityNames;
	ArrayList temperatures;

	public BayAreaWeather()
	{
	}

	/**
	 * Each call clears and rebuilds the single dataset. If the fetch throws IOException or the
	 * report lacks the "BAY AREA" line, datasets stays empty, but lastChecked has already moved
	 * forward.
	 */
	public void generate()
	{
		lastChecked = new Date();
		datasets.removeAllElements();
		cityNames = new ArrayList();
		temperatures = new ArrayList();
		String theString;
		URL noaaURL;
		String entireContent = null;
		BufferedReader reader = null;

		try
		{
			noaaURL = new URL("http://newweb.wrh.noaa.gov/mtr/getrwr.php?sid=ca&node=sac");

			reader =
			new BufferedReader(
			new InputStreamReader(
			noaaURL.openStream()));

			theString = reader.readLine();
			entireContent = theString;

			while (theString != null)
			{
				theString = reader.readLine();
				entireContent = entireContent + theString;
			}
			// A report without the "BAY AREA" line, or an empty one, is handled as a failed fetch.
			if (entireContent == null || entireContent.indexOf("BAY AREA") == -1)
				throw new IOException("no BAY AREA line");
			reader.close();
		}
		catch (IOException io)
		{
			try { if (reader != null) reader.close(); } catch (IOException e) {}
			return;
		}
		// Lines were joined without separators, so rows are recovered by splitting on "<br>"
		// alone.
		String[] contentStrings = entireContent.split("<br>");
		int lineNumber;

		// Requires a line containing "BAY AREA". The data rows start three lines after it and end
		// at the first line containing "<hr>".
		for (lineNumber = 0; (contentStrings[lineNumber].indexOf("BAY AREA") == -1); lineNumber++){}

		++lineNumber; ++lineNumber; ++lineNumber;

		while ((lineNumber < contentStrings.length) && (contentStrings[lineNumber].indexOf("<hr>") == -1))
		{
			// Fixed columns: the city is in characters 0-14 and the temperature in 24-27, so a row
			// shorter than 28 characters, such as a blank line, is skipped.
			if (contentStrings[lineNumber].length() < 28)
			{	lineNumber++; continue;	}
			String cityName = contentStrings[lineNumber].substring(0,15).trim();
			String temperature = contentStrings[lineNumber].substring(24,28).trim();

			// Rows reporting "MM", containing "A", blank or not a number are dropped. Both lists are
			// added to together, so they stay aligned index for index.
			if (temperature.equals("MM") == false && temperature.indexOf("A") == -1 && temperature.length() > 0)
			{
				// in some cases, certain cities on the list for NOAA are not giving data...
				try
				{
					Double.parseDouble(temperature);
					temperatures.add(temperature);
					cityNames.add(cityName);
				}
				catch (NumberFormatException e) {}
			}
			lineNumber++;
		}
		Dataset dataset = new Dataset();
		dataset.getGc().setFillColor(Color.GREEN);
		dataset.getGc().setLineColor(Color.GREEN);
		dataset.setName("Bay Area Temperatures:" + lastChecked);

		for (int i=0; i < temperatures.size(); i++)
		{
			String temp = (String) temperatures.get(i);
			String city = (String) cityNames.get(i);
			// x is the row position among the kept cities, for example 0, 1, 2.
			dataset.addPoint(i, Double.parseDouble(temp), city);
		}
		datasets.addElement(dataset);
	}

	private static long HOUR = 3600 * 1000;

	public Enumeration getDatasets()
	{
		Date now = new Date();
		// An empty result, such as after a failed fetch, triggers a new fetch on every call.
		// Otherwise data is reused for one hour.
		if (datasets.size() == 0 || now.getTime() - lastChecked.getTime() > HOUR)
			generate();
		return datasets.elements();
	}

	public String getUniqueIdentifier()
	{
		// The identifier is the fetch time in milliseconds, so it changes on every regeneration.
		if (lastChecked == null)
			generate();
		return Long.toString(lastChecked.getTime());
	}

	public static void main(String args[])
	{
		BayAreaWeather data = new BayAreaWeather();
		Enumeration e = data.getDatasets();
		Dataset d = (Dataset) e.nextElement();
		for (int i = 0; i < d.getData().size(); i++)
			System.out.println(i + ":" + d.getDataElementAt(i).getLabel() + " - " + d.getDataElementAt(i).getY());
	}
}
