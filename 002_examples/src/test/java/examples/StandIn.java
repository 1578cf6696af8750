/*
 * Starts WebStandIn as a child Java process once per test class and points the JVM's HTTP proxy
 * properties at it, so the examples' requests reach it. answerWith redirects the proxy port to an
 * in-process server that answers every request with one fixed body. standInAgain runs after every
 * test, closing that server and restoring the port. stopStandIn clears the properties and ends the
 * child. The static fields carry this state between the class-level and test-level hooks, so tests
 * sharing them cannot run at the same time.
 */
package examples;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Runs the web stand-in (../stubs/WebStandIn.java, from the module directory) on a free port
 * for the tests of a class, with the HTTP proxy properties pointing at it, so the examples' own
 * URLs reach its made-up pages.
 */
public abstract class StandIn
{
	/**
	 * The child process, destroyed and waited for in stopStandIn.
	 */
	static Process process;
	/**
	 * Kept as text because it is passed both as a process argument and as a property value.
	 */
	static String port;
	/**
	 * The server opened by answerWith during the current test, or null when none is open.
	 */
	static ServerSocket other;

	@BeforeClass
	public static void startStandIn() throws Exception
	{
		// Port 0 asks the system for a free port, which is released at once so the child can bind
		// it.
		ServerSocket free = new ServerSocket(0);
		port = String.valueOf(free.getLocalPort());
		free.close();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Running java on a .java source compiles and runs it in one step; the relative paths
		// assume the working directory is the module.
		ProcessBuilder pb = new ProcessBuilder(new String[] { java, "../stubs/WebStandIn.java", port, "../stubs/pages" });
		pb.redirectErrorStream(true);
		// Child output goes to the log file that the startup error message names.
		pb.redirectOutput(new File("target/stand-in.log"));
		process = pb.start();
		// wait until it answers; it compiles itself first
		for (int i = 0; ; i++)
		{
			try
			{
				new Socket("localhost", Integer.parseInt(port)).close();
				break;
			}
			catch (IOException e)
			{
				// Retries every 100 ms and gives up after 600 tries, about a minute, or at once if
				// the child has exited.
				if (i == 600 || !process.isAlive())
					throw new IOException("the stand-in did not start, see target/stand-in.log");
				Thread.sleep(100);
			}
		}
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", port);
	}

	/** Until the test ends, the proxy answers every request with this body, as a site whose page changed. */
	static void answerWith(final String body) throws IOException
	{
		// Bound to the loopback address only, on a free port, with a backlog of 50.
		final ServerSocket server = other = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread()
		{
			public void run()
			{
				try
				{
					// Loops until standInAgain closes the server; accept then throws and the empty
					// catch ends the thread.
					while (true)
					{
						Socket s = server.accept();
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
						// Reads and discards the request line and headers up to the blank line, so
						// the reply follows the whole request.
						for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {}
						byte[] b = body.getBytes("ISO-8859-1");
						OutputStream out = s.getOutputStream();
						// An exact Content-Length with Connection: close lets the client finish
						// reading when the socket closes.
						out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
						out.write(b);
						s.close();
					}
				}
				catch (IOException e) {}
			}
		}.start();
		// Only the port changes; proxyHost stays localhost from startStandIn.
		System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
	}

	@After
	public void standInAgain() throws IOException
	{
		// other is null when the test never called answerWith.
		if (other != null)
			other.close();
		other = null;
		System.setProperty("http.proxyPort", port);
	}

	@AfterClass
	public static void stopStandIn() throws Exception
	{
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		process.destroy();
		// Waits for the child to exit, so its port is free before the next test class starts.
		process.waitFor();
	}
}
