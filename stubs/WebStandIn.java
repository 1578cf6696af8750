/*
 * A stand-in for the data sites the examples read and that can't be reached here: the weather
 * roundup, buoy, standings, XBRL and labour statistics sites. It answers as an HTTP proxy, so an
 * example runs unchanged with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT.
 *
 *	java stubs/WebStandIn.java PORT PAGES_DIR
 *
 * A request for http://host/path?query is answered with the file PAGES_DIR/host/path (the path
 * percent-decoded, '\' read as '/', the query ignored), or 404 where there is no such file.
 * The labour statistics servlet's page is built from PAGES_DIR/data.bls.gov/<series_id>.csv:
 * its header row and the rows whose year lies from from_year to to_year. All pages are made up.
 */

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.StringTokenizer;

public class WebStandIn
{
	static File pages;

	public static void main(String[] args) throws IOException
	{
		pages = new File(args[1]);
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("web stand-in on port " + args[0] + ", pages from " + pages);
		while (true)
		{
			final Socket socket = server.accept();
			new Thread() { public void run() { answer(socket); } }.start();
		}
	}

	// One request a connection: "GET http://host/path?query HTTP/1.1", headers, a blank line.
	static void answer(Socket socket)
	{
		try
		{
			socket.setSoTimeout(10000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
			String request = in.readLine();
			if (request == null)
				return;
			for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {}
			byte[] body = null;
			try
			{
				StringTokenizer st = new StringTokenizer(request);
				// The method token is skipped, so every method, HEAD included, gets the page body;
				// an HTTP server answers HEAD with headers only.
				st.nextToken();
				body = page(st.nextToken());
			}
			catch (Exception e) {}
			String status = body == null ? "404 Not Found" : "200 OK";
			if (body == null)
				body = "No such page here.\n".getBytes("ISO-8859-1");
			OutputStream out = socket.getOutputStream();
			out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			out.write(body);
			out.flush();
		}
		catch (IOException e) {}
		finally
		{
			try { socket.close(); } catch (IOException e) {}
		}
	}

	// The page for an absolute URL, or null where there is none.
	static byte[] page(String url) throws IOException
	{
		if (!url.startsWith("http://"))
			return null;
		String rest = url.substring(7), query = "";
		int slash = rest.indexOf('/');
		String host = slash < 0 ? rest : rest.substring(0, slash);
		String path = slash < 0 ? "/" : rest.substring(slash);
		if (host.indexOf(':') >= 0)
			host = host.substring(0, host.indexOf(':'));
		if (path.indexOf('?') >= 0)
		{
			query = path.substring(path.indexOf('?') + 1);
			path = path.substring(0, path.indexOf('?'));
		}
		path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8").replace('\\', '/');
		if (host.equals("data.bls.gov") && path.equals("/servlet/SurveyOutputServlet"))
			return laborPage(query);
		File file = new File(new File(pages, host), path);
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	// The servlet's text output: a line starting "<PRE", 10 lines, the csv's header row, the
	// rows of the years asked for, a blank line.
	static byte[] laborPage(String query) throws IOException
	{
		String series = "", from = null, to = null;
		StringTokenizer st = new StringTokenizer(query, "&");
		while (st.hasMoreTokens())
		{
			String p = st.nextToken();
			String value = URLDecoder.decode(p.substring(p.indexOf('=') + 1), "UTF-8");
			if (p.startsWith("series_id="))
				series = value;
			else if (p.startsWith("from_year="))
				from = value;
			else if (p.startsWith("to_year="))
				to = value;
		}
		File file = new File(new File(pages, "data.bls.gov"), series + ".csv");
		if (!file.isFile())
			return null;
		int fromYear = Integer.parseInt(from), toYear = Integer.parseInt(to);
		StringBuffer sb = new StringBuffer("<HTML><BODY>\n<PRE>\nMade-up labour statistics from the web stand-in\n\n");
		sb.append("Series Id:    " + series + "\nYears:        " + fromYear + " to " + toYear + "\n\n\n\n\n\n\n");
		BufferedReader in = new BufferedReader(new FileReader(file));
		sb.append(in.readLine()).append("\n");
		for (String row = in.readLine(); row != null; row = in.readLine())
		{
			if (row.indexOf(',') < 0)
				continue;
			int year = Integer.parseInt(row.substring(0, row.indexOf(',')).trim());
			if (year >= fromYear && year <= toYear)
				sb.append(row).append("\n");
		}
		in.close();
		sb.append("\n</PRE>\n</BODY></HTML>\n");
		return sb.toString().getBytes("ISO-8859-1");
	}
}
