/*
 * Drives the window client end to end against a live NetworkServer on a free port. Each test sets
 * the port field first, then starts the server and logs clients in, either directly through
 * MainComunicator or by filling in MainWindow's fields and pressing its buttons. The tests then
 * poll Swing lists, chat windows and dialogs with TestClient.waitFor until the expected text shows
 * up. Helpers walk component trees recursively to find fields, buttons and text areas, and press
 * buttons on the Swing thread. Every client and server created is recorded, so stop() disconnects
 * and shuts all of them down after each test.
 */
package chat.gui.client.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import chat.client.TestClient;
import chat.commands.user.RegisterUser;
import chat.core.NetworkServer;
import chat.core.ServerEngine;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The window client's MainComunicator and ChatWindows against a real server on 127.0.0.1.
 */
public class WindowClientTest {

	/**
	 * JUnit builds a new instance for each test, so these lists start empty every time.
	 */
	private final List<MainComunicator> clients = new ArrayList<MainComunicator>();
	private final List<NetworkServer> servers = new ArrayList<NetworkServer>();
	private int port;

	@After
	public void stop() {
		for (MainComunicator client : clients) {
			client.disconnect();
		}
		for (NetworkServer server : servers) {
			server.shutdown();
		}
	}

	private void startServer() throws Exception {
		NetworkServer server = new NetworkServer(port, -1);
		server.start(new ServerEngine.Options());
		servers.add(server);
	}

	/** Logs in as MainWindow does, with the three lists wired before activate. */
	private JList[] login(String name, String displayName, String group) throws Exception {
		MainComunicator client = new MainComunicator("127.0.0.1", port, -1);
		clients.add(client);
		assertTrue(client.connect(name, displayName, "test", true, group));
		// The tests read lists[0] as users, lists[1] as groups and lists[2] as conversation
		// requests.
		JList[] lists = {new JList(), new JList(), new JList()};
		client.setUsersList(lists[0]);
		client.setGroupsList(lists[1]);
		client.setRequestsList(lists[2]);
		client.activate();
		return lists;
	}

	private static void waitForRows(final JList list, final String rows) throws Exception {
		TestClient.waitFor("rows " + rows, new Callable<Boolean>() {
			public Boolean call() {
				List<String> shown = new ArrayList<String>();
				for (int i = 0; i < list.getModel().getSize(); i++) {
					shown.add(list.getModel().getElementAt(i).toString());
				}
				// Compares the joined text of all rows, so order and count must match exactly: one
				// row "Bob (Available)" gives "[Bob (Available)]".
				return shown.toString().equals(rows);
			}
		});
	}

	private static ChatWindow chatWindow(final String title) throws Exception {
		final ChatWindow[] found = new ChatWindow[1];
		TestClient.waitFor("the chat window " + title, new Callable<Boolean>() {
			public Boolean call() {
				for (Window window : Window.getWindows()) {
					// Matches on a title prefix; if several visible windows match, the last one in
					// getWindows order is kept.
					if (window instanceof ChatWindow && window.isVisible() && ((ChatWindow) window).getTitle().startsWith(title)) {
						found[0] = (ChatWindow) window;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The first component of that type (a button: with that text) in the window's content. */
	private static <T> T find(Container container, Class<T> type, String text) {
		for (Component component : container.getComponents()) {
			// The text check casts to JButton, so a non-null text only works when the type asked
			// for is JButton.
			if (type.isInstance(component) && (text == null || text.equals(((JButton) component).getText()))) {
				return type.cast(component);
			}
			// Search is depth-first, so a match nested inside an earlier container wins over later
			// siblings.
			if (component instanceof Container && find((Container) component, type, text) != null) {
				return find((Container) component, type, text);
			}
		}
		return null;
	}

	private static <T> T find(Container container, Class<T> type) {
		return find(container, type, null);
	}

	/** All components of that type in the container, in order. */
	private static <T> List<T> all(Container container, Class<T> type, List<T> found) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				all((Container) component, type, found);
			}
		}
		return found;
	}

	/** On the Swing thread: sets the text (unless null) and clicks the button. */
	private static void click(final JTextField field, final String text, final JButton button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (text != null) {
					field.setText(text);
				}
				button.doClick();
			}
		});
	}

