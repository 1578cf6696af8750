/*
 * Builds KavaChart datasets of baseball division standings, one Dataset per division. The rows
 * come from the fixed-width strings in the static arrays or, when goLive is set, from rows read
 * off live standings pages. generate drives the work: it resets the shared datasets Vector, lets
 * generateNL and generateAL each append up to three divisions through buildDataset, which turns
 * each row into a Datum, and then fills the team-to-link table. getDatasets and
 * getUniqueIdentifier rebuild when no build has been stamped or the last one is more than six
 * hours old, while the lookup methods build only when no datasets exist yet.
 * OneDivisionDataProvider narrows the result to one named division.
 */
package examples;

import com.ve.kavachart.chart.Dataset;
import com.ve.kavachart.chart.Datum;
import com.ve.kavachart.utility.DataProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class illustrates how to retrieve data from a web data source, coerce it and return
 * it in a format usable by KavaChart. It can read standings pages from the web directly 
 * and it can also use strings that were cut-and-pasted from earlier retrievals.
 */
public class NLALSectormapData implements DataProvider
{
  // set to true to retrieve live standings from the web
  boolean goLive = false;
  
  /**
   * Rows are fixed width. Columns 0 to 13 hold the team name, possibly prefixed with X- or Y-.
   * From column 15 come whitespace-separated tokens, beginning with wins, losses and winning
   * percentage, and the row ends with WON or LOST followed by a count. buildDataset relies on
   * these positions, so edits must keep names inside the first 14 columns and all numbers after
   * column 15.
   */
  static String [] NL_EastStrings = 
  {
    "X-ATLANTA        96   66  .593   -     49-32  47-34  51-25 18-18 19-13 LOST 2",
    "PHILADELPHIA     86   76  .531  10     42-39  44-37  39-37 18-18 20-12 WON  1",  
    "FLORIDA          83   79  .512  13     42-38  41-41  43-33 15-21 18-14 LOST 3",  
    "NY METS          71   91  .438  25     38-43  33-48  29-47 15-21 17-15 WON  2",  
    "MONTREAL         67   95  .414  29     35-45  32-50  28-48 17-19 15-17 LOST 1"  
  };
  
  static String [] NL_CentralStrings = 
  {
    "X-ST LOUIS      105   57  .648   -     53-28  52-29  19-11 54-36 21-09 WON  1",
    "Y-HOUSTON        92   70  .568  13     48-33  44-37  16-14 55-35 14-16 WON  7",  
    "CHICAGO CUBS     89   73  .549  16     45-37  44-36  16-14 50-40 15-15 WON  1",  
    "CINCINNATI       76   86  .469  29     40-41  36-45  18-12 38-52 15-15 LOST 2",  
    "PITTSBURGH       72   89  .447  32 1/2 39-41  33-48  17-13 37-52 16-14 WON  2",  
    "MILWAUKEE        67   94  .416  37 1/2 36-45  31-49  11-19 35-54 13-17 LOST 1"
  };
  
  static String [] NL_WestStrings = 
  {
    "X-LOS ANGELES    93   69  .574   -     49-32  44-37  14-18 22-14 47-29 LOST 1",
    "SAN FRANCISCO    91   71  .562   2     47-35  44-36  19-13 20-16 41-35 WON  1",  
    "SAN DIEGO        87   75  .537   6     42-39  45-36  18-14 19-17 42-34 LOST 2",  
    "COLORADO         68   94  .420  25     38-43  30-51  11-21 10-26 39-37 LOST 4",  
    "ARIZONA          51  111  .315  42     29-52  22-59  09-23 15-21 21-55 WON  2"
  };
  
  static String [] AL_EastStrings = 
  {
    "X-NY YANKEES    101   61  .623   -     57-24  44-37  49-27 20-12 22-14 WON  1",
    "Y-BOSTON         98   64  .605   3     55-26  43-38  48-28 19-13 22-14 LOST 1",  
    "BALTIMORE        78   84  .481  23     38-43  40-41  37-39 21-15 15-17 WON  1",  
    "TAMPA BAY        70   91  .435  30 1/2 41-39  29-52  26-49 19-17 10-22 WON  1",  
    "TORONTO          67   94  .416  33 1/2 40-41  27-53  29-46 13-19 17-19 LOST 1"  
  };
  
