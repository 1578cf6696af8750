package examples;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class MontereyBuoyDataWebService {

    boolean noisy = false;
    long lastChecked = System.currentTimeMillis();

    //Dataset setup    
    ArrayList vWindGust = null;
    ArrayList vWindSpeed = null;
    ArrayList vTimeStamps = null;
    ArrayList vWaveHeight = null;
    ArrayList vWaterTemp = null;
    ArrayList vAirTemp = null;

    /**
     * One hour in milliseconds, 60 * 60 * 1000 = 3,600,000.
     */
    private static long HOUR = 60 * 60 * 1000;

    //Generate data set
    public void generate() {
        Vector fileLines = new Vector();

        //Fetch data from a website
        lastChecked = System.currentTimeMillis();
        BufferedReader reader = null;
        try {
            URL noaaURL = new URL("http://www.ndbc.noaa.gov/data/realtime2/46042.txt");
            reader = new BufferedReader(new InputStreamReader(noaaURL.openStream()));

            //read one line then discard. This is the header file.
            reader.readLine();

            //read the rest of the data into a vector
            String thisLine = reader.readLine();
            while (thisLine != null) {
                fileLines.addElement(thisLine);
                thisLine = reader.readLine();
            }
            reader.close();
        } catch (Exception e) {
            try { if (reader != null) reader.close(); } catch (IOException x) {}
        }

        // Each run replaces all six lists. If the fetch fails, fileLines is empty and every
        // dataset comes out empty; a line with fewer than the 14 columns read below, such as a
        // line of an error page, is skipped.
        vWindGust = new ArrayList();
        vWindSpeed = new ArrayList();
        vTimeStamps = new ArrayList();
        vWaveHeight = new ArrayList();
        vWaterTemp = new ArrayList();
        vAirTemp = new ArrayList();

        int hoursOfData = fileLines.size();
        // Walks the lines from last to first, so the output lists them in reverse file order.
        for (int i = hoursOfData - 1; i > -1; i--) {
            String thisLine = (String) fileLines.elementAt(i);
            StringTokenizer st = new StringTokenizer(thisLine);
            if (st.countTokens() < 14) continue;
            // The first four tokens are joined with no separator, e.g. "2004" "05" "17" "13" gives
            // "2004051713", matching the yyyyMMddHH dateFormat written in getInfo.
            String ts = st.nextToken();
            ts = ts + st.nextToken();
            ts = ts + st.nextToken();
            ts = ts + st.nextToken();
            vTimeStamps.add(ts);
            st.nextToken(); //wind direction
            vWindSpeed.add(st.nextToken());
            vWindGust.add(st.nextToken());
            vWaveHeight.add(st.nextToken());
            st.nextToken();//Dominant wave period(sec)
            st.nextToken();//Average wave period(sec)
            st.nextToken();//mean wave direction
            st.nextToken();//Atmospheric pressure
            vAirTemp.add(st.nextToken());
            vWaterTemp.add(st.nextToken());
        }//end for loop
    }

    public void getInfo(Writer writer) {
        //check to see if the dataset needs to be updated
        //If it does then regenerate it
        if (vTimeStamps == null || (System.currentTimeMillis() - lastChecked) > HOUR) {
            generate();
        }

        try {
            writer.write("<root dateFormat=\"yyyyMMddHH\">\n");

            createDataset(writer, "Wind Gust", vWindGust);
            createDataset(writer, "Wind Speed", vWindSpeed);
            createDataset(writer, "Wave Height", vWaveHeight);
            createDataset(writer, "Water Temp", vWaterTemp);
            createDataset(writer, "Air Temp", vAirTemp);

            writer.write("</root>\n");
        } catch (Exception e) {
        }
    }

    private void createDataset(Writer writer, String name, ArrayList values) throws IOException {
        try {
            writer.write("\t<dataset name=\"" + name + "\">\n");
            Object[] vals = values.toArray();
            // Every line adds exactly one entry to each list, so index i in any value list pairs
            // with timestamp i.
            Object[] times = vTimeStamps.toArray();

            for (int i = 0; i < vals.length; i++) {
                writer.write("\t\t<datum date=\"" + times[i] + "\" y=\"" + vals[i] + "\" />\n");
            }
            writer.write("\t</dataset>\n");
        } catch (RuntimeException e) {
        }
    }
}
