import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/*************************************************************************
 Class
	Program
 Description
	Test helper: starts the program as its main does, finds its window,
	menu items and message dialogs, and runs it in a child JVM.  As the
	child's main class it starts the program, clicks the menu items
	named in its arguments and prints each message dialog, then closes it.
************************************************************************/
public class Program
{
	/**
	 * Absolute so child JVMs, whose working folder is a temporary one, find the same files.
	 */
	static final File TARGET = new File("target").getAbsoluteFile();
	static final File DEVICE = new File(TARGET, "device.properties");

	// starts the program in this JVM and returns its window
	static FMMUI start()
	{
		FMMUI.main(new String[0]);
		for (Frame frame : Frame.getFrames())
			if (frame instanceof FMMUI)
				return (FMMUI) frame;
		throw new AssertionError("no window");
	}

	// writes the stand-in card's file: the connected card of stubs/device.properties with these keys changed
	static void card(String... lines) throws IOException
	{
		List<String> card = new ArrayList<String>(Files.readAllLines(new File("stubs/device.properties").toPath()));
		for (String line : lines)
		{
			// Drops the stubs line with the same key, up to and including '='; for example
			// "ConStat=2" replaces any "ConStat=" line.
			card.removeIf(l -> l.startsWith(line.substring(0, line.indexOf('=') + 1)));
			card.add(line);
		}
		Files.write(DEVICE.toPath(), card);
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
	{
		// The condition is checked before each 100 ms sleep, for up to 30 seconds.
		for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(100))
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
	}

	static JMenuItem item(FMMUI ui, String text)
	{
		for (int i = 0; i < ui.getJMenuBar().getMenuCount(); i++)
		{
			JMenu menu = ui.getJMenuBar().getMenu(i);
			// getMenu gives null for a bar component that is not a JMenu, which is skipped.
			for (int k = 0; menu != null && k < menu.getItemCount(); k++)
				if (menu.getItem(k).getText().equals(text))
					return menu.getItem(k);
		}
		throw new AssertionError("no menu item " + text);
	}

	// the word on the Options menu's Enable / Disable item
	static String enableItem(FMMUI ui)
	{
		// Depends on the item's place: second item of the first menu.
		return ui.getJMenuBar().getMenu(0).getItem(1).getText();
	}

	// clicks the item as a user would; it may open a modal dialog, so this does not wait
	static void click(FMMUI ui, String text)
	{
		JMenuItem item = item(ui, text);
		// invokeLater runs the click on the event thread without waiting, so a modal dialog it
		// opens cannot block the test.
		SwingUtilities.invokeLater(() -> item.doClick());
	}

	// the showing label that has this text
	static JLabel label(Container c, String text)
	{
		for (JLabel label : labels(c))
			if (label.isShowing() && text.equals(label.getText()))
				return label;
		return null;
	}

	// the file name of the image on the showing label that shows one of those named prefix0.png .. prefix4.png
	static String image(FMMUI ui, String prefix)
	{
		for (JLabel label : labels(ui.jPanelBkg))
			if (label.isShowing() && label.getIcon() != null && ((ImageIcon) label.getIcon()).getDescription().startsWith(prefix))
				return ((ImageIcon) label.getIcon()).getDescription();
		return null;
	}

	static List<JLabel> labels(Container c)
	{
		return components(c, JLabel.class);
	}

	static <T> List<T> components(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		// Matching components are not searched inside; others are searched all the way down.
		for (Component child : c.getComponents())
			if (type.isInstance(child))
				found.add(type.cast(child));
			else if (child instanceof Container)
				found.addAll(components((Container) child, type));
		return found;
	}

	// the message of the showing message dialog, which is then closed; null when none shows
	static String takeDialog() throws Exception
	{
		for (Window window : Window.getWindows())
			if (window instanceof JDialog && window.isShowing())
				for (Component c : ((JDialog) window).getContentPane().getComponents())
					if (c instanceof JOptionPane)
					{
						JOptionPane pane = (JOptionPane) c;
						// Setting the value closes the option pane's dialog; done on the event
						// thread.
						SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
						return String.valueOf(pane.getMessage());
					}
		return null;
	}

	static String dialog() throws Exception
	{
		String[] message = new String[1];
		waitFor("a dialog", () -> {
			// The array carries the message out of the lambda; the checked exception is wrapped
			// because BooleanSupplier cannot throw it.
			try { return (message[0] = takeDialog()) != null; }
			catch (Exception e) { throw new RuntimeException(e); }
		});
		return message[0];
	}

	// a JVM that runs mainClass in dir, with the program's classes, native libraries and settings
	static ProcessBuilder child(File dir, String mainClass, String... args) throws IOException
	{
		File resource = new File(dir, "resource");
		if (!resource.exists())
			Files.createSymbolicLink(resource.toPath(), new File("resource").getAbsoluteFile().toPath());
		for (String name : new String[] { "inventory.xml", "mmconfig.xml" })
			if (!new File(dir, name).exists())
				Files.copy(new File(name).toPath(), new File(dir, name).toPath());
		List<String> command = new ArrayList<String>(Arrays.asList(
			System.getProperty("java.home") + "/bin/java",
			"-Djava.library.path=" + TARGET,
			"-Djava.util.prefs.userRoot=" + new File(dir, "prefs"),
			"-Djava.io.tmpdir=" + dir,
			"-cp", new File(TARGET, "classes") + File.pathSeparator + new File(TARGET, "test-classes"),
			mainClass));
		command.addAll(Arrays.asList(args));
		// Error output is merged so the one reader thread sees every line.
		ProcessBuilder pb = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
		// Each child gets its own card file in dir; when that file is absent, the child has no
		// card.
		pb.environment().put("FOAM_DEVICE", new File(dir, "device.properties").getPath());
		return pb;
	}

	// the child's output lines, read as they come
	static BlockingQueue<String> output(Process child)
	{
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(child.getInputStream())))
			{
				for (String line; (line = in.readLine()) != null; )
					lines.add(line);
			}
			catch (IOException e) {}
		});
		// Daemon, so a reader still blocked on the child does not keep the test JVM alive.
		reader.setDaemon(true);
		reader.start();
		return lines;
	}

	// the next output line that starts with prefix
	static String expect(BlockingQueue<String> lines, String prefix) throws InterruptedException
	{
		// Waits up to 60 s for each line; lines that do not match are dropped.
		for (String line; (line = lines.poll(60, TimeUnit.SECONDS)) != null; )
			if (line.startsWith(prefix))
				return line;
		throw new AssertionError("no output line starts with " + prefix);
	}

	public static void main(String[] args) throws Exception
	{
		FMMUI ui = start();
		for (String text : args)
			click(ui, text);
		// Runs until the process is killed or the program exits itself.
		for (boolean downloading = false; ; Thread.sleep(200))
		{
			String message = takeDialog();
			if (message != null)
				System.out.println("DIALOG " + message);
			boolean showing = ProcUpgrade.jDLFrame != null && ProcUpgrade.jDLFrame.isShowing();
			// Printed once each time the download window appears, not on every pass while it
			// shows.
			if (showing && !downloading)
				System.out.println("DOWNLOAD " + ProcUpgrade.jDLFrame.getTitle());
			downloading = showing;
		}
	}
}
