/*
 * Starts the desktop client once for the whole class through Main.main and drives its singleton
 * MainFrame from JUnit: the login screen, the Preferences window, and the language and remember-me
 * settings that Main.saveProperties writes and Main.loadProperties reads back. Every Swing access
 * goes through onEdt, which runs a Callable with invokeAndWait and rethrows its failure on the
 * test thread, so assertions inside the lambdas still fail the test. The preferences file under
 * the working path is backed up and deleted before the client starts, and written back after the
 * class. One test starts a second JVM whose main method below clicks Help > Contents and exits.
 */
package chat.gui.client.desktop;

import static chat.client.TestClient.freePort;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import chat.core.NetworkServer;
import chat.core.ServerEngine;
import chat.gui.client.desktop.frames.BroadcastFrame;
import chat.gui.client.desktop.frames.MainFrame;
import chat.gui.client.desktop.frames.PreferencesFrame;
import chat.gui.client.desktop.panels.LoginPanel;
import chat.gui.client.desktop.tests.NotificationTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Robot;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The desktop client as started by Main, driven through its own menus, forms and buttons. The saved
 * preferences are put back afterwards.
 */
public class MainTest {

	/**
	 * A fresh folder for each test, deleted afterwards; only the help-menu test uses it, to hold
	 * its desktop data directory.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The preferences file the class backs up before the client starts and writes back after the
	 * last test.
	 */
	private static File saved;
	/**
	 * Its bytes before the class ran, or null when there was no file; on null restorePreferences
	 * writes nothing, so whatever the tests saved stays on disk.
	 */
	private static byte[] original;

	@BeforeClass
	public static void startClient() throws Exception {
		saved = new File(PropertyConfiguration.getInstance().getWorkinPath(), "chat/gui/client/desktop/frames/Preferences.properties");
		original = saved.isFile() ? Files.readAllBytes(saved.toPath()) : null;
		// start on the defaults, whatever an earlier run saved
		Files.deleteIfExists(saved.toPath());
		// The onEdt call after it runs behind whatever Main.main queued on the event thread; its
		// returned flag is not asserted.
		Main.main(new String[0]);
		onEdt(() -> MainFrame.getInstance().isShowing());
	}

	@AfterClass
	public static void restorePreferences() throws Exception {
		if (original != null) {
			Files.write(saved.toPath(), original);
		}
		// Reloading makes the static PropertyConfiguration fields match the restored file again
		// before the frame is disposed.
		Main.loadProperties();
		onEdt(() -> {
			MainFrame.getInstance().dispose();
			return null;
		});
	}

	/**
	 * With a timeout JUnit runs the body on its own thread and fails it after 30 s, so a blocked
	 * event thread ends the test instead of the suite.
	 */
	@Test(timeout = 30000)
	public void startsOnTheLoginScreenInEnglish() throws Exception {
		onEdt(() -> {
			MainFrame frame = MainFrame.getInstance();
			assertTrue(frame.isShowing());
			assertTrue(frame.getLoginPanel().isVisible());
			assertFalse(frame.getConnectedPanel().isVisible());
			// Menu 0 is File and menu 2 is Help; openPreferences relies on menu 1 holding
			// Preferences as its item 1.
			assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
			assertEquals("Help", frame.getJMenuBar().getMenu(2).getText());
			assertEquals("Log in", frame.getLoginPanel().getJButtonLogin().getText());
			return null;
		});
	}

	@Test(timeout = 30000)
	public void loginRefusesAnEmptyUser() throws Exception {
		onEdt(() -> {
			LoginPanel login = MainFrame.getInstance().getLoginPanel();
			login.getJTextFieldUsername().setText("");
			login.getJTextFieldPassword().setText("secret");
			// doClick on the event thread runs the Login action before it returns, so the panels
			// can be checked straight after it.
			login.getJButtonLogin().doClick();
			assertTrue(login.isVisible());
			assertFalse(MainFrame.getInstance().getConnectedPanel().isVisible());
			return null;
		});
	}