	/** Double-clicks the list's first row and gives the subject, or (null) cancels the dialog. */
	private static void askSubject(final JList list, String subject) throws Exception {
		// Posted with invokeLater so this thread can go on to poll for the dialog without waiting
		// for the click's handler to return.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				list.setSelectedIndex(0);
				// A click count of 2 at (1,1) makes this a double-click on the selected first row.
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
			}
		});
		final JDialog[] dialog = new JDialog[1];
		TestClient.waitFor("the subject dialog", new Callable<Boolean>() {
			public Boolean call() {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isVisible() && "New conversation".equals(((JDialog) window).getTitle())) {
						dialog[0] = (JDialog) window;
					}
				}
				return dialog[0] != null;
			}
		});
		Container pane = dialog[0].getContentPane();
		// A null subject leaves the field as it is and presses "Cancel"; otherwise the subject is
		// typed and "OK" is pressed.
		click(find(pane, JTextField.class), subject, find(pane, JButton.class, subject == null ? "Cancel" : "OK"));
	}

	private static void waitForLine(final ChatWindow window, final String line) throws Exception {
		TestClient.waitFor("\"" + line + "\" in " + window.getTitle(), new Callable<Boolean>() {
			public Boolean call() {
				// Requiring the trailing CRLF waits until the line has been appended in full.
				return find(window.getContentPane(), JTextArea.class).getText().contains(line + "\r\n");
			}
		});
	}

	private static void type(final ChatWindow window, final String text) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				find(window.getContentPane(), JTextField.class).setText(text);
				find(window.getContentPane(), JButton.class, "Send").doClick();
			}
		});
	}

	private static int count(ChatWindow window, String line) {
		// split takes a regex, so dots are escaped; limit -1 keeps trailing empty pieces, so n
		// occurrences give n+1 pieces, e.g. text "a X b" split on "X" gives 2 pieces, a count of
		// 1.
		return find(window.getContentPane(), JTextArea.class).getText().split(line.replace(".", "\\."), -1).length - 1;
	}

	@Test
	public void twoClientsSeeEachOtherAndTalk() throws Exception {
		port = TestClient.freePort();
		startServer();
		JList[] alice = login("alice", "Alice", "sales");
		JList[] bob = login("bob", "Bob", "sales");
		waitForRows(alice[0], "[Bob (Available)]");
		waitForRows(bob[0], "[Alice (Available)]");
		waitForRows(alice[1], "[sales (2)]");

		// Status 2 with the text "lunch" shows up in alice's list as "Away: lunch".
		clients.get(1).changeStatus(2, "lunch");
		waitForRows(alice[0], "[Bob (Away: lunch)]");

		// Alice's only user row is bob, so its RegisterUser id names bob as the partner.
		clients.get(0).startConversation("prices", ((RegisterUser) alice[0].getModel().getElementAt(0)).id);
		ChatWindow aliceChat = chatWindow("prices - alice");
		ChatWindow bobChat = chatWindow("prices - bob");
		type(aliceChat, "hi bob");
		waitForLine(bobChat, "alice -> hi bob");
		type(bobChat, "hi alice");
		waitForLine(aliceChat, "bob -> hi alice");
		waitForLine(aliceChat, "alice -> hi bob");
		// Each side shows alice's line exactly once, so her own message is not echoed twice.
		assertEquals(1, count(aliceChat, "alice -> hi bob"));
		assertEquals(1, count(bobChat, "alice -> hi bob"));

		// Closing bob's window through a WINDOW_CLOSING event makes alice's window report that he
		// left.
		bobChat.dispatchEvent(new WindowEvent(bobChat, WindowEvent.WINDOW_CLOSING));
		waitForLine(aliceChat, "bob is not longer here.");
		aliceChat.dispose();
		bobChat.dispose();
	}

	@Test
	public void theMainWindowLogsInAgainAsAnotherUserAndACancelledSubjectAsksNothing() throws Exception {
		port = TestClient.freePort();
		startServer();
		JList[] bob = login("bob", "Bob", "sales");
		final MainWindow window = new MainWindow();
		Container pane = window.getContentPane();
		List<JTextField> fields = all(pane, JTextField.class, new ArrayList<JTextField>());
		// Going by depth-first order, fields 0 to 3 are name, group, host and port.
		fields.get(1).setText("sales");
		fields.get(2).setText("127.0.0.1");
		fields.get(3).setText("" + port);
		click(fields.get(0), "alice", find(pane, JButton.class, "Log In"));
		// The second JList in the main window holds the groups.
		JList groups = all(pane, JList.class, new ArrayList<JList>()).get(1);
		waitForRows(groups, "[sales (2)]");
		askSubject(groups, null);
		askSubject(groups, "x");
		// Bob sees only the "x" request, which shows that the cancelled dialog sent nothing.
		waitForRows(bob[2], "[alice @ sales: x]");

		click(null, null, find(pane, JButton.class, "Log Off"));
		// Logs off and back in through the same window and fields, now as carol, whose label reads
		// " carol (sales)" with a leading space.
		click(fields.get(0), "carol", find(pane, JButton.class, "Log In"));
		List<String> texts = new ArrayList<String>();
		for (JLabel label : all(pane, JLabel.class, new ArrayList<JLabel>())) {
			texts.add(label.getText());
		}
		assertTrue(texts.toString(), texts.contains(" carol (sales)"));
		click(null, null, find(pane, JButton.class, "Log Off"));
		window.dispose();
	}

	@Test
	public void aClientLogsInAgainWhenTheServerIsBack() throws Exception {
		port = TestClient.freePort();
		startServer();
		JList[] alice = login("alice", "Alice", "sales");
		waitForRows(alice[1], "[sales (1)]");
		Long before = clients.get(0).getUserId();

		// The server is stopped and restarted on the same port, and alice's client is never logged
		// in again by the test.
		servers.get(0).shutdown();
		Thread.sleep(500);
		startServer();
		login("bob", "Bob", "sales");
		// Bob's row and the group count of 2 show that alice's client reconnected on its own.
		waitForRows(alice[0], "[Bob (Available)]");
		waitForRows(alice[1], "[sales (2)]");
		assertTrue(clients.get(0).isConnected());
		// After logging in again, the client holds a different user id than before.
		assertTrue(!before.equals(clients.get(0).getUserId()));
	}
}
