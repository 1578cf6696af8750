/*
 * Builds chart datasets of monthly labor statistics from a text table fetched over HTTP, and
 * offers a Swing panel for picking the year range and which of four series to show. Changing the
 * years or the series id nulls the cached vector, and the next getDatasets call then runs generate
 * again to download and parse fresh data. The checkboxes and combo boxes all report to
 * actionPerformed, which stores any changed years and fires a property change.
 */
package examples;

import com.ve.kavachart.chart.Dataset;
import com.ve.kavachart.utility.DataProvider;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Sample data provider for charts. Fetches series data from
 * the bureau of labor statistics web site.
 */
public class UI_BLSData extends JPanel implements DataProvider, ActionListener
{
  boolean noisy = false;

  /**
   * Null means the cached Dataset fields are stale; it is rebuilt on every getDatasets call, so it
   * only ever holds the latest selection.
   */
  Vector datasets = null;
  String seriesID = "LAUSM74000006";
  int startYear;
  int endYear;
  public boolean doAll = false;

  /**
   * Filled together by generate, one point per month row, and shared with getDatasets.
   */
  Dataset d_laborForce, d_employment, d_unemployment, d_unemploymentRate;

  /**
   * Only the first four entries are used, one per series, for both fill and line color.
   */
  Color [] initialColors = new Color [] {
    new Color (0x6666FA),
    new Color (0xFFFF33),
    new Color (0x99FF00),
    new Color (0x9999FF),
    new Color (0xFF6666),
    new Color (0x99FFFF),
    new Color (0xFF9900)
    };

  JCheckBox laborForceCheckBox;
  JCheckBox employmentCheckBox;
  JCheckBox unemploymentCheckBox;
  JCheckBox unemploymentRateCheckBox;
  JComboBox startYearComboBox, endYearComboBox;

  /** Creates a new instance of UI_BLSData */
  public UI_BLSData ()
  {
    initUI ();
  }

  /**
   * Downloads only when a setter has cleared the cache, then picks among the four cached datasets
   * by checkbox state, or takes all of them when doAll is set.
   */
  public Enumeration getDatasets ()
  {
    if (datasets == null) generate ();
    datasets = new Vector ();

    if (laborForceCheckBox.isSelected () || doAll)
      datasets.addElement (d_laborForce);
    if (employmentCheckBox.isSelected () || doAll)
      datasets.addElement (d_employment);
    if (unemploymentCheckBox.isSelected () || doAll)
      datasets.addElement (d_unemployment);
    if (unemploymentRateCheckBox.isSelected () || doAll)
      datasets.addElement (d_unemploymentRate);

    // With nothing selected, the labor force series is returned anyway, and its box is ticked so
    // the panel matches what is returned.
    if (datasets.size () == 0)
    {
      datasets.addElement (d_laborForce);
      laborForceCheckBox.setSelected (true);
    }
    return datasets.elements ();
  }

  /** get an identifier for the request, built from the series id
  * and the year range
  */
  public String getUniqueIdentifier ()
  {
    // Parts are joined without separators, so series S with years 2000 and 2004 gives
    // "id:S20002004".
    return "id:" + seriesID + startYear + endYear;
  }

  public void setFromYear (int start)
  {
    // Each setter only stores its value and clears the cache; no fetch happens until getDatasets
    // is called.
    startYear = start;
    datasets = null;
  }

  public void setToYear (int end)
  {
    endYear = end;
    datasets = null;
  }

  public void setSeriesID (String id)
  {
    seriesID = id;
    datasets = null;
  }

