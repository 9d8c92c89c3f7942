/*
 * Runs in the order the Order annotations give, on one window started with no card file, so each
 * test begins in the state the one before left. Each step rewrites or deletes the card file
 * through Program and then polls until the window's own refresh shows the change.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// The status window follows the stand-in card: one window, started with no card.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class StatusWindowTest
{
	static FMMUI ui;

	@BeforeAll
	static void startWithoutCard()
	{
		// Removing the file before the start gives the no-card state.
		Program.DEVICE.delete();
		ui = Program.start();
	}

	@Test
	@Order(1)
	void noCardShowsDisabledAndOffersEnableThatDoesNothing() throws Exception
	{
		assertNotNull(Program.label(ui, "Disabled"));
		assertNull(Program.image(ui, "resource/connection"));
		Program.click(ui, "Enable");
		// Flushes the queued click before checking that it changed nothing.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals("Enable", Program.enableItem(ui));
		assertFalse(ui.m_DriverEnabled);
	}

	@Test
	@Order(2)
	void connectedCardShowsTimeCountsAndSignal() throws Exception
	{
		// Each call starts again from stubs/device.properties and replaces a line by its key up to
		// the equals sign, so keys from earlier calls do not carry over.
		Program.card("ConStat=2", "LedStat=0302", "ConTime=01:02:03", "nRxByteCount=4711", "nTxByteCount=815");
		Program.waitFor("Connected", () -> Program.label(ui, "Connected") != null);
		// The counts can appear after the state label, so they get their own wait.
		Program.waitFor("the counts", () -> Program.label(ui, "815 Kbytes") != null);
		assertNotNull(Program.label(ui, "01:02:03"));
		assertNotNull(Program.label(ui, "4711 Kbytes"));
		assertNotNull(Program.label(ui, "Ready"));
		assertEquals("resource/sigbar2.png", Program.image(ui, "resource/sigbar"));
		assertEquals("resource/quality2.png", Program.image(ui, "resource/quality"));
		assertEquals("resource/tower1.png", Program.image(ui, "resource/tower"));
		assertEquals("Disable", Program.enableItem(ui));
	}

	@Test
	@Order(3)
	void otherConStatShowsItsStateFromTheLowFourBits() throws Exception
	{
		Program.card("ConStat=21", "LedStat=0804");
		Program.waitFor("No Coverage", () -> Program.label(ui, "No Coverage") != null);
		assertNull(Program.label(ui, "01:02:03"));
		assertEquals("resource/sigbar3.png", Program.image(ui, "resource/sigbar"));
		// quality is shown only while connected
		assertEquals("resource/quality0.png", Program.image(ui, "resource/quality"));
	}

	@Test
	@Order(4)
	void cardThatStopsAnsweringIsClosedAndReopenedWhenBack() throws Exception
	{
		// A missing file is a card that stopped answering.
		Program.DEVICE.delete();
		Program.waitFor("Disabled", () -> Program.label(ui, "Disabled") != null);
		assertTrue(ui.m_Connection < 0);
		assertEquals("resource/tower0.png", Program.image(ui, "resource/tower"));
		Program.card("ConStat=0");
		Program.waitFor("Idle", () -> Program.label(ui, "Idle") != null);
		assertTrue(ui.m_Connection > 0);
	}

	@Test
	@Order(5)
	void secondStartExitsWithOneWhileTheFirstRuns() throws Exception
	{
		// A second start with the same temporary folder and only the program's classes, which the
		// test expects to end at once with status 1 while this one runs.
		Process second = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-Djava.io.tmpdir=" + Program.TARGET, "-cp", new File(Program.TARGET, "classes").getPath(), "FMMUI").start();
		assertTrue(second.waitFor(30, TimeUnit.SECONDS));
		assertEquals(1, second.exitValue());
	}
}
