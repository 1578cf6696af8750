/*
 * Fills Properties with the data location, the date pattern and a dataset name, and builds a 600
 * by 400 Chart with an InsetDateAxis and one of two log y axes. CandlestickDateReader then loads
 * the rows into that chart through a GetParam backed by the Properties. Finally a Bean renders the
 * chart and its SVG bytes are written to the output file. The axes are in place before the reader
 * runs and before rendering.
 */
package examples;

import com.ve.kavachart.chart.Axis;
import com.ve.kavachart.chart.Chart;
import com.ve.kavachart.chart.DataTransform;
import com.ve.kavachart.parts.CandlestickDateReader;
import com.ve.kavachart.parts.InsetDateAxis;
import com.ve.kavachart.parts.IntegerLogAxis;
import com.ve.kavachart.parts.NonIntegerHiLoLogAxis;
import com.ve.kavachart.servlet.Bean;
import com.ve.kavachart.utility.GetParam;

import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Draws a file of "Date,Time,Open,High,Low,Close" rows as candles over an InsetDateAxis and a log
 * y axis, and writes the chart as gzipped SVG with tooltips.
 * Usage: CandlestickSVG dataURL output.svgz [integer]
 */
public class CandlestickSVG
{
	public static void main(String args[]) throws Exception
	{
		final Properties p = new Properties();
		// args[0] and args[1] are required; with fewer than two arguments main throws
		// ArrayIndexOutOfBoundsException.
		p.put("dataURL", args[0]);
		p.put("inputDateFormat", "yyyy-MM-ddHH:mm");
		p.put("dataset0Name", "Candles");

		Chart chart = new Chart();
		chart.resize(600, 400);
		chart.setXAxis(new InsetDateAxis());
		// Any third argument other than integer, or none, selects the NonIntegerHiLoLogAxis.
		if (args.length > 2 && args[2].equals("integer"))
		{
			Axis y = new IntegerLogAxis();
			y.setLogScaling(true, null);
			chart.setYAxis(y);
		}
		else
		{
			NonIntegerHiLoLogAxis y = new NonIntegerHiLoLogAxis();
			chart.setYAxis(y);
			// Installed first, then switched to log scaling and given a DataTransform between the
			// chart's x axis and itself.
			y.setLogScaling(true);
			y.transformer = new DataTransform(chart.getXAxis(), y);
		}

		new CandlestickDateReader(chart, new GetParam()
		{
			public String getParameter(String name)
			{
				return p.getProperty(name);
			}
		}).read();

		Bean bean = new Bean(chart);
		bean.setProperty("useToolTips", "true");
		bean.setProperty("dwellUseXValue", "true");
		bean.setProperty("dwellXDateFormat", "yyyy-MM-dd");
		FileOutputStream out = new FileOutputStream(args[1]);
		// The bytes are gzipped SVG written unchanged, hence the .svgz name in the usage line.
		out.write(bean.getSVGBytes());
		out.close();
		System.out.println("wrote " + args[1]);
	}
}