  private void generate ()
  {
    Vector strings = new Vector ();
    BufferedReader reader = null;

    try
    {
      // The query carries the year range and series id, and asks for comma-delimited text output.
      StringBuffer buffer = new StringBuffer ("http://data.bls.gov/servlet/SurveyOutputServlet?");
      buffer.append ("output_type=default&years_option=specific_years&");
      buffer.append ("from_year=" + startYear + "&to_year=" + endYear);
      buffer.append ("&output_view=data&periods_option=all_periods&output_format=text&delimiter=comma&reformat=true&request_action=get_data&initial_request=true&data_tool=surveymost&");
      buffer.append ("series_id=" + seriesID);

      URL url = new URL (buffer.toString ());

      reader = new BufferedReader (new InputStreamReader (url.openStream ()));
      String line;

      // skip up to the <PRE line and the 10 lines after it; a page without one fails like a
      // failed read
      do line = reader.readLine ();
      while (line != null && !line.startsWith ("<PRE"));
      if (line == null) throw new IOException ("no <PRE line");
      for (int i = 0; i < 10; ++i) reader.readLine ();
      // delimited lines follow, up to the first short line or the end of the page
      line = reader.readLine ();
      // A line of two characters or fewer ends the table.
      while (line != null && line.length () > 2)
      {
        strings.addElement (line);
        line = reader.readLine ();
      }
    }
    catch (IOException e)
    {
      // On a read failure the datasets are built empty, so neither null datasets nor the data
      // of other years are shown.
      strings.removeAllElements ();
    }
    finally
    {
      if (reader != null)
        try { reader.close (); } catch (IOException e) {}
    }

    DateFormat f = new SimpleDateFormat ("yyyyMMM", Locale.US);
    Enumeration enumeration = strings.elements ();
    // Takes the header row, if any, out of the way; rows after it are parsed.
    String s = enumeration.hasMoreElements () ? (String)enumeration.nextElement () : null;
    d_laborForce = new Dataset ();
    d_laborForce.setName ("Labor Force Size");
    d_employment = new Dataset ();
    d_employment.setName ("Total Employment");
    d_unemployment = new Dataset ();
    d_unemployment.setName ("Total Unemployment");
    d_unemploymentRate = new Dataset ();
    d_unemploymentRate.setName ("Unemployment Rate");

    // Each row is expected to hold year, month, then labor force, employment, unemployment and
    // rate, in that order.
    while (enumeration.hasMoreElements ())
    {
      s = (String)enumeration.nextElement ();
      StringTokenizer tokenizer = new StringTokenizer (s, ",");
      String year = tokenizer.nextToken ();
      String month = tokenizer.nextToken ();
      // Rows whose month is "Annual" hold yearly summaries, not monthly points, and are skipped.
      if (month.equals ("Annual")) continue;
      String laborForce = tokenizer.nextToken ();
      String employment = tokenizer.nextToken ();
      String unemployment = tokenizer.nextToken ();
      String unemploymentRate = tokenizer.nextToken ();

      Date date = null;
     
      try
      {
        // Year and month are joined to match "yyyyMMM", e.g. "2004" and "Jan" give "2004Jan". The
        // month name is read in English whatever the default locale.
        date = f.parse (year + month);
      }
      catch (ParseException p)
      {
        // A month that cannot be parsed is plotted at the current time rather than dropping the
        // row.
        date = new Date ();
      }
      // The x value is epoch milliseconds of the first of that month.
      double x = date.getTime ();

      d_laborForce.addPoint (x, parseDouble (laborForce), null);
      d_employment.addPoint (x, parseDouble (employment), null);
      d_unemployment.addPoint (x, parseDouble (unemployment), null);
      // The rate is turned from a percent into a fraction, so 5.2 is stored as 0.052.
      d_unemploymentRate.addPoint (x, parseDouble (unemploymentRate) / 100, null);
    }

    d_laborForce.getGc ().setFillColor (initialColors [0]);
    d_employment.getGc ().setFillColor (initialColors [1]);
    d_unemployment.getGc ().setFillColor (initialColors [2]);
    d_unemploymentRate.getGc ().setFillColor (initialColors [3]);

    d_laborForce.getGc ().setLineColor (initialColors [0]);
    d_employment.getGc ().setLineColor (initialColors [1]);
    d_unemployment.getGc ().setLineColor (initialColors [2]);
    d_unemploymentRate.getGc ().setLineColor (initialColors [3]);
  }

  /**
   * Tries a plain parse first; on failure it keeps only the text before the first "(", so
   * "123.4(P)" parses as 123.4.
   */
  private double parseDouble (String in)
  {
    try
    {
      return Double.parseDouble (in);
    }
    catch (Exception e)
    {
      in = in.substring (0, in.indexOf ("("));
      return Double.parseDouble (in);
    }
  }

  /**
   * Shows the control panel alone in a frame, with no chart attached.
   */
  public static void main (String args [])
  {
    UI_BLSData data = new UI_BLSData ();

    JFrame frame = new JFrame ();

    frame.getContentPane ().add (data);
    frame.setSize (500, 500);
    frame.setVisible (true);
  }

