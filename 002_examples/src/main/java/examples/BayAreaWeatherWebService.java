package examples;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;

/**
 * Parses the same report as BayAreaWeather but writes the result as XML to a Writer.
 */
public class BayAreaWeatherWebService
{
	boolean noisy = false;
	/**
	 * Starts at construction time. doWeather uses a null cityNames, not this value, to detect the
	 * first fetch.
	 */
	long lastChecked = System.currentTimeMillis();
	ArrayList cityNames;
	ArrayList temperatures;

	public BayAreaWeatherWebService()
	{
	}

	/**
	 * If the fetch throws IOException or the report lacks the "BAY AREA" line, both lists stay
	 * empty and lastChecked is still updated.
	 * doWeather then writes an empty dataset until the hour passes.
	 */
	public void generate()
	{
		lastChecked = System.currentTimeMillis();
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
		String[] contentStrings = entireContent.split("<br>");
		int lineNumber;

		for (lineNumber = 0; (contentStrings[lineNumber].indexOf("BAY AREA") == -1); lineNumber++){}

		++lineNumber; ++lineNumber; ++lineNumber;

		while ((lineNumber < contentStrings.length) && (contentStrings[lineNumber].indexOf("<hr>") == -1))
		{
			// A row shorter than 28 characters, such as a blank line, has no temperature column.
			if (contentStrings[lineNumber].length() < 28)
			{	lineNumber++; continue;	}
			String cityName = contentStrings[lineNumber].substring(0,15).trim();
			String temperature = contentStrings[lineNumber].substring(24,28).trim();

			if (temperature.equals("MM") == false && temperature.indexOf("A") == -1 && temperature.length() > 0)
			{
				// in some cases, certain cities on the list for NOAA are not giving data...
				temperatures.add(temperature);
				cityNames.add(cityName);
			}
			lineNumber++;
		}
	}

	public void doWeather(Writer out)
	{
		// The first call fetches; later calls refetch once the data is more than an hour old.
		if (cityNames == null) generate();
		if (System.currentTimeMillis() - lastChecked > HOUR) generate();

		String[] cities = new String[cityNames.size()];
		cityNames.toArray(cities);
		String[] temps = new String[temperatures.size()];
		temperatures.toArray(temps);
		try
		{
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n");
			out.write("<root>\n");
			out.write("\t<dataset name=\"Bay Area Weather\">\n");
			for (int i=0; i < cities.length; i++)
			{
				try
				{
					// Only whole-number temperatures are written. A row that fails parseInt is
					// skipped without output; a write failure stops the writing.
					Integer.parseInt(temps[i]);
					out.write("\t\t<datum label=\"" + cities[i] + "\" y=\"" + temps[i] + "\" />\n");
				}
				catch (NumberFormatException e) {}
			}
			out.write("\t</dataset>\n");
			out.write("</root>\n");
		}
		catch (Exception e)
		{}
	}

	/**
	 * One hour in milliseconds: 3600 * 1000 = 3,600,000.
	 */
	private long HOUR = 3600 * 1000;

	public static void main(String args[])
	{
		BayAreaWeatherWebService data = new BayAreaWeatherWebService();
		PrintWriter pw = new PrintWriter(System.out);
		data.doWeather(pw);
		pw.flush();
	}
}