  static String [] AL_CentralStrings = 
  {
    "X-MINNESOTA      92   70  .568   -     49-32  43-38  19-17 46-30 16-16 LOST 1",
    "CHI WHITE SOX    83   79  .512   9     46-35  37-44  16-16 40-36 19-17 WON  1",  
    "CLEVELAND        80   82  .494  12     44-37  36-45  17-15 36-40 17-19 WON  1",  
    "DETROIT          72   90  .444  20     38-43  34-47  12-20 36-40 15-21 LOST 1",  
    "KANSAS CITY      58  104  .358  34     33-47  25-57  12-24 32-44 08-24 LOST 1"  
  };
  
  /**
   * This division has only four rows, and the live AL reader likewise takes four lines for it.
   */
  static String [] AL_WestStrings = 
  {
    "X-ANAHEIM        92   70  .568   -     45-36  47-34  25-18 28-15 32-26 LOST 1",
    "OAKLAND          91   71  .562   1     52-29  39-42  23-20 27-16 31-27 WON  1",  
    "TEXAS            89   73  .549   3     51-30  38-43  25-18 23-20 31-27 WON  2",  
    "SEATTLE          63   99  .389  29     38-44  25-55  13-30 19-24 22-36 LOST 2"  
  };
  
  /**
   * generateNL and generateAL count their fixed skips and reads from the first page line that
   * begins with this marker.
   */
  String startTag = "<!start_tag>";
  String endTag = "<!end_tag>";
  
  public boolean noisy = false;
  
  /**
   * Holds the division datasets in build order: NL East, NL Central, NL West, then AL East, AL
   * Central, AL West. A league is missing when it is switched off or its live read fails.
   * getDatasetLinks(int) indexes into this order.
   */
  Vector datasets = null;
  
  /**
   * Set by getDatasets and getUniqueIdentifier when they rebuild; while it is null, the next call
   * to either one rebuilds.
   */
  Date lastRetrieved = null;
  
  /**
   * Only generate reads these flags, so a change made through setDoAL or doNL takes effect at the
   * next rebuild.
   */
  boolean doAL = true;
  boolean doNL = true;
  
  /**
   * Parallel to teamNames: buildLinks stores entry i here under entry i there, so both arrays must
   * keep the same order.
   */
  String [] teamLinks = new String []
  {
    "http://anaheim.angels.mlb.com/NASApp/mlb/index.jsp?c_id=ana",
    "http://arizona.diamondbacks.mlb.com/NASApp/mlb/index.jsp?c_id=ari",
    "http://atlanta.braves.mlb.com/NASApp/mlb/index.jsp?c_id=atl",
    "http://baltimore.orioles.mlb.com/NASApp/mlb/index.jsp?c_id=bal",
    "http://boston.redsox.mlb.com/NASApp/mlb/index.jsp?c_id=bos",
    "http://chicago.cubs.mlb.com/NASApp/mlb/index.jsp?c_id=chc",
    "http://chicago.whitesox.mlb.com/NASApp/mlb/index.jsp?c_id=cws",
    "http://cincinnati.reds.mlb.com/NASApp/mlb/index.jsp?c_id=cin",
    "http://cleveland.indians.mlb.com/NASApp/mlb/index.jsp?c_id=cle",
    "http://colorado.rockies.mlb.com/NASApp/mlb/index.jsp?c_id=col",
    "http://detroit.tigers.mlb.com/NASApp/mlb/index.jsp?c_id=det",
    "http://florida.marlins.mlb.com/NASApp/mlb/index.jsp?c_id=fla",
    "http://houston.astros.mlb.com/NASApp/mlb/index.jsp?c_id=hou",
    "http://kansascity.royals.mlb.com/NASApp/mlb/index.jsp?c_id=kc",
    "http://losangeles.dodgers.mlb.com/NASApp/mlb/index.jsp?c_id=la",
    "http://milwaukee.brewers.mlb.com/NASApp/mlb/index.jsp?c_id=mil",
    "http://minnesota.twins.mlb.com/NASApp/mlb/index.jsp?c_id=min",
    "http://montreal.expos.mlb.com/mon/home.html",
    "http://newyork.mets.mlb.com/NASApp/mlb/index.jsp?c_id=nym",
    "http://newyork.yankees.mlb.com/NASApp/mlb/index.jsp?c_id=nyy",
    "http://oakland.athletics.mlb.com/NASApp/mlb/index.jsp?c_id=oak",
    "http://philadelphia.phillies.mlb.com/NASApp/mlb/index.jsp?c_id=phi",
    "http://pittsburgh.pirates.mlb.com/NASApp/mlb/index.jsp?c_id=pit",
    "http://sandiego.padres.mlb.com/NASApp/mlb/index.jsp?c_id=sd",
    "http://sanfrancisco.giants.mlb.com/NASApp/mlb/index.jsp?c_id=sf",
    "http://seattle.mariners.mlb.com/NASApp/mlb/index.jsp?c_id=sea",
    "http://stlouis.cardinals.mlb.com/NASApp/mlb/index.jsp?c_id=stl",
    "http://tampabay.devilrays.mlb.com/NASApp/mlb/index.jsp?c_id=tb",
    "http://texas.rangers.mlb.com/NASApp/mlb/index.jsp?c_id=tex",
    "http://toronto.bluejays.mlb.com/NASApp/mlb/index.jsp?c_id=tor"
  };
  