  private void initUI ()
  {
    laborForceCheckBox = new JCheckBox ("Labor Force Size");
    employmentCheckBox = new JCheckBox ("Total Employment");
    unemploymentCheckBox = new JCheckBox ("Total Unemployment");
    unemploymentRateCheckBox = new JCheckBox ("Unemployment Rate");

    GridBagLayout layout = new GridBagLayout ();
    setLayout (layout);
    GridBagConstraints constraints = new GridBagConstraints ();

    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets.top = 20;

    constraints.gridy = 0;
    constraints.gridwidth = 2;
    // This title label is added without explicit constraints.
    add (new JLabel ("San Jose Labor Statistics"));

    JLabel startYearLabel = new JLabel ("Start Year");
    JLabel endYearLabel = new JLabel ("End Year");

    Date date = new Date ();
    Calendar calendar = Calendar.getInstance ();
    calendar.setTime (date);
    int thisYear = calendar.get (Calendar.YEAR);

    // Holds one entry per year from 1993 through the current year, so a current year of Y gives Y
    // - 1992 entries.
    String [] years = new String [thisYear - 1992];
    for (int i = 0; i <= thisYear - 1993; ++i)
      years [i] = Integer.toString (i + 1993);
    startYearComboBox = new JComboBox (years);
    // The default range covers the last five years, the current one included.
    startYearComboBox.setSelectedItem (Integer.toString (thisYear - 4));
    endYearComboBox = new JComboBox (years);
    endYearComboBox.setSelectedItem (Integer.toString (thisYear));

    constraints.gridwidth = 1;
    constraints.gridy++;
    add (startYearLabel);
    layout.setConstraints (startYearLabel, constraints);
    constraints.gridx = 1;
    add (startYearComboBox);
    layout.setConstraints (startYearComboBox, constraints);

    constraints.gridx = 0;
    constraints.gridy++;
    add (endYearLabel);
    layout.setConstraints (endYearLabel, constraints);
    constraints.gridx++;
    add (endYearComboBox);
    layout.setConstraints (endYearComboBox, constraints);

    constraints.gridwidth = 2;

    constraints.gridx = 0;
    constraints.gridy++;
    add (laborForceCheckBox);
    layout.setConstraints (laborForceCheckBox, constraints);
    constraints.gridy++;
    add (employmentCheckBox);
    layout.setConstraints (employmentCheckBox, constraints);
    constraints.gridy++;
    add (unemploymentCheckBox);
    layout.setConstraints (unemploymentCheckBox, constraints);
    constraints.gridy++;
    add (unemploymentRateCheckBox);
    layout.setConstraints (unemploymentRateCheckBox, constraints);

    laborForceCheckBox.setSelected (true);

    // Listeners are added after the boxes are built and the default selection is set, so setup
    // itself reaches actionPerformed only through later user changes.
    laborForceCheckBox.addActionListener (this);
    employmentCheckBox.addActionListener (this);
    unemploymentCheckBox.addActionListener (this);
    unemploymentRateCheckBox.addActionListener (this);
    startYearComboBox.addActionListener (this);
    endYearComboBox.addActionListener (this);

    // Copies the default combo selections into the year fields, so the first getDatasets call
    // already fetches the shown range.
    setFromYear (Integer.parseInt ((String)startYearComboBox.getSelectedItem ()));
    setToYear (Integer.parseInt ((String)endYearComboBox.getSelectedItem ()));
  }

  /**
   * Handles events from all six controls, so a checkbox toggle comes here as well as a year
   * change.
   */
  public void actionPerformed (ActionEvent evt)
  {
    int y = Integer.parseInt ((String)startYearComboBox.getSelectedItem ());
    // A setter runs only when its year really changed, which keeps a checkbox toggle from clearing
    // the cache and forcing a new download.
    if (y != startYear) setFromYear (y);
    y = Integer.parseInt ((String)endYearComboBox.getSelectedItem ());
    if (y != endYear) setToYear (y);

    // Fires after every control action with a null name and null values; that combination is never
    // filtered out as an unchanged value, so listeners always hear of it.
    firePropertyChange (null, null, null);
  }
}
