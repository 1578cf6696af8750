package examples;

import com.ve.kavachart.chart.Dataset;
import com.ve.kavachart.chart.Datum;
import com.ve.kavachart.utility.DataProvider;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <code>XBRLDataProvider</code> is an example <code>DataProvider</code>
 * whose data is in XBRL format.  (For more on XBRL, see <a href="http://www.xbrl.org">http://www.xbrl.org</a>.)
 * This is an example using XBRL instance documents prepared by
 * EDGAR-Online's XBRL conversion technology, see <a
href="http://www.edgar-online.com">http://www.edgar-online.com</a>
 * a file from which will be located at
 * <code>urlPrefix</code>+<code>companyName</code>+<code>urlSuffix</code>
 * The <code>getDatasets</code> method will return an Enumeration
 * of <code>Dataset</code>s matching an identifier found in the
 * <code>prefix</code> field.
* <p>
* For example, if the <code>prefix</code>
* field is set to "netincome", then the <code>getDatasets</code> method will
* attempt to return every <code>Dataset</code> in the data source
* whose group type contains the substring "netincome."
* <pre><code>
* import examples.XBRLDataProvider;
* ...
* XBRLDataProvider xbrlProv = new XBRLDataProvider();
* xbrlProv.prefix = "netincome";
* Enumeration e = xbrlProv.getDatasets();
* System.out.println(e);
* ...
* </code> </pre>
 */

public class XBRLDataProvider implements com.ve.kavachart.utility.DataProvider {
        Hashtable /*of Dataset*/ datasets = null;
	Dataset currentDataset = null;
	Datum currentDatum = null;
	double scaleFactor=1;
/** 
 * A substring to search for in the group types of an XBRL instance
 * document.  For more on XBRL, see <a href="http://www.xbrl.org">http://www.xbrl.org</a>.  The <code>getDatasets</code> method will return an Enumeration
 * of <code>Dataset</code>s matching an identifier found in the
 * <code>prefix</code> field.
* <p>
* For example, if the <code>prefix</code>
* field is set to "netincome", then <code>getDatasets</code> will
* attempt to return every <code>Dataset</code> in the data source
* whose group type contains the substring "netincome."
* <pre><code>
* import examples.XBRLDataProvider;
* ...
* XBRLDataProvider xbrlProv = new XBRLDataProvider();
* xbrlProv.prefix = "netincome";
* Enumeration e = xbrlProv.getDatasets();
* System.out.println(e);
* ...
* </code> </pre> */
        public String prefix = "nonOperatingIncomeExpense";
        public String urlPrefix =
            "http://www.edgar-online.com/xbrl%5Cdata%5CAirlines%5C";
        public String urlSuffix = "%5Cis%2Exml";
        public String companyName = "AlaskaAirGroup";
        public String formalCompanyName = null;

	public void generate(){
		// The table is created before parsing, so a failed fetch or parse leaves it empty but
		// non-null, and getDatasets will not try again.
		datasets = new Hashtable();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The document comes from the network; do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();

			// getInputStream throws its error on failure, and the catch below only prints it.
			saxParser.parse( getInputStream(), new MyHandler(this) );

		} catch (Exception t) {
			t.printStackTrace ();
		}

	}
        /**
         * Opens the document at urlPrefix + companyName + urlSuffix.
         * @return the document's stream
         * @throws Exception if it cannot be opened
         */
        private InputStream getInputStream() throws Exception
        {
          InputStream is=null;
          URL xbrlUrl;
          try
          {
            xbrlUrl=new URL(urlPrefix + companyName + urlSuffix);
            URLConnection uconn=xbrlUrl.openConnection();
            is=uconn.getInputStream();
          }
          catch(Exception e)
          {
            System.out.println("prob with url");
            throw e;
          }

          return is;
        }

	/**
	test method...NOT called in normal operation.
	 */
	public static void main(String[] args) {
		XBRLDataProvider prov = new XBRLDataProvider();
		System.out.println("company name:"+prov.companyName);
                Enumeration el= prov.getDatasets();

                while (el.hasMoreElements())
                 {
		   System.out.println(el.nextElement());
		 }
	}


	static class MyHandler extends DefaultHandler {

        final XBRLDataProvider provider;
	boolean getDatasetLabel;
	StringBuffer text = new StringBuffer();
	XBRLDataProvider parent;
	MyHandler(XBRLDataProvider provider) {
            this.provider = provider;
	    parent = null;
	    getDatasetLabel=false;
	}
	@Override
	public void startElement( String uri, String localName, String tag, Attributes attrs )
	throws SAXException {
		text.setLength(0);
		handleStartElement( tag, attrs );
	}

	@Override
	public void endElement( String uri, String localName, String tag )
	throws SAXException {
		handleEndElement( tag );
	}

	@Override
	public void characters( char[] ch, int start, int length ) throws SAXException
	{
		// An element's text may come in several chunks; it is collected from the element's start
		// and used at its end.
		text.append( ch, start, length );
	}

	private void handleStartElement( String tag, Attributes attrs )
	{
		// Tags are compared by their qualified name exactly as written in the document.
		if( tag.equals( "group" ))
		{
			String s = attrs.getValue( "type" );
			if( s==null)
				return;
			if( s.equals("ci:statements")) {
				provider.formalCompanyName = attrs.getValue("entity");

				String factor = attrs.getValue("scaleFactor");
				if(factor!=null) {
					int ifactor = Integer.parseInt(factor);
					// The attribute is a power of ten: "3" gives 1000 and "-2" gives 0.01. It
					// scales every later item value and stays set on the provider after this
					// parse.
					provider.scaleFactor = Math.pow(10,ifactor);
				}
			}
			else if( s.startsWith("ci:") || s.startsWith("air:")) {
				provider.currentDataset = new Dataset();
				// Datasets are keyed by group type, so a later group with the same type replaces
				// the earlier one.
				provider.datasets.put(s, provider.currentDataset );
			}
		}
		else if( tag.equals("label")) {
			if( provider.currentDataset != null)
				getDatasetLabel=true;
		}



		else if( tag.equals("item"))
		{
			String period = attrs.getValue("period");
			// Assumes every item has a period attribute. A period starting with "P1Y" must have at
			// least eight characters; only characters 4 through 7 become the label.
			provider.currentDatum = new Datum(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, null);
			if(period.startsWith("P1Y"))
				period = period.substring(4,8);

			provider.currentDatum.setLabel(period);
			// Items outside a recognised group still get a value but are not stored anywhere.
			if( provider.currentDataset != null)
				provider.currentDataset.addDatum(provider.currentDatum);
		}
	}

	private void handleEndElement( String tag )
	{
		if( tag.equals( "group" )) {
			// Cleared so that labels and items after the group closes are not attached to it.
			provider.currentDataset = null;
		}
		else if( tag.equals("item")) {
			// An item with no text keeps its value unset.
			if( provider.currentDatum != null && text.length() > 0)
				provider.currentDatum.setY( provider.scaleFactor * Double.parseDouble( text.toString() ));
			provider.currentDatum = null;
		}
		else if( tag.equals("label")) {
			if( getDatasetLabel && provider.currentDataset != null)
				provider.currentDataset.setName(text.toString());
			getDatasetLabel=false;
		}
	}
	}

/**
 * @see DataProvider#getDatasets()
 * <p>Returns an <code>Enumeration</code> of <code>Dataset</code> from this <code>DataProvider</code>
 * whose group type contains the <code>prefix</code> substring.
 */
        public Enumeration getDatasets() {
                if( datasets == null){
                        // Parses the document only on first use; later calls reuse the same table
                        // even if the URL fields change.
                        generate();
                }
                ArrayList datasetEnum = new ArrayList();
                Enumeration names = datasets.keys();
                while( names.hasMoreElements()){
                        String s = (String) names.nextElement();
                        // The match is a case-sensitive substring test on the group type. Results
                        // come back in Hashtable order, which is not fixed.
                        if( s.indexOf( prefix ) == -1)
                                continue;

                        Dataset d = (Dataset) datasets.get( s );
                        datasetEnum.add( d );
                }
                return Collections.enumeration( datasetEnum );
        }

        /**
         * @see DataProvider#getUniqueIdentifier()
         * <p>The unique identifier is the concatenation of the <code>prefix</code>,
         * <code>urlPrefix</code> and <code>companyName</code> properties.
         */

        public String getUniqueIdentifier() {
                return prefix + urlPrefix + companyName;
        }

}