  String [] teamNames = new String[]
  {
    "ANAHEIM",
    "ARIZONA",
    "ATLANTA",
    "BALTIMORE",
    "BOSTON",
    "CHICAGO CUBS",
    "CHI WHITE SOX",
    "CINCINNATI",
    "CLEVELAND",
    "COLORADO",
    "DETROIT",
    "FLORIDA",
    "HOUSTON",
    "KANSAS CITY",
    "LOS ANGELES",
    "MILWAUKEE",
    "MINNESOTA",
    "MONTREAL",
    "NY METS",
    "NY YANKEES",
    "OAKLAND",
    "PHILADELPHIA",
    "PITTSBURGH",
    "SAN DIEGO",
    "SAN FRANCISCO",
    "SEATTLE",
    "ST LOUIS",
    "TAMPA BAY",
    "TEXAS",
    "TORONTO"
  };
  
  /**
   * Maps a team name, as it appears in a Datum label, to its link; it stays null until generate
   * first runs.
   */
  Hashtable links = null;
  
  /**
   * Appends the three NL division datasets to datasets, which generate must have created
   * beforehand.
   */
  private void generateNL()
  {
    if (goLive)
    {
      Vector nationalLeagueEastStrings = new Vector();
      Vector nationalLeagueCentralStrings = new Vector();
      Vector nationalLeagueWestStrings = new Vector();
      BufferedReader reader = null;
      
      try
      {
        String standingsUrlString = "http://www.usatoday.com/sports/baseball/nl/standings.htm";
		    
        URL standingsUrl = new URL(standingsUrlString);
		    
        reader = new BufferedReader(new InputStreamReader(standingsUrl.openStream()));
        String line = null;
        
        // Reads up to and including the line that starts with startTag. The fixed skip and read
        // counts below are counted from there. A page without it is handled like an I/O failure.
        for (line = reader.readLine();line != null && !line.startsWith(startTag);line = reader.readLine());
        if (line == null)
          throw new IOException("no start tag");
        
        // The counts assume this layout after the marker: 5 lines skipped, 5 East rows, 8 skipped,
        // 6 Central rows, 8 skipped, 5 West rows. Any change in the page layout shifts every row
        // read.
        for (int i=0;i<5;i++)
          reader.readLine();
        
        for (int i = 0; i < 5; i++)
          nationalLeagueEastStrings.addElement(reader.readLine());
        
        for (int i=0;i<8;i++)
          reader.readLine();
        
        for (int i = 0; i < 6;i++)
          nationalLeagueCentralStrings.addElement(reader.readLine());
        
        for (int i=0;i<8;i++)
          reader.readLine();
        
        for (int i = 0; i < 5; i++)
          nationalLeagueWestStrings.addElement(reader.readLine());
      }
      catch (IOException io)
      {
        // On an I/O failure no NL dataset is added at all, so a partial read never yields part of
        // a league.
        return;
      }
      finally
      {
        try { if (reader != null) reader.close(); } catch (IOException io) {}
      }
      
      // These datasets are added only after the reader has been closed and every row has been
      // read.
      datasets.addElement(buildDataset("NL East",nationalLeagueEastStrings));
      datasets.addElement(buildDataset("NL Central",nationalLeagueCentralStrings));
      datasets.addElement(buildDataset("NL West",nationalLeagueWestStrings));
    }
    else
    {
      datasets.addElement(buildDataset("NL East",NL_EastStrings));
      datasets.addElement(buildDataset("NL Central",NL_CentralStrings));
      datasets.addElement(buildDataset("NL West",NL_WestStrings));
    }
  }
    
