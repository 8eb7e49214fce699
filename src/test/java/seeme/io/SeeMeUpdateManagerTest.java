/*
 * Before each test, starts an HTTP server on the loopback address at a free port. It answers any
 * path with the current itsVersionFile as its body, or with 404 when that is null, and is stopped
 * after the test. check() sets that content and asks the update manager to check the URL against a
 * current version. The tests cover newer, equal and older versions, numeric comparison of version
 * parts, and the errors for a missing file or a file without a version.
 */
package seeme.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The version file of the update server (served here as the stand-in in
 * stubs/update-server does) tells "newer version" or "up to date"; an unusable answer is an error.
 */
public class SeeMeUpdateManagerTest
{
	private HttpServer itsServer;

	/**
	 * Volatile because the server's handler reads the field on the server's thread while the test
	 * thread sets it.
	 */
	private volatile String itsVersionFile;

	@Before
	public void startServer() throws IOException
	{
		// Port 0 lets the system pick a free port, and a backlog of 0 leaves the queue length to
		// the system default.
		itsServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		itsServer.createContext("/", exchange -> {
			byte[] body = itsVersionFile == null ? new byte[0] : itsVersionFile.getBytes("ISO-8859-1");
			// A null file gives 404. An empty body is sent with length -1, which in this
			// HttpServer API means no response body at all; any other body is sent with its exact
			// byte count.
			exchange.sendResponseHeaders(itsVersionFile == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		itsServer.start();
	}

	@After
	public void stopServer()
	{
		// Stops at once, without waiting for open exchanges to finish.
		itsServer.stop(0);
	}

	private SeeMeUpdateManager.UpdateInfo check(String aVersionFile, String aCurrentVersion) throws IOException
	{
		itsVersionFile = aVersionFile;
		// The port is read from the server's bound address, since it was chosen only at start.
		URL url = new URL("http://127.0.0.1:" + itsServer.getAddress().getPort() + "/version.properties");
		return SeeMeUpdateManager.getInstance().check(url, aCurrentVersion);
	}

	@Test
	public void theServerTellsNewerVersionOrUpToDate() throws IOException
	{
		SeeMeUpdateManager.UpdateInfo info = check("version=1.2.0\ndownload=http://x/d.html\n", "1.0-SNAPSHOT");
		assertTrue(info.isNewerVersionAvailable());
		assertEquals("1.2.0", info.getLatestVersion());
		assertEquals("http://x/d.html", info.getDownloadUrl());
		assertFalse(check("version=1.0-SNAPSHOT\n", "1.0-SNAPSHOT").isNewerVersionAvailable());
		assertFalse(check("version=0.9.5\n", "1.0-SNAPSHOT").isNewerVersionAvailable());
		// the release is newer than its snapshot; the parts count as numbers
		assertTrue(check("version=1.0\n", "1.0-SNAPSHOT").isNewerVersionAvailable());
		// The parts are compared as numbers: 1.10 against 1.9.3 compares 10 with 9 in the second
		// part, so it is newer, although text order would put "1.10" before "1.9.3".
		assertTrue(check("version=1.10\n", "1.9.3").isNewerVersionAvailable());
	}

	@Test
	public void noVersionFileOrNoVersionInItIsAnError()
	{
		// null makes the server answer 404, and the second file has no version key; each must make
		// check throw an IOException.
		for (String versionFile : new String[] {null, "download=http://x/d.html\n"})
		{
			try
			{
				check(versionFile, "1.0");
				fail(versionFile);
			}
			catch (IOException expected)
			{
				// shown to the user as an error
			}
		}
	}
}
