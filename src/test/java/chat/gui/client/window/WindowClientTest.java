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
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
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
				return shown.toString().equals(rows);
			}
		});
	}

	private static ChatWindow chatWindow(final String title) throws Exception {
		final ChatWindow[] found = new ChatWindow[1];
		TestClient.waitFor("the chat window " + title, new Callable<Boolean>() {
			public Boolean call() {
				for (Window window : Window.getWindows()) {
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
			if (type.isInstance(component) && (text == null || text.equals(((JButton) component).getText()))) {
				return type.cast(component);
			}
			if (component instanceof Container && find((Container) component, type, text) != null) {
				return find((Container) component, type, text);
			}
		}
		return null;
	}

	private static <T> T find(Container container, Class<T> type) {
		return find(container, type, null);
	}

	private static void waitForLine(final ChatWindow window, final String line) throws Exception {
		TestClient.waitFor("\"" + line + "\" in " + window.getTitle(), new Callable<Boolean>() {
			public Boolean call() {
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

		clients.get(1).changeStatus(2, "lunch");
		waitForRows(alice[0], "[Bob (Away: lunch)]");

		clients.get(0).startConversation("prices", ((RegisterUser) alice[0].getModel().getElementAt(0)).id);
		ChatWindow aliceChat = chatWindow("prices - alice");
		ChatWindow bobChat = chatWindow("prices - bob");
		type(aliceChat, "hi bob");
		waitForLine(bobChat, "alice -> hi bob");
		type(bobChat, "hi alice");
		waitForLine(aliceChat, "bob -> hi alice");
		waitForLine(aliceChat, "alice -> hi bob");
		assertEquals(1, count(aliceChat, "alice -> hi bob"));
		assertEquals(1, count(bobChat, "alice -> hi bob"));

		bobChat.dispatchEvent(new WindowEvent(bobChat, WindowEvent.WINDOW_CLOSING));
		waitForLine(aliceChat, "bob is not longer here.");
		aliceChat.dispose();
		bobChat.dispose();
	}

	@Test
	public void aClientLogsInAgainWhenTheServerIsBack() throws Exception {
		port = TestClient.freePort();
		startServer();
		JList[] alice = login("alice", "Alice", "sales");
		waitForRows(alice[1], "[sales (1)]");
		Long before = clients.get(0).getUserId();

		servers.get(0).shutdown();
		Thread.sleep(500);
		startServer();
		login("bob", "Bob", "sales");
		waitForRows(alice[0], "[Bob (Available)]");
		waitForRows(alice[1], "[sales (2)]");
		assertTrue(clients.get(0).isConnected());
		assertTrue(!before.equals(clients.get(0).getUserId()));
	}
}