  /**
   * Mirrors generateNL for the AL, reading 5, 5 and 4 rows for its three divisions.
   */
  private void generateAL()
  {
    if (goLive)
    {
      Vector americanLeagueEastStrings = new Vector();
      Vector americanLeagueCentralStrings = new Vector();
      Vector americanLeagueWestStrings = new Vector();
      BufferedReader reader = null;
      
      try
      {
        String standingsUrlString = "http://www.usatoday.com/sports/baseball/al/standings.htm";
		    
        URL standingsUrl = new URL(standingsUrlString);
		    
        reader = new BufferedReader(new InputStreamReader(standingsUrl.openStream()));
        String line = null;
        
        for (line = reader.readLine();line != null && !line.startsWith(startTag);line = reader.readLine());
        if (line == null)
          throw new IOException("no start tag");
        
        for (int i=0;i<5;i++)
          reader.readLine();
        
        for (int i = 0; i < 5; i++)
          americanLeagueEastStrings.addElement(reader.readLine());
      
        for (int i=0;i<8;i++)
          reader.readLine();
      
        for (int i = 0; i < 5;i++)
          americanLeagueCentralStrings.addElement(reader.readLine());
      
        for (int i=0;i<8;i++)
          reader.readLine();
      
        for (int i = 0; i < 4; i++)
          americanLeagueWestStrings.addElement(reader.readLine());
        
			}
      catch (IOException io)
      {
        return;
      }
      finally
      {
        try { if (reader != null) reader.close(); } catch (IOException io) {}
      }
      
      datasets.addElement(buildDataset("AL East",americanLeagueEastStrings));
      datasets.addElement(buildDataset("AL Central",americanLeagueCentralStrings));
      datasets.addElement(buildDataset("AL West",americanLeagueWestStrings));
    }
    else
    {
      datasets.addElement(buildDataset("AL East",AL_EastStrings));
      datasets.addElement(buildDataset("AL Central",AL_CentralStrings));
      datasets.addElement(buildDataset("AL West",AL_WestStrings));
    }
  }
  
  /**
   * Starts a fresh Vector on each call, so a rebuild replaces the old datasets instead of adding
   * to them; buildLinks runs last.
   */
  private void generate()
  {
    datasets = new Vector();
    
    if (doNL)
      generateNL();
  
    if (doAL)
      generateAL();
    
    buildLinks();
  }
      
  public void setDoAL(boolean yesNo) 
  {
    doAL = yesNo;
  }

  public void doNL(boolean yesNo) 
  {
    doNL = yesNo;
  }

  /**
   * Returns the Datum labels of the first dataset whose name matches exactly, in row order, or
   * null when none matches. It builds only when datasets is null and leaves lastRetrieved
   * untouched, so a later getDatasets call still rebuilds.
   */
  public String [] getTeamsInDivision(String divisionName)
  {
    if (datasets == null)
      generate();
    
    Enumeration en = datasets.elements();
    
    Dataset d;
    
    while (en.hasMoreElements())
    {
      d = (Dataset)en.nextElement();

      if (d.getName().equals(divisionName))
      {
        ArrayList list = new ArrayList();
        
        // collect the team names of this division
        for (int i = 0; i < d.getData().size(); i++)
          list.add(d.getDataElementAt(i).getLabel());
          
        // Copies element by element because toArray returns an Object[], which cannot be cast to
        // String[] directly.
        Object[] objs = list.toArray();
        String[] s = new String[objs.length];
        for (int j=0; j<s.length; j++)
          s[j] = (String)objs[j];
        return s;
      }
    }
    return null;
  }
  
  public DataProvider getOneDivisionDataProvider(String teamName)
  {
    return new OneDivisionDataProvider(teamName,this);
  }

  /**
   * A DataProvider that exposes a single division of the parent's data, matched by name without
   * regard to case.
   */
  class OneDivisionDataProvider implements DataProvider
  {
    String divisionName=null;
    
    NLALSectormapData data;
    
    OneDivisionDataProvider(String divisionName,NLALSectormapData data)
    {
      this.divisionName = divisionName;
      this.data = data;
    }
    
