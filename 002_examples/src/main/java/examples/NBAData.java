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

public class NBAData implements DataProvider
{
  String startTag = "<!start_tag>";
  String endTag = "<!end_tag>";
  public boolean noisy = false;
  Vector datasets = null;
  Date lastRetrieved = null;
  
  //six hours in milliseconds
  public static final long SIX_HOURS = 21600000;
  
  /**
   * Go to the URL to get the various division records
   * and parse the text to turn it into data
   */
  private void generate()
  {
    // A fresh empty Vector is set before fetching, so an IOException leaves getDatasets returning
    // an empty enumeration.
    datasets = new Vector();
    Vector atlanticStrings = new Vector();
    Vector centralStrings = new Vector();
    Vector midwestStrings = new Vector();
    Vector pacificStrings = new Vector();

    String thisLine;
    BufferedReader reader = null;
    try
    {
      //get the standings page
      URL url = new URL("http://www.usatoday.com/sports/basketball/nba/stand.htm");
      reader = new BufferedReader(new InputStreamReader(url.openStream()));

      //need to get the Atlantic, Central, Midwest and Pacific records -- in that order -- from the file
      //wait until you see the start tag
      thisLine = reader.readLine();
      // Every skip and collect count below is counted from this tag line, so they depend on the
      // page keeping its exact line layout. A page without the tag is handled like a failed fetch.
      while(thisLine != null && ! thisLine.startsWith(startTag))
        thisLine = reader.readLine();
      if(thisLine == null) throw new IOException("no start tag");
      
      //get the atlantic record -- skip 11 lines then collect the next 7
      for(int i = 0; i < 11; i++) reader.readLine();
      for(int i = 0; i < 7; i++) atlanticStrings.addElement(reader.readLine());
      
      //get the central. Skip one five line intro then collect the next 8
      for(int i = 0; i < 5; i++) reader.readLine();      
      for(int i = 0; i < 8; i++) centralStrings.addElement(reader.readLine());
      
      //get the midwest. Skip one eight line intro then collect the next 7
      for(int i = 0; i < 8; i++) reader.readLine();      
      for(int i = 0; i < 7; i++) midwestStrings.addElement(reader.readLine());
      
      //get the pacific. Skip one five line intro then collect the next 7
      for(int i = 0; i < 5; i++) reader.readLine();      
      for(int i = 0; i < 7; i++) pacificStrings.addElement(reader.readLine());
    }
    catch(IOException ioe)
    {
      // The caller has already set lastRetrieved, so no new fetch is tried for six hours.
      return;
    }
    finally
    {
      try { if(reader != null) reader.close(); } catch(IOException ioe) {}
    }
    // Datasets are added in page order: Atlantic (7 lines), Central (8), Midwest (7), Pacific (7).
    datasets.addElement(buildDataset("Atlantic Division", atlanticStrings));
    datasets.addElement(buildDataset("Central Division", centralStrings));
    datasets.addElement(buildDataset("Midwest Division", midwestStrings));
    datasets.addElement(buildDataset("Pacific Division", pacificStrings));
  }
  
  private Dataset buildDataset(String division, Vector teams)
  {
    System.out.println("-----");
    //loop through all the team strings -- parsing the text to get the winning percentage and
    //creating the data elements
    Dataset dataset = new Dataset();
    dataset.setName(division);
    Enumeration teamLines = teams.elements();
    while(teamLines.hasMoreElements())
    {
      String line = (String) teamLines.nextElement();
      // Lines of length 0 or 1 are skipped as spacers.
      if(line.length() > 1)
      {
        // The team name is taken from the first 16 columns. Stats start at column 17, so column 16
        // is never read.
        String teamName = line.substring(0, 16).trim();
        String stats = line.substring(17);
        StringTokenizer tokenizer = new StringTokenizer(stats);
        // Wins and losses are read only to reach the third token, the winning percentage.
        String wins = tokenizer.nextToken();
        String losses = tokenizer.nextToken();
        String percentage = tokenizer.nextToken();
        dataset.addDatum(new Datum(0.0, Double.parseDouble(percentage), teamName, 0, null));
      }
    }
    return dataset;
  }
    
  /**
   * Returns the enumeration of datasets
   */
  public java.util.Enumeration getDatasets()
  {
    Date date = new Date();
    
    if(lastRetrieved == null || (date.getTime() - lastRetrieved.getTime()) > SIX_HOURS )
    {
      // The timestamp is set before generate runs, so it marks the attempt, not a successful
      // fetch.
      lastRetrieved = new Date();
      generate();
    }
    return datasets.elements();
  }
  
  /**
   * This uses the same six-hour rule and returns the last retrieval time, so the identifier
   * changes only when data is refetched.
   */
  public String getUniqueIdentifier() {
    Date date = new Date();
    if(lastRetrieved == null || (date.getTime() - lastRetrieved.getTime()) > SIX_HOURS )
    {
      lastRetrieved = new Date();
      generate();
    }
    return lastRetrieved.toString();
  }
  
  public static void main(String [] args)
  {
    NBAData data = new NBAData();
    // lastRetrieved is still null after this direct call, so getDatasets fetches the page a second
    // time.
    data.generate();
    Enumeration allDatasets = data.getDatasets();
    while(allDatasets.hasMoreElements())
    {
      Dataset dataset = (Dataset) allDatasets.nextElement();
      System.out.println("got "+dataset.getName());
      System.out.println("with "+dataset.getData().size()+" elements");
    }
  }

}