	@Test(timeout = 30000)
	public void preferencesShowSixTabsAndAcceptSavesForTheNextStart() throws Exception {
		final PreferencesFrame prefs = openPreferences();
		onEdt(() -> {
			ListModel<?> tabs = prefs.getJListCategory().getModel();
			// Six categories in this exact order; the loop compares each by position, so a
			// reordered list fails even with the same names.
			assertEquals(6, tabs.getSize());
			String[] names = { "General", "Connection", "Groups", "Alerts", "Sounds", "Skin" };
			for (int i = 0; i < names.length; i++) {
				assertEquals(names[i], tabs.getElementAt(i));
			}
			prefs.getConnectionPanel().getJTextFieldCommandPort().setText("7170");
			prefs.getAlertPanel().getJCheckBoxDispalyPopUp().setSelected(false);
			// Accept must dispose the window and leave the main frame enabled, and must write both
			// changed values to the preferences file.
			button(prefs, "Accept").doClick();
			assertFalse(prefs.isDisplayable());
			assertTrue(MainFrame.getInstance().isEnabled());
			return null;
		});
		// Both fields are overwritten with other values so that only reading the file Accept wrote
		// can bring back "7170" and false.
		PropertyConfiguration.CHAT_COMMAND_PORT = null;
		PropertyConfiguration.DISPLAY_POPUP = true;
		Main.loadProperties();
		assertEquals("7170", PropertyConfiguration.CHAT_COMMAND_PORT);
		assertFalse(PropertyConfiguration.DISPLAY_POPUP);

		// A second Preferences window must be filled from the saved values, not from the defaults.
		final PreferencesFrame again = openPreferences();
		onEdt(() -> {
			assertEquals("7170", again.getConnectionPanel().getJTextFieldCommandPort().getText());
			assertFalse(again.getAlertPanel().getJCheckBoxDispalyPopUp().isSelected());
			button(again, "Cancel").doClick();
			return null;
		});
	}

	@Test(timeout = 30000)
	public void spanishChosenInPreferencesShowsAfterARestart() throws Exception {
		final PreferencesFrame prefs = openPreferences();
		onEdt(() -> {
			// Index 1 is the language whose labels the assertions below expect in Spanish.
			prefs.getGeneralPanel().getJComboBoxLanguage().setSelectedIndex(1);
			button(prefs, "Accept").doClick();
			return null;
		});
		try {
			// The change is checked on a LoginPanel built after the reload and on the static
			// Labels field, as it would be at the next start.
			Main.loadProperties();
			onEdt(() -> {
				LoginPanel login = new LoginPanel();
				assertEquals("Recordarme", login.getJCheckBoxRememberMe().getText());
				assertEquals("Archivo", Labels.menuLblFile);
				return null;
			});
		} finally {
			// LANGUAGE holds the combo index as a string; "0", saved and reloaded, puts the file
			// and the labels back on the first language for the other tests.
			PropertyConfiguration.LANGUAGE = "0";
			Main.saveProperties();
			Main.loadProperties();
		}
	}