    public Enumeration getDatasets()
    {
      // Going through the parent's getDatasets lets the six-hour refresh apply here too.
      Enumeration sets = data.getDatasets();
      
      System.out.println("looking for "+divisionName);
      
      Dataset d;
      while (sets.hasMoreElements())
      {
        d = (Dataset)sets.nextElement();
        
        System.out.println("name is "+d.getName()+
          ", "+d.getDataElementAt(0).getLabel());
          
        // Stops at the first match and wraps that one dataset in a one-element enumeration. With
        // no match the method returns null rather than an empty enumeration.
        if (d.getName().equalsIgnoreCase(divisionName))
        {
          ArrayList list = new ArrayList();
          list.add(d);
          return Collections.enumeration(list);
        }
      }
      System.out.println("returning null");
      
      return null;
    }
    
    /**
     * Prefixing the division name keeps identifiers distinct between divisions, and the parent's
     * part changes whenever the parent rebuilds.
     */
    public String getUniqueIdentifier()
    {
      return divisionName+data.getUniqueIdentifier();
    }
  }
  
  /**
   * The loop bound is teamLinks.length, so teamNames must have at least as many entries.
   */
  private void buildLinks()
  {
    links = new Hashtable();
    
    for (int i=0; i<teamLinks.length; i++)
      links.put(teamNames[i],teamLinks[i]);
  }
  
  /**
   * Returns a comma-joined list of links for the dataset at position setNum in build order: one
   * entry per team in row order, with a trailing comma. A label with no entry in links appends
   * "null", and a setNum outside the Vector's range makes elementAt throw. For NL East built from
   * the static rows, this gives five links.
   */
  public String getDatasetLinks(int setNum)
  {
    if (datasets==null)
      getDatasets();
    
    StringBuffer sb = new StringBuffer();
    
    Dataset d = (Dataset)datasets.elementAt(setNum);
    
    Enumeration en = d.getData().elements();

    while (en.hasMoreElements())
    {
      Datum dat = (Datum)en.nextElement();
      
      sb.append(links.get(dat.getLabel()));
      sb.append(",");
    }
      
    return sb.toString();
  }
  
  /**
   * Produces the same output as the index form, but chooses the dataset by exact name. The loop
   * does not stop early, so with duplicate names the last one wins; an unknown name returns null.
   */
  public String getDatasetLinks(String divisionName)
  {
    if (datasets==null)
      getDatasets();
      
    StringBuffer sb = new StringBuffer();
    
    Dataset dataset = null;
    Dataset d;
    
    Enumeration en = datasets.elements();
    
    while (en.hasMoreElements())
    {
      d = (Dataset)en.nextElement();
      if (d.getName().equals(divisionName))
        dataset = d;
    }
    
    if (dataset==null)
      return null;
    
    en = dataset.getData().elements();
    
    while (en.hasMoreElements())
    {
      Datum dat = (Datum)en.nextElement();
      
      sb.append(links.get(dat.getLabel()));
      sb.append(",");
    }

    return sb.toString();

  }
  
  /**
   * Copies the array into a Vector so that static and live rows share one parser.
   */
  private Dataset buildDataset(String division, String[] strings)
  {
    Vector v = new Vector();
  
    for (int i=0;i<strings.length;i++)
      v.addElement(strings[i]);
    
    return buildDataset(division,v);
  }
  
  private Dataset buildDataset(String division,Vector teams)
  {
    Dataset d = new Dataset();
    d.setName(division);
        
    Enumeration en = teams.elements();
        
    while (en.hasMoreElements())
    {
      String team = (String)en.nextElement();
        
      // Skips empty or one-character rows, such as blank lines read from a page.
      if (team.length()<=1)
        continue;
          
      // For example, with "X-ATLANTA        96   66  .593 ... LOST 2", the first 14 characters
      // trimmed give "X-ATLANTA" and dropping the prefix leaves "ATLANTA". The remainder from
      // column 15 then yields the tokens "96", "66" and ".593".
      String name = team.substring(0,14).trim();
  
      if (name.startsWith("X-"))
        name = name.substring(2);
      else if (name.startsWith("Y-"))
        name = name.substring(2);
          
      //	now get the wins tokens
      team = team.substring(15);
        
      StringTokenizer st = new StringTokenizer(team);
        
      String wins = st.nextToken();
      // skip the losses
      st.nextToken();
        
      String percentage = st.nextToken();
  
      double streak = 0;
      
      // consume the other tokens - it could be won or loss, don't know
      // how many tokens until the rest.  Am going to parse the won/loss
      // and use an indicator number in negative value terms
  
      int streakLoc = team.indexOf(WON);
  
      // The search covers only the text from column 15 on, so team names never match it. WON is
      // tried before LOST, and the number after the word becomes the streak: positive for WON,
      // negative for LOST. So "LOST 2" gives -2, "WON  7" gives 7, and a row with neither word
      // keeps 0.
      if (streakLoc != -1)
      {
        String s = team.substring(streakLoc+WON.length()).trim();
  
        streak = Double.parseDouble(s);
      }
      else
      {
        streakLoc = team.indexOf(LOST);
  
        if (streakLoc != -1)
        {
          String s = team.substring(streakLoc+LOST.length()).trim();
          streak = 0 - Double.parseDouble(s);
        }
      }
      // The Datum gets the streak, the percentage and the wins as its three numeric values and the
      // cleaned team name as its label. The link table and the lookups match on that label.
      d.addDatum(new Datum(streak,Double.parseDouble(percentage),
        Double.parseDouble(wins),name,0,null));
    }
    return d;
  }
  
