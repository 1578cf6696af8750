/*
 * Fetches monthly labor statistics for one series and year range from a remote survey servlet as
 * comma-separated text, and supplies them as up to four chart Datasets through the DataProvider
 * interface. The panel's year combo boxes and series check boxes drive it: actionPerformed copies
 * changed years into startYear and endYear, whose setters clear the datasets cache, and then
 * notifies listeners. getDatasets rebuilds the four series through generate only when that cache
 * is null, and otherwise just re-filters the existing series by the check boxes. initUI must run
 * before getDatasets, because the filtering reads the check boxes that initUI creates.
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

public class BLSData extends JPanel implements DataProvider, ActionListener
{
    boolean noisy = false;

    /**
     * Null marks the series as stale: each setter clears it, and getDatasets then refetches before
     * refilling it with the selected series.
     */
    Vector datasets = null;

    /**
     * Sent as the series_id query parameter; setSeriesID replaces it and forces a refetch on the
     * next getDatasets call.
     */
    String seriesID = "LAUSM74000006";

    /**
     * Start and end of the requested range, sent as from_year and to_year; initUI sets both from
     * the combo boxes' initial selections.
     */
    int startYear;

    int endYear;

    /**
     * When true, getDatasets returns all four series, whatever the check boxes show.
     */
    public boolean doAll = false;

    /**
     * All four are replaced together by each generate call, so they always cover the same rows.
     */
    Dataset d_laborForce, d_employment, d_unemployment, d_unemploymentRate;

    /**
     * Only indexes 0 to 3 are read, giving each of the four series the same fill and line colour.
     */
    Color initialColors[] = new Color[] { new Color( 0x6666fa ), new Color( 0xffff33 ), new Color( 0x99ff00 ),
            new Color( 0x9999ff ), new Color( 0xff6666 ), new Color( 0x99ffff ), new Color( 0xff9900 ) };

    JCheckBox laborForceCheckBox, employmentCheckBox, unemploymentCheckBox, unemploymentRateCheckBox;

    JComboBox startYearComboBox, endYearComboBox;

    public BLSData()
    {
        initUI();
    }

    // For interface DataProvider

    public Enumeration getDatasets()
    {
        if ( datasets == null )
        {
            generate();
        }

        // The vector is rebuilt on every call, so a check-box change alone takes effect without a
        // new download; because it is non-null afterwards, later calls skip generate until a
        // setter clears it.
        datasets = new Vector();
        if ( laborForceCheckBox.isSelected() || doAll )
        {
            datasets.addElement( d_laborForce );
        }

        if ( employmentCheckBox.isSelected() || doAll )
        {
            datasets.addElement( d_employment );
        }
        if ( unemploymentCheckBox.isSelected() || doAll )
        {
            datasets.addElement( d_unemployment );
        }
        if ( unemploymentRateCheckBox.isSelected() || doAll )
        {
            datasets.addElement( d_unemploymentRate );
        }

        // With nothing selected, labor force is returned anyway and its box is ticked, so the
        // panel matches what is shown.
        if ( datasets.size() == 0 )
        {
            datasets.addElement( d_laborForce );
            laborForceCheckBox.setSelected( true );
        }

        return datasets.elements();
    }

    public String getUniqueIdentifier()
    {
        // Year values are appended as digits with no separator, and the check-box choice is not
        // part of the key, so results that differ only in the selected series share one
        // identifier.
        return "id:" + seriesID + startYear + endYear;
    }

    public void setFromYear( int y )
    {
        startYear = y;
        // Clearing the cache makes the next getDatasets call download the new range.
        datasets = null;
    }

    public void setToYear( int y )
    {
        endYear = y;
        datasets = null;
    }

    public void setSeriesID( String s )
    {
        seriesID = s;
        datasets = null;
    }

    private void generate()
    {
        Vector lines = new Vector();

        StringBuffer buf;
        BufferedReader in = null;

        try
        {
            // The query asks for comma-delimited text covering all periods of the chosen years for
            // a single series.
            buf = new StringBuffer(
                    "http://data.bls.gov/servlet/SurveyOutputServlet?" );
            buf.append( "output_type=default&years_option=specific_years&" );
            buf.append( "from_year=" + startYear + "&to_year=" + endYear );
            buf
                    .append( "&output_view=data&periods_option=all_periods&output_format=text&delimiter=comma&reformat=true&request_action=get_data&initial_request=true&data_tool=surveymost&" );

            buf.append( "series_id=" + seriesID );
            // Building the URL and opening the stream can both throw IOException subclasses, which
            // the catch below handles.
            URL url = new URL( buf.toString() );
            in = new BufferedReader( new InputStreamReader(
                    url.openStream() ) );

            String x = in.readLine();
            // The data follows the first line that starts with "<PRE"; a page without one fails
            // like a failed read.
            while ( x != null && !x.startsWith( "<PRE" ) )
            {
                x = in.readLine();
            }
            if ( x == null )
            {
                throw new IOException( "no <PRE line" );
            }

            // skip the lines between the <PRE tag and the data

            for ( int i = 0; i < 10; i++ )
            {
                // Ten lines after the <PRE line are discarded; past the end of the page readLine
                // keeps returning null, so nothing is collected.
                in.readLine();
            }

            x = in.readLine();
            // Collection stops at the first line of two characters or fewer, which ends the data
            // block, or at the end of the page.
            while ( x != null && x.length() > 2 )
            {
                lines.addElement( x );
                x = in.readLine();
            }
        }
        catch ( IOException ioe )
        {
            // On a read failure the four series are built empty, so no data of other years and
            // no null series is shown.
            lines.removeAllElements();
        }
        finally
        {
            // Closing is attempted whether or not reading failed; a close failure is ignored
            // because the lines are already held in memory.
            if ( in != null )
            {
                try
                {
                    in.close();
                }
                catch ( IOException ioe )
                {
                }
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMM", Locale.US );
        Enumeration e = lines.elements();
        // The first collected line, if any, is the column header and is dropped.
        String header = e.hasMoreElements() ? (String)e.nextElement() : null;
        // New Dataset objects replace the previous series on each call, so any reference to an old
        // Dataset keeps its old points.
        d_laborForce = new Dataset();
        d_laborForce.setName( "Labor Force Size" );

        d_employment = new Dataset();
        d_employment.setName( "Total Employment" );

        d_unemployment = new Dataset();
        d_unemployment.setName( "Total Unemployment" );

        d_unemploymentRate = new Dataset();
        d_unemploymentRate.setName( "Unemployment Rate" );

        while ( e.hasMoreElements() )
        {
            String x2 = (String)e.nextElement();
            // Each data row needs at least six comma-separated fields in the order year, period,
            // labor force, employment, unemployment and rate; the tokenizer skips empty fields, so
            // consecutive commas do not count as a column.
            StringTokenizer st = new StringTokenizer( x2, "," );

            String stYear = st.nextToken();
            String stPeriod = st.nextToken();

            // Yearly summary rows are dropped so that only monthly points remain.
            if ( stPeriod.equals( "Annual" ) )
            {
                continue;
            }

            String stLaborForce = st.nextToken();
            String stEmployment = st.nextToken();
            String stUnemployment = st.nextToken();
            String stUnemploymentRate = st.nextToken();

            Date d = null;

            try
            {
                // Year and period are joined to match "yyyyMMM", as in "2020" + "Jan" → "2020Jan",
                // which parses to 1 January 2020 at local midnight. Month names are read in English
                // whatever the default locale, and a row that fails to parse is placed at the
                // current time.
                d = sdf.parse( stYear + stPeriod );
            }
            catch ( ParseException pe )
            {
                d = new Date();
            }

            // The x value is the start of the month in epoch milliseconds, held as a double.
            double sTime = d.getTime();
            d_laborForce.addPoint( sTime, parseDouble( stLaborForce ), null );
            d_employment.addPoint( sTime, parseDouble( stEmployment ), null );
            d_unemployment.addPoint( sTime, parseDouble( stUnemployment ), null );
            // The rate column is a percentage and is scaled to a fraction, so 5.2 becomes 0.052.
            d_unemploymentRate.addPoint( sTime, parseDouble( stUnemploymentRate ) / 100, null );
        }

        d_laborForce.getGc().setFillColor( initialColors[ 0 ] );
        d_employment.getGc().setFillColor( initialColors[ 1 ] );
        d_unemployment.getGc().setFillColor( initialColors[ 2 ] );
        d_unemploymentRate.getGc().setFillColor( initialColors[ 3 ] );

        d_laborForce.getGc().setLineColor( initialColors[ 0 ] );
        d_employment.getGc().setLineColor( initialColors[ 1 ] );
        d_unemployment.getGc().setLineColor( initialColors[ 2 ] );
        d_unemploymentRate.getGc().setLineColor( initialColors[ 3 ] );

    }

    /**
     * A value that fails plain parsing is cut at its first "(" and parsed again, so "123.4(P)"
     * yields 123.4.
     */
    private double parseDouble( String s )
    {
        double d;
        try
        {
            d = Double.parseDouble( s );
        }
        catch ( Exception e2 )
        {
            String sub = s.substring( 0, s.indexOf( "(" ) );
            d = Double.parseDouble( sub );
        }
        return d;
    }

    public static void main( String[] args )
    {
        // Shows only the control panel: no chart is attached and getDatasets is never called, so
        // nothing is fetched.
        BLSData data = new BLSData();
        JFrame frame = new JFrame();
        frame.getContentPane().add( data );
        frame.setSize( 500, 500 );
        frame.setVisible( true );
    }

    private void initUI()
    {

        laborForceCheckBox = new JCheckBox( "Labor Force Size" );
        employmentCheckBox = new JCheckBox( "Total Employment" );
        unemploymentCheckBox = new JCheckBox( "Total Unemployment" );
        unemploymentRateCheckBox = new JCheckBox( "Unemployment Rate" );

        GridBagLayout gbl = new GridBagLayout();
        setLayout( gbl );

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.top = 20;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        add( new JLabel( "San Jose Labor Statistics" ) );

        JLabel fromLabel = new JLabel( "Start Year" );
        JLabel toLabel = new JLabel( "End Year" );

        // For a current year Y, the list runs from 1993 through Y, with Y − 1992 entries filling
        // indexes 0 to Y − 1993; the start box preselects Y − 4 and the end box Y.
        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime( today );
        int thisYear = cal.get( Calendar.YEAR );
        String years[] = new String[ thisYear - 1992 ];

        for ( int i = 0; i <= thisYear - 1993; i++ )
        {
            years[ i ] = Integer.toString( 1993 + i );
        }

        startYearComboBox = new JComboBox( years );
        startYearComboBox.setSelectedItem( Integer.toString( thisYear - 4 ) );

        endYearComboBox = new JComboBox( years );
        endYearComboBox.setSelectedItem( Integer.toString( thisYear ) );

        // Below the title, the labels sit in column 0 and the combo boxes in column 1, and each
        // check box then takes its own row spanning both columns.
        gbc.gridwidth = 1;
        gbc.gridy++;

        add( fromLabel );
        gbl.setConstraints( fromLabel, gbc );

        gbc.gridx = 1;
        add( startYearComboBox );
        gbl.setConstraints( startYearComboBox, gbc );

        gbc.gridx = 0;
        gbc.gridy++;
        add( toLabel );
        gbl.setConstraints( toLabel, gbc );

        gbc.gridx = 1;
        add( endYearComboBox );
        gbl.setConstraints( endYearComboBox, gbc );

        gbc.gridwidth = 2;
        gbc.gridx = 0;
        gbc.gridy++;
        add( laborForceCheckBox );
        gbl.setConstraints( laborForceCheckBox, gbc );

        gbc.gridy++;
        add( employmentCheckBox );
        gbl.setConstraints( employmentCheckBox, gbc );

        gbc.gridy++;
        add( unemploymentCheckBox );
        gbl.setConstraints( unemploymentCheckBox, gbc );

        gbc.gridy++;
        add( unemploymentRateCheckBox );
        gbl.setConstraints( unemploymentRateCheckBox, gbc );

        laborForceCheckBox.setSelected( true );

        laborForceCheckBox.addActionListener( this );
        employmentCheckBox.addActionListener( this );
        unemploymentCheckBox.addActionListener( this );
        unemploymentRateCheckBox.addActionListener( this );

        startYearComboBox.addActionListener( this );
        endYearComboBox.addActionListener( this );

        // Copying the initial selections here gives startYear and endYear their values before the
        // first getDatasets call, and leaves datasets null so that call fetches.
        setFromYear( Integer.parseInt( (String)startYearComboBox.getSelectedItem() ) );
        setToYear( Integer.parseInt( (String)endYearComboBox.getSelectedItem() ) );
    }

    public void actionPerformed( ActionEvent ev )
    {
        // Both year boxes are re-read on every event, check-box clicks included; a setter runs
        // only when its year differs, so a check-box click alone never triggers a download.
        int ys = Integer.parseInt( (String)startYearComboBox.getSelectedItem() );
        if ( ys != startYear )
        {
            setFromYear( ys );
        }
        ys = Integer.parseInt( (String)endYearComboBox.getSelectedItem() );
        if ( ys != endYear )
        {
            setToYear( ys );
        }
        // Property-change listeners on this panel are notified after every event, with a null name
        // and values, whether or not a year changed.
        firePropertyChange( null, null, null );
    }

}
