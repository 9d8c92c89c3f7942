/*
 * Each test serves a folder over HTTP on a free local port, starts Program in a child JVM with
 * FOTA_SERVER naming that server, and matches the DIALOG and DOWNLOAD lines the child prints. The
 * server records every requested path, so a test can see when the child has asked for the
 * inventory. After each test every child is killed and the server is stopped, so none outlive it.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

// Check for upgrade and the automatic check, each in a child JVM against an upgrade server on 127.0.0.1.
public class UpgradeTest
{
	static final String ANNOUNCEMENT = "DIALOG A new version of Mobility Manager is available. It will now be downloaded and installed.";

	@TempDir
	File dir;

	HttpServer server;
	List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	List<Process> children = new ArrayList<Process>();

	// an upgrade server that serves the files of root
	String serve(File root) throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back below for the address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Kept in a synchronized list because the handler runs on server threads while the
			// test reads it.
			requests.add(exchange.getRequestURI().getPath());
			File file = new File(root, exchange.getRequestURI().getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			// A missing file gets 404, and a length of -1 sends the headers with no body.
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	// the program in a child JVM in dir, with that FOTA_SERVER (none when null), clicking the menu items
	Process run(File dir, String fotaServer, String... items) throws Exception
	{
		ProcessBuilder pb = Program.child(dir, "Program", items);
		// The child inherits this JVM's environment, so any outside FOTA_SERVER is removed first.
		pb.environment().remove("FOTA_SERVER");
		if (fotaServer != null)
			pb.environment().put("FOTA_SERVER", fotaServer);
		Process child = pb.start();
		children.add(child);
		return child;
	}

	@AfterEach
	void stop()
	{
		for (Process child : children)
			child.destroyForcibly();
		if (server != null)
			server.stop(0);
	}

	@Test
	void checkWithoutNewerPackageOrServerSaysWhy() throws Exception
	{
		// The project's own inventory.xml is served, the same one the child copies, so nothing is
		// newer.
		String url = serve(new File(".").getAbsoluteFile());
		// Separate folders give the two children, which may run at once, their own temporary
		// folder and settings.
		File first = new File(dir, "first"), second = new File(dir, "second");
		first.mkdir();
		second.mkdir();
		BlockingQueue<String> sameVersion = Program.output(run(first, url, "Check for upgrade"));
		assertEquals("DIALOG Mobility Manager is up to date.", Program.expect(sameVersion, "DIALOG"));
		BlockingQueue<String> noServer = Program.output(run(second, null, "Check for upgrade"));
		assertEquals("DIALOG No upgrade server is set.", Program.expect(noServer, "DIALOG"));
	}

	@Test
	void newerPackageIsAnnouncedDownloadedAndInstalledThenTheProgramEnds() throws Exception
	{
		String url = serve(new File("stubs/fota").getAbsoluteFile());
		Process child = run(dir, url, "Check for upgrade");
		BlockingQueue<String> output = Program.output(child);
		assertEquals(ANNOUNCEMENT, Program.expect(output, "DIALOG"));
		Program.expect(output, "DOWNLOAD Mobility Manager - Upgrade");
		// The program must end on its own after installing.
		assertTrue(child.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, child.exitValue());
		assertArrayEquals(Files.readAllBytes(new File("stubs/fota/upgrade.bin").toPath()),
			Files.readAllBytes(new File(dir, "upgrade.bin").toPath()));
		String log = new String(Files.readAllBytes(new File(dir, "upgrade.log").toPath()));
		assertTrue(log.startsWith("upgrade.bin LAX_VM " + dir.getAbsolutePath()), log);
		assertTrue(log.trim().endsWith("/jre/bin/java"), log);
	}

	@Test
	void firstConnectionFindsNewerPackageUnasked() throws Exception
	{
		String url = serve(new File("stubs/fota").getAbsoluteFile());
		// With a connected card and no menu items, only the automatic check can show a dialog.
		Files.copy(new File("stubs/device.properties").toPath(), new File(dir, "device.properties").toPath());
		assertEquals(ANNOUNCEMENT, Program.expect(Program.output(run(dir, url)), "DIALOG"));
	}

	@Test
	void firstConnectionShowsNothingWhenNoneIsNewer() throws Exception
	{
		String url = serve(new File(".").getAbsoluteFile());
		Files.copy(new File("stubs/device.properties").toPath(), new File(dir, "device.properties").toPath());
		Process child = run(dir, url);
		BlockingQueue<String> output = Program.output(child);
		Program.waitFor("the automatic check", () -> requests.contains("/inventory.xml"));
		// After the inventory request, two seconds are allowed for any dialog to show.
		Thread.sleep(2000);
		child.destroy();
		// The child is ended before its lines are scanned.
		child.waitFor();
		for (String line : output)
			assertFalse(line.startsWith("DIALOG"), line);
	}
}