  /**
   * Rebuilds when no build has been stamped or the last one is more than SIX_HOURS old, stamping
   * the time before calling generate; otherwise it returns the cached datasets.
   */
  public Enumeration getDatasets()
  {
    Date d = new Date();
    
    if (lastRetrieved==null ||
      d.getTime()-lastRetrieved.getTime()>SIX_HOURS)
    {
      lastRetrieved = new Date();
      generate();
    }
    return datasets.elements();
  }

  /**
   * Shares the refresh rule with getDatasets and returns the build time as a string, so the
   * identifier changes exactly when the data is rebuilt.
   */
  public String getUniqueIdentifier()
  {
    Date d = new Date();
    
    if (lastRetrieved==null ||
      d.getTime()-lastRetrieved.getTime()>SIX_HOURS)
    {
      lastRetrieved = new Date();
      generate();
    }
    return lastRetrieved.toString();
  }

  /**
   * Asks for AL East twice. The second pass falls inside the six-hour window, so it reuses the
   * first build and prints the same rows.
   */
  public static void main(String [] args)
  {
    NLALSectormapData data = new NLALSectormapData();
    
    // now check out the creation of one division data provider
    DataProvider dp = data.getOneDivisionDataProvider("AL East");

    Enumeration e = dp.getDatasets();

    Dataset d;
    
    while (e.hasMoreElements())
    {
      d = (Dataset)e.nextElement();
      
      System.out.println("got "+d.getName());
      
      System.out.println("with "+d.getData().size()+" elements");
      
      for (int i=0; i<d.getData().size(); i++)
        System.out.println("dat:"+d.getDataElementAt(i).getLabel()+", "+
        d.getDataElementAt(i).getX()+", "+d.getDataElementAt(i).getY());
    }

    System.out.println("------------");
    dp = data.getOneDivisionDataProvider("AL East");

    e = dp.getDatasets();
    
    while (e.hasMoreElements())
    {
      d = (Dataset)e.nextElement();
      
      System.out.println("got "+d.getName());
      
      System.out.println("with "+d.getData().size()+" elements");
      
      for (int i=0; i<d.getData().size(); i++)
        System.out.println("dat:"+d.getDataElementAt(i).getLabel()+", "+
        d.getDataElementAt(i).getX()+", "+d.getDataElementAt(i).getY());
    }
  }  

  /**
   * Searches every division for an exact label match. It returns the first datum's getY2 value in
   * that division, taken as the leader's, minus this team's value. If those are 96 and 86, the
   * result is "10"; a difference of zero and an unknown team both give a single space.
   */
  public String getGamesBack(String teamName)
  {
    if (datasets == null)
      generate();
    
    Enumeration en = datasets.elements();
    
    while (en.hasMoreElements())
    {
      Dataset d = (Dataset)en.nextElement();
      
      int leaderWins = (int)d.getDataElementAt(0).getY2();
      
      Enumeration data = d.getData().elements();
      
      while (data.hasMoreElements())
      {
        Datum datum = (Datum)data.nextElement();
        
        if (datum.getLabel().equals(teamName))
        {
          int gamesBack = leaderWins-(int)datum.getY2();
          
          if (gamesBack==0)
            return " ";
          
          return Integer.toString(gamesBack);
        }
      }
    }
    return " ";
  }  
  
  final static String WON = "WON";
  final static String LOST = "LOST";

  /**
   * 6 × 60 × 60 × 1000 = 21,600,000 milliseconds, compared against differences between
   * Date.getTime values.
   */
  public final static long SIX_HOURS = 6 * 60 * 60 * 1000;
}
