package examples;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Runs the web stand-in (../stubs/WebStandIn.java, from the module directory) on a free port
 * for the tests of a class, with the HTTP proxy properties pointing at it, so the examples' own
 * URLs reach its made-up pages.
 */
public abstract class StandIn
{
	static Process process;

	@BeforeClass
	public static void startStandIn() throws Exception
	{
		ServerSocket free = new ServerSocket(0);
		String port = String.valueOf(free.getLocalPort());
		free.close();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(new String[] { java, "../stubs/WebStandIn.java", port, "../stubs/pages" });
		pb.redirectErrorStream(true);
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
				if (i == 600 || !process.isAlive())
					throw new IOException("the stand-in did not start, see target/stand-in.log");
				Thread.sleep(100);
			}
		}
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", port);
	}

	@AfterClass
	public static void stopStandIn() throws Exception
	{
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		process.destroy();
		process.waitFor();
	}
}
