/*
 * Builds the Server control window and an InspectWindow, finds the controls by their pixel
 * positions in the content pane, and clicks Enable on the event thread. Three starts must fail and
 * leave the port field editable: an empty command port, a transfer port of 70000, and a command
 * port held by a local ServerSocket. The fourth start succeeds, a logged-in client drives three
 * labels to "1", and the inspect window lists that user and its group. A last click stops the
 * server, and the test waits for the client to report "lost".
 */
package chat.gui.server.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import chat.client.TestClient;
import chat.gui.server.window.panels.GenericListPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The server control window as clicked: a start with no port, with a port out of range and on a
 * busy port, Enable, the counters, the inspect window's users and their groups, Shutdown.
 */
public class ServerTest {

	/** The control placed at (x, y) of the window's content, which has no layout manager. */
	private static Component at(Container container, int x, int y) {
		// Only direct children are searched, so the point is in content-pane coordinates; where
		// bounds overlap, the first child in component order wins.
		for (Component component : container.getComponents()) {
			if (component.getBounds().contains(x, y)) {
				return component;
			}
		}
		return null;
	}

	/**
	 * Depth-first through every descendant in getComponents order, so get(0) is the first match in
	 * that order.
	 */
	private static <T> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			// Every Swing component is a Container, so this descends into panels and scroll panes
			// alike.
			if (component instanceof Container) {
				found.addAll(all((Container) component, type));
			}
		}
		return found;
	}

	/**
	 * invokeAndWait returns only after doClick and its listeners have run on the event thread, so
	 * the asserts right after see what the listeners did at once.
	 */
	private static void click(final JToggleButton button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/**
	 * Polled, because the labels change some time after the client acts, not during a click.
	 */
	private static void waitForText(final JLabel label, final String text) throws Exception {
		TestClient.waitFor("\"" + text + "\" on a counter", new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(label.getText());
			}
		});
	}

	@Test
	public void enableStartsTheServerAndShutdownStopsIt() throws Exception {
		// Saved so finally can put System.out and System.err back, whatever the window did with
		// them.
		PrintStream out = System.out;
		PrintStream err = System.err;
		Server window = new Server();
		final InspectWindow inspect = new InspectWindow();
		try {
			Container pane = window.getContentPane();
			JTextField command = (JTextField) at(pane, 70, 20);
			JTextField transfer = (JTextField) at(pane, 140, 20);
			JToggleButton enable = (JToggleButton) at(pane, 200, 20);
			((JSlider) at(pane, 190, 145)).setValue(200);
			command.setText("");
			click(enable);
			// With an empty port the toggle springs back and the field stays editable.
			assertFalse(enable.isSelected());
			assertTrue(command.isEnabled());

			int port = TestClient.freePort();
			command.setText("" + port);
			// 70000 is above 65535, the highest TCP port.
			transfer.setText("70000");
			click(enable);
			assertFalse(enable.isSelected());
			// A valid free port again, so only the busy command port can make the next start fail.
			transfer.setText("" + TestClient.freePort());

			// Holding the port makes the start fail; it is closed after the click returns, so the
			// fourth start can bind it.
			ServerSocket busy = new ServerSocket(port);
			click(enable);
			busy.close();
			assertFalse(enable.isSelected());
			assertTrue(command.isEnabled());
			// The first JTextArea found in the pane is taken as the log.
			final JTextArea log = all(pane, JTextArea.class).get(0);
			TestClient.waitFor("the start error in the log", new Callable<Boolean>() {
				public Boolean call() {
					return log.getText().contains("Couldn't start the server");
				}
			});

			click(enable);
			assertTrue(enable.isSelected());
			assertFalse(command.isEnabled());
			TestClient ann = new TestClient(port);
			assertTrue(ann.connect("ann", "Ann", "test", true, "sales"));
			ann.activate();
			waitForText((JLabel) at(pane, 90, 65), "1");
			waitForText((JLabel) at(pane, 90, 93), "1");
			waitForText((JLabel) at(pane, 245, 93), "1");

			// The first list panel in component order holds users, the second groups.
			List<GenericListPanel> lists = all(inspect.getContentPane(), GenericListPanel.class);
			final JList users = lists.get(0).getList();
			final JList groups = lists.get(1).getList();
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					inspect.setVisible(true);
					all(inspect.getContentPane(), GenericListPanel.class).get(0).getRefreshButton().doClick();
					users.setSelectedIndex(0);
					// A synthetic MOUSE_CLICKED with click count 2 at (5, 5), sent inside the same
					// invokeAndWait as the refresh and selection, so the asserts below run after
					// all three.
					users.dispatchEvent(new MouseEvent(users, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
				}
			});
			assertEquals(1, users.getModel().getSize());
			assertTrue(users.getModel().getElementAt(0).toString().startsWith("ann"));
			// The group ann connected with, "sales", is shown as "sales (1)".
			assertEquals("sales (1)", groups.getModel().getElementAt(0).toString());

			click(enable);
			assertFalse(enable.isSelected());
			assertTrue(command.isEnabled());
			ann.await("lost");
			ann.disconnect();
		} finally {
			System.setOut(out);
			System.setErr(err);
			// Both windows are disposed even on failure.
			inspect.dispose();
			window.dispose();
		}
	}
}
