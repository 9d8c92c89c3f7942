/*
 * Starts the program once in this JVM with a connected card and shares its window across all
 * tests, so any test that changes the window's state puts it back. Menu clicks are queued on the
 * event thread, so each test then polls with waitFor or flushes the queue before it asserts. Cases
 * that need another configuration, another inventory or a fresh start run Program or FMMUI in a
 * child JVM inside the per-test folder and match the lines the child prints.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

// The menus and the window's other jobs: one window with the stand-in card connected, and child JVMs for the starts and Exit.
public class MenuTest
{
	static FMMUI ui;

	/**
	 * Each test gets a new folder, so configuration and card files written for a child never touch
	 * the project's own copies.
	 */
	@TempDir
	File dir;

	@BeforeAll
	static void startWithCard() throws Exception
	{
		// With no keys to change, this writes the unchanged card file before the start.
		Program.card();
		ui = Program.start();
		Program.waitFor("Connected", () -> Program.label(ui, "Connected") != null);
	}

	@Test
	void informationShowsTheCardAndOpensOnlyOnce() throws Exception
	{
		Program.click(ui, "Information");
		Program.waitFor("Information", () -> DialogInformation.frame.isShowing());
		Container content = DialogInformation.frame.getContentPane();
		List<String> texts = Program.labels(content).stream().map(l -> l.getText()).collect(Collectors.toList());
		for (String value : new String[] { "Linux", "01.00.63", "2.1.4", "D1.8.52", "FC0123456789", "PCC-1000",
				"00:0A:3B:FF:FE:12:34:56", "3.2", "2007-03-14", "IP address" })
			assertTrue(texts.contains(value), value + " in " + texts);

		Program.click(ui, "Information");
		// An empty invokeAndWait returns only after the queued second click has run, so the
		// assertion below sees its effect.
		SwingUtilities.invokeAndWait(() -> {});
		assertSame(content, DialogInformation.frame.getContentPane());

		for (JButton ok : Program.components(content, JButton.class))
			SwingUtilities.invokeAndWait(() -> ok.doClick());
		assertFalse(DialogInformation.frame.isShowing());
		assertFalse(DialogInformation.m_DialogOpened);
	}

	@Test
	@Timeout(90)
	void disableThenEnableTurnTheItem() throws Exception
	{
		Program.click(ui, "Disable");
		Program.waitFor("Enable", () -> Program.enableItem(ui).equals("Enable"));
		assertFalse(ui.m_DriverEnabled);
		Program.click(ui, "Enable");
		Program.waitFor("Disable", () -> Program.enableItem(ui).equals("Disable"));
		assertTrue(ui.m_DriverEnabled);

		// the item's word in the language that mmconfig.xml names
		config("\"locale_language\" value=\"en\"", "\"locale_language\" value=\"de\"", "\"locale_country\" value=\"US\"", "\"locale_country\" value=\"DE\"");
		Files.copy(new File("stubs/device.properties").toPath(), new File(dir, "device.properties").toPath());
		// Program.click finds items by exact text, so if the menu is not in German the child fails
		// before printing and expect waits out its 60 seconds, which the 90-second limit allows.
		Process child = Program.child(dir, "Program", "Deaktivieren").start();
		try
		{
			Program.expect(Program.output(child), "driver enabled is false");
		}
		finally
		{
			// Program.main loops forever, so the child must be killed.
			child.destroyForcibly();
		}
	}

	@Test
	void aboutShowsTheVersion() throws Exception
	{
		Program.click(ui, "About");
		assertEquals("Mobility Manager Version 01.00.63\nCopyright 2000-2007 Northwind Systems\nAll Rights Reserved.", Program.dialog());

		// from an inventory larger than 4 KB
		String inventory = new String(Files.readAllBytes(new File("inventory.xml").toPath()));
		// A 5000-character comment before TITLE pushes the title past the first 4096 bytes of the
		// file.
		Files.write(new File(dir, "inventory.xml").toPath(), inventory.replace("<TITLE>", "<!-- " + "x".repeat(5000) + " -->\n\t<TITLE>").getBytes());
		Process child = Program.child(dir, "Program", "About").start();
		try
		{
			// The message is printed with its line breaks, so only its first line follows DIALOG.
			assertEquals("DIALOG Mobility Manager Version 01.00.63", Program.expect(Program.output(child), "DIALOG"));
		}
		finally
		{
			child.destroyForcibly();
		}
	}

	@Test
	void hideAndClosingIconifyTheWindow() throws Exception
	{
		Program.click(ui, "Hide");
		Program.waitFor("Hide", () -> ui.getState() == Frame.ICONIFIED);
		SwingUtilities.invokeAndWait(() -> ui.setState(Frame.NORMAL));
		// Closing must iconify the window, not dispose of it.
		SwingUtilities.invokeAndWait(() -> ui.dispatchEvent(new WindowEvent(ui, WindowEvent.WINDOW_CLOSING)));
		assertEquals(Frame.ICONIFIED, ui.getState());
		assertTrue(ui.isDisplayable());
		// Restores the shared window for the other tests.
		SwingUtilities.invokeAndWait(() -> ui.setState(Frame.NORMAL));
	}

	@Test
	void pressAndReleaseOnTheBackgroundMoveTheWindow() throws Exception
	{
		Point before = ui.getLocation();
		SwingUtilities.invokeAndWait(() -> {
			// Pressing at (150, 60) and releasing at (190, 30) is a drag of 40 right and 30 up,
			// the offset the window must move by.
			ui.dispatchEvent(new MouseEvent(ui, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 150, 60, 1, false, MouseEvent.BUTTON1));
			ui.dispatchEvent(new MouseEvent(ui, MouseEvent.MOUSE_RELEASED, 0, 0, 190, 30, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(new Point(before.x + 40, before.y - 30), ui.getLocation());
	}

	@Test
	void userGuideOpensHelpPdfInTheViewer() throws Exception
	{
		File log = new File("ggv.log");
		// Deleted first so a log from an earlier run cannot satisfy the wait.
		log.delete();
		Program.click(ui, "User Guide");
		Program.waitFor("ggv.log", () -> log.exists());
		assertEquals("resource/help.pdf", Files.readAllLines(log.toPath()).get(0));
	}

	// writes mmconfig.xml into dir with each pair of texts in turn, the first replaced by the second
	void config(String... pairs) throws Exception
	{
		String config = new String(Files.readAllBytes(new File("mmconfig.xml").toPath()));
		// Pairs are taken two at a time, so an odd count throws, and a text that is not found
		// leaves the file unchanged.
		for (int i = 0; i < pairs.length; i += 2)
			config = config.replace(pairs[i], pairs[i + 1]);
		Files.write(new File(dir, "mmconfig.xml").toPath(), config.getBytes());
	}

	// a start with this website address and auto_launch_browser set: what it gave the browser, null when nothing
	String startWithBrowser(String address) throws Exception
	{
		config("\"auto_launch_browser\" value=\"false\"", "\"auto_launch_browser\" value=\"true\"",
			"\"website_address\" value=\"\"", "\"website_address\" value=\"" + address + "\"");
		File log = new File(dir, "mozilla.log");
		// Both calls in one test use the same folder, so the previous call's log must go.
		log.delete();
		Process child = Program.child(dir, "FMMUI").start();
		try
		{
			Program.expect(Program.output(child), "Platform is");
			// Gives the start a second to launch the browser after the platform line.
			Thread.sleep(1000);
		}
		finally
		{
			child.destroyForcibly();
		}
		return log.exists() ? Files.readAllLines(log.toPath()).get(0) : null;
	}

	@Test
	void startWithBrowserSetOpensTheAddressUnlessItIsBlank() throws Exception
	{
		assertEquals("http://www.carrierco.example/", startWithBrowser("http://www.carrierco.example/"));
		assertEquals(null, startWithBrowser("  "));
	}

	@Test
	void exitEndsTheProgramWithStatusZero() throws Exception
	{
		Process child = Program.child(dir, "Program", "Exit").start();
		// Drains the output so the child cannot block on a full pipe before it exits.
		Program.output(child);
		assertTrue(child.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, child.exitValue());
	}
}