	@Test(timeout = 30000)
	public void rememberMeFillsTheLoginFormAtTheNextStart() throws Exception {
		// A real NetworkServer on two free ports, so the login below completes against a running
		// server.
		final int commandPort = freePort();
		final int transferPort = freePort();
		NetworkServer server = new NetworkServer(commandPort, transferPort);
		server.start(new ServerEngine.Options());
		// Kept so the finally block can restore the connection type for the other tests.
		String connectionType = PropertyConfiguration.CONNECTION_TYPE;
		try {
			// Direct connection to the server just started, with its loopback host and both of its
			// ports.
			PropertyConfiguration.CONNECTION_TYPE = "Chat server";
			PropertyConfiguration.CHAT_URL = "127.0.0.1";
			PropertyConfiguration.CHAT_COMMAND_PORT = String.valueOf(commandPort);
			PropertyConfiguration.CHAT_TRANSFER_PORT = String.valueOf(transferPort);
			onEdt(() -> {
				MainFrame frame = MainFrame.getInstance();
				LoginPanel login = frame.getLoginPanel();
				login.refreshCheckVisibity();
				login.getJTextFieldUsername().setText("ann");
				login.getJTextFieldDisplayname().setText("Ann Lee");
				login.getJCheckBoxRememberMe().setSelected(true);
				login.getJButtonLogin().doClick();
				// The connected panel showing proves the login went through to the server.
				assertTrue(frame.getConnectedPanel().isVisible());
				// File > Log out
				frame.getJMenuBar().getMenu(0).getItem(2).doClick();
				assertTrue(login.isVisible());
				// Unticking now must not be saved: the reload below must still find the remembered
				// user and the box ticked.
				login.getJCheckBoxRememberMe().setSelected(false);
				return null;
			});

			Main.loadProperties();
			onEdt(() -> {
				// A LoginPanel built after the reload must be filled from the preferences, as at
				// the next start.
				LoginPanel next = new LoginPanel();
				assertEquals("ann", next.getJTextFieldUsername().getText());
				assertEquals("Ann Lee", next.getJTextFieldDisplayname().getText());
				assertTrue(next.getJCheckBoxRememberMe().isSelected());
				return null;
			});
		} finally {
			// The remembered login is cleared and saved so that later starts open on an empty
			// form.
			server.shutdown();
			PropertyConfiguration.CONNECTION_TYPE = connectionType;
			PropertyConfiguration.REMEMBERED_USER = "";
			PropertyConfiguration.REMEMBERED_PASSWORD = "";
			Main.saveProperties();
		}
	}

	@Test(timeout = 30000)
	public void broadcastFrameIsBuiltHidden() throws Exception {
		onEdt(() -> {
			// The no-argument constructor is reached by reflection and made accessible so the test
			// can build the frame whatever that constructor's access.
			Constructor<BroadcastFrame> build = BroadcastFrame.class.getDeclaredConstructor();
			build.setAccessible(true);
			JDialog dialog = build.newInstance().getJDialog();
			// The flag is read before dispose and asserted after it, so the dialog is disposed
			// even when the assertion fails.
			boolean shown = dialog.isVisible();
			dialog.dispose();
			assertFalse(shown);
			return null;
		});
	}

	@Test(timeout = 30000)
	public void notificationDemoShowsTheAddedRow() throws Exception {
		final NotificationTest demo = onEdt(() -> {
			NotificationTest frame = new NotificationTest();
			frame.setVisible(true);
			return frame;
		});
		try {
			// the frame shown and laid out before the click
			new Robot().waitForIdle();
			onEdt(() -> {
				button(demo, "Add notification").doClick();
				return null;
			});
			// A separate task queued after the click's, so work the click queued on the event
			// thread runs before the row is measured.
			onEdt(() -> {
				// The content pane's first child is a JScrollPane whose view holds the rows; the
				// first row must be laid out 50 px high.
				Container list = (Container) ((JScrollPane) demo.getContentPane().getComponent(0)).getViewport().getView();
				assertEquals(50, list.getComponent(0).getHeight());
				return null;
			});
		} finally {
			onEdt(() -> {
				demo.dispose();
				return null;
			});
		}
	}

	@Test(timeout = 30000)
	public void noGroupsSavedLogsInToTheDefaultGroup() throws Exception {
		String groups = PropertyConfiguration.USER_GROUPS;
		// With no saved groups the login must fall back to the single group "Users".
		PropertyConfiguration.USER_GROUPS = "";
		try {
			assertArrayEquals(new String[] {"Users"}, onEdt(() -> new LoginPanel().getGroupsForLogin()));
		} finally {
			PropertyConfiguration.USER_GROUPS = groups;
		}
	}

	/**
	 * Runs the client in a second JVM whose desktop opens .html files with a script that notes the
	 * file it was given.
	 */
	@Test(timeout = 90000)
	public void helpMenuOpensTheHelpFile() throws Exception {
		// Skips the test where the platform cannot open files with the desktop's default
		// application.
		Assume.assumeTrue(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN));
		File data = tmp.newFolder();
		File applications = new File(data, "applications");
		applications.mkdirs();
		File opened = new File(data, "opened");
		// Under XDG_DATA_HOME the freedesktop lookup finds this entry, and mimeapps.list makes it
		// the default for text/html; its Exec writes the file it receives (%f) into "opened".
		write(new File(applications, "helpprobe.desktop"), "[Desktop Entry]\nType=Application\nName=Help probe\n"
				+ "Exec=sh -c 'echo \"$1\" > " + opened.getAbsolutePath() + "' sh %f\nMimeType=text/html;\n");
		write(new File(applications, "mimeapps.list"), "[Default Applications]\ntext/html=helpprobe.desktop\n");

		// The same java binary and class path, with MainTest as main class, so the child runs the
		// main method below.
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), MainTest.class.getName());
		// Only the child gets the fake data directory; the test JVM's own desktop settings are
		// untouched.
		builder.environment().put("XDG_DATA_HOME", data.getAbsolutePath());
		builder.inheritIO();
		Process client = builder.start();
		try {
			// waitFor returns false when the child is still running after 60 s.
			assertTrue("the client did not quit", client.waitFor(60, TimeUnit.SECONDS));
			// The opener runs as its own process and may write after the client exits, so this
			// polls up to 100 times 100 ms, that is 10 s.
			for (int i = 0; i < 100 && !opened.isFile(); i++) {
				Thread.sleep(100);
			}
			// The child inherits this JVM's working directory, so help/index.html resolves to the
			// same absolute path here; trim drops the newline echo adds.
			assertEquals(new File("help/index.html").getAbsolutePath(),
					new String(Files.readAllBytes(opened.toPath()), StandardCharsets.UTF_8).trim());
		} finally {
			// Kills a child that never quit; for one that already exited it does nothing.
			client.destroyForcibly();
		}
	}

	/** The client of helpMenuOpensTheHelpFile: starts, chooses Help > Contents and quits. */
	public static void main(String[] args) throws Exception {
		Main.main(args);
		onEdt(() -> {
			MainFrame.getInstance().getJMenuBar().getMenu(2).getItem(0).doClick();
			return null;
		});
		// Without exiting, the open frame keeps the child JVM alive and the parent's wait times
		// out.
		System.exit(0);
	}

	/**
	 * Clicks Options > Preferences and returns the first showing PreferencesFrame; the window must
	 * already be showing when doClick returns, since the search runs in the same event-thread
	 * task.
	 */
	private static PreferencesFrame openPreferences() throws Exception {
		return onEdt(() -> {
			// Options > Preferences
			MainFrame.getInstance().getJMenuBar().getMenu(1).getItem(1).doClick();
			for (Window window : Window.getWindows()) {
				if (window instanceof PreferencesFrame && window.isShowing()) {
					return (PreferencesFrame) window;
				}
			}
			// An Error, so onEdt rethrows it unchanged and the test fails with this message.
			throw new AssertionError("Preferences did not open");
		});
	}

	/**
	 * Depth-first search in component order for the first button whose text equals text exactly;
	 * null when none, which a caller's doClick then turns into a NullPointerException.
	 */
	private static AbstractButton button(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
				return (AbstractButton) component;
			}
			if (component instanceof Container) {
				AbstractButton button = button((Container) component, text);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	/**
	 * Must be called off the event thread, since invokeAndWait throws there; the task's result is
	 * returned and anything it threw is rethrown here.
	 */
	static <T> T onEdt(final Callable<T> task) throws Exception {
		// One-element holders written by the event thread; invokeAndWait returning makes their
		// contents visible to this thread.
		final Object[] result = new Object[1];
		final Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = task.call();
			} catch (Throwable e) {
				failure[0] = e;
			}
		});
		// Errors such as AssertionError are rethrown as they are; anything else caught from the
		// task is an Exception and is rethrown as one.
		if (failure[0] instanceof Error) {
			throw (Error) failure[0];
		} else if (failure[0] != null) {
			throw (Exception) failure[0];
		}
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
