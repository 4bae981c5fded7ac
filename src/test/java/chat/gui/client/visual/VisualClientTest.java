/*
 * Runs the visual client against a NetworkServer started on free ports for each test, with
 * TestClient peers as the other users, and checks login, the connected list, status,
 * conversations, joining and transfer, file drops, broadcasts, server loss and notification
 * dialogs. Swing work goes through later, which queues a FutureTask on the event thread, and
 * onSwing, which waits up to 10 s for it; press and click queue without waiting, so a dialog they
 * open can then be answered by answer. The waiting helpers poll through TestClient.waitFor. After
 * each test, stop disconnects the peers and the client, shuts the server down, restores the
 * inactivity time and disposes every window.
 */
package chat.gui.client.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import chat.client.TestClient;
import chat.commands.conversation.NewMessage;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;
import chat.core.NetworkServer;
import chat.core.ServerEngine;
import chat.gui.client.visual.frames.ChatFrame;
import chat.gui.client.visual.frames.NotificationFrame;
import chat.gui.client.visual.panels.LoggedPanel;
import chat.gui.client.visual.wrapers.SourceListItemWraper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

import biz.statum.sdk.configuration.ConfigurationLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The visual client (MainVisual with its panels and chat frames) against a real server on
 * 127.0.0.1; the other users are TestClients.
 */
public class VisualClientTest {

	/**
	 * Every peer made by peer, or added directly, is disconnected in stop.
	 */
	private final List<TestClient> peers = new ArrayList<TestClient>();
	/**
	 * JUnit builds a new instance for each test, so this holds the static inactivity time as it
	 * was before the test; stop puts it back.
	 */
	private final long inactivity = ServerEngine.USER_TIME_FOR_INACTIVE;
	private NetworkServer server;
	/**
	 * The client under test; stays null in a test that never calls open.
	 */
	private MainVisual ann;
	private int port;
	private int transferPort;

	@Before
	public void start() throws Exception {
		// New ports for each test, so one test's server never meets the next test's.
		port = TestClient.freePort();
		transferPort = TestClient.freePort();
		server = new NetworkServer(port, transferPort);
		server.start(new ServerEngine.Options());
	}

	@After
	public void stop() throws Exception {
		for (TestClient peer : peers) {
			peer.disconnect();
		}
		// The client may never have logged in, leaving comunicator null.
		if (ann != null && ann.comunicator != null) {
			ann.comunicator.disconnect();
		}
		server.shutdown();
		ServerEngine.USER_TIME_FOR_INACTIVE = inactivity;
		// Set by the login-service test; cleared so later tests do not see its accounts file.
		System.clearProperty("apia.accounts");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Disposes every window left open, dialogs included, on the event thread.
				for (Window window : Window.getWindows()) {
					window.dispose();
				}
			}
		});
	}

	/**
	 * Opens the client as main does with the shipped preferences, then points it at the test server
	 * (direct login, the host as shipped).
	 */
	private MainVisual open() throws Exception {
		// The shipped preferences are loaded first; the fields below are overwritten after the
		// frame is built and before any login.
		ConfigurationLoader.load(PropertyConfiguration.getInstance());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ann = new MainVisual();
				ann.setVisible(true);
			}
		});
		// Direct login on the test server's ports; the host stays as loaded from the preferences.
		PropertyConfiguration.CONNECTION_TYPE = "Chat Server";
		PropertyConfiguration.CHAT_COMMAND_PORT = "" + port;
		PropertyConfiguration.CHAT_TRANSFER_PORT = "" + transferPort;
		PropertyConfiguration.DISPLAY_BROADCAST_MSG = true;
		return ann;
	}

	/** Runs on the event thread without waiting, as a click would; get() waits for the result. */
	private static <T> FutureTask<T> later(Callable<T> task) {
		// The FutureTask keeps whatever the task throws, and get rethrows it wrapped in an
		// ExecutionException.
		FutureTask<T> future = new FutureTask<T>(task);
		SwingUtilities.invokeLater(future);
		return future;
	}

	private static <T> T onSwing(Callable<T> task) throws Exception {
		// A TimeoutException after 10 s, for example when the event thread is held inside a modal
		// dialog.
		return later(task).get(10, TimeUnit.SECONDS);
	}

	/** Fills the login form and logs in directly with these groups, as the Login button does. */
	private boolean login(final String user, final String displayName, final String... groups) throws Exception {
		// doLogin runs on the event thread with the given groups, so the test chooses them instead
		// of the login panel; its result is whether the login succeeded.
		return onSwing(new Callable<Boolean>() {
			public Boolean call() {
				ann.getLoginPanel().getJTextFieldUsername().setText(user);
				ann.getLoginPanel().getJTextFieldDisplayname().setText(displayName);
				return ann.doLogin(groups);
			}
		});
	}

	private TestClient peer(String name, String displayName, String... groups) throws Exception {
		TestClient peer = new TestClient(port);
		peers.add(peer);
		// Each peer logs in with password "test" and must succeed; activate then puts it to work.
		assertTrue(peer.connect(name, displayName, "test", true, groups));
		peer.activate();
		return peer;
	}

	/**
	 * Waits for a message or input dialog showing that message and answers it with OK (input: the
	 * text or choice to give, null for none), as its OK button does.
	 */
	private void answer(final String message, final Object input) throws Exception {
		// Holder for the matching pane; once found it stays set across later polls, and if several
		// dialogs match, the last one in window order is kept.
		final JOptionPane[] pane = new JOptionPane[1];
		TestClient.waitFor("a dialog saying " + message, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onSwing(new Callable<Boolean>() {
					public Boolean call() {
						for (Window window : Window.getWindows()) {
							if (window instanceof JDialog && window.isShowing()) {
								JOptionPane found = find((JDialog) window, JOptionPane.class, null);
								// The message must be this exact String by equals, not just
								// contain it.
								if (found != null && message.equals(found.getMessage())) {
									pane[0] = found;
								}
							}
						}
						return pane[0] != null;
					}
				});
			}
		});
		onSwing(new Callable<Void>() {
			public Void call() {
				if (input != null) {
					// For a selection dialog the value must be one of its options, for example
					// "Join" or "Transfer".
					pane[0].setInputValue(input);
				}
				// Setting the value closes a dialog built by JOptionPane, and the call that showed
				// it then gets OK.
				pane[0].setValue(JOptionPane.OK_OPTION);
				return null;
			}
		});
	}

	/** The first component of that type (with that text, for buttons and menu items) under container. */
	private static <T> T find(Container container, Class<T> type, String text) {
		// A JMenu keeps its items in its popup, so for menus getMenuComponents is searched instead
		// of getComponents.
		for (Component component : container instanceof javax.swing.JMenu ? ((javax.swing.JMenu) container).getMenuComponents() : container.getComponents()) {
			// The text check casts to AbstractButton, so text may be given only when the type is a
			// button or a menu item.
			if (type.isInstance(component) && (text == null || text.equals(((javax.swing.AbstractButton) component).getText()))) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T inner = find((Container) component, type, text);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}

	/** The source-list row under container whose text starts with text (null when none). */
	private static SourceListItemWraper row(Container container, String text) {
		JTree tree = find(container, JTree.class, null);
		// getRowCount counts only visible rows, so a row inside a collapsed node is not found.
		for (int i = 0; i < tree.getRowCount(); i++) {
			Object item = ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
			// A prefix match, so "Bob Ray" also finds the row shown as "Bob Ray(meeting)".
			if (item instanceof SourceListItemWraper && ((SourceListItemWraper) item).getText().startsWith(text)) {
				return (SourceListItemWraper) item;
			}
		}
		return null;
	}

	private static SourceListItemWraper waitForRow(final Container container, final String text) throws Exception {
		TestClient.waitFor("the row " + text, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onSwing(new Callable<Boolean>() {
					public Boolean call() {
						return row(container, text) != null;
					}
				});
			}
		});
		// Read once more after the wait, this time off the event thread.
		return row(container, text);
	}

	/** Clicks (count times) the source-list row under container whose text starts with text. */
	private static void click(final Container container, final String text, final int count) throws Exception {
		// Waits for the row, then queues a synthetic MOUSE_CLICKED on it without waiting, with
		// count as the click count, 2 being a double click.
		waitForRow(container, text);
		later(new Callable<Void>() {
			public Void call() {
				JTree tree = find(container, JTree.class, null);
				for (int i = 0; i < tree.getRowCount(); i++) {
					Object item = ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
					if (item instanceof SourceListItemWraper && ((SourceListItemWraper) item).getText().startsWith(text)) {
						Rectangle bounds = tree.getRowBounds(i);
						// The point is 5 px into the row and halfway down; for bounds x=20, y=36,
						// height=18 it is (25, 45).
						tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
								bounds.x + 5, bounds.y + bounds.height / 2, count, false, MouseEvent.BUTTON1));
						return null;
					}
				}
				return null;
			}
		});
	}

	/**
	 * Queued like a real click, so a dialog the button opens does not block the test.
	 */
	private static void press(final javax.swing.AbstractButton button) throws Exception {
		later(new Callable<Void>() {
			public Void call() {
				button.doClick();
				return null;
			}
		});
	}

	private static ChatFrame chatFrame(final String title) throws Exception {
		final ChatFrame[] found = new ChatFrame[1];
		TestClient.waitFor("the chat frame " + title, new Callable<Boolean>() {
			public Boolean call() {
				for (Window window : Window.getWindows()) {
					// Only a visible ChatFrame whose title equals the subject exactly.
					if (window instanceof ChatFrame && window.isVisible() && title.equals(((ChatFrame) window).getTitle())) {
						found[0] = (ChatFrame) window;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	private static void waitForText(final JTextArea area, final String text) throws Exception {
		TestClient.waitFor("\"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				return area.getText().contains(text);
			}
		});
	}

	private boolean loggedPanelShows() throws Exception {
		return onSwing(new Callable<Boolean>() {
			public Boolean call() {
				// True only with the logged panel showing and the login form hidden at the same
				// time.
				return ann.getLoggedPanel().isVisible() && !ann.getLoginPanel().isVisible();
			}
		});
	}

	@Test
	public void logsInDirectlyAndOnlyNotificationsLogsInUnseen() throws Exception {
		TestClient bob = peer("bob", "Bob Ray", "Sales");
		open();
		assertTrue(login("ann", "Ann Lee", "Sales"));
		assertTrue(loggedPanelShows());
		// The peer must see the client's user with the display name typed in the form.
		assertEquals("Ann Lee", waitForUser(bob, "ann", true).displayName);
		// The event text shows the group and its member count: the peer and the client.
		bob.await("groups [Sales (2)]");

		// The File menu item with this exact text logs out.
		press(find(ann.getJMenuBar(), JMenuItem.class, "Logut"));
		waitForUser(bob, "ann", false);
		TestClient.waitFor("the login form", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !loggedPanelShows();
			}
		});
		// With this box ticked the login connects without bringing up the main window.
		ann.getLoginPanel().getJCheckBoxOnlyNotification().setSelected(true);
		assertTrue(login("ann", "Ann Lee", "Sales"));
		assertTrue(ann.comunicator.isConnected());
		// Cleared so the await below matches only events after this status change.
		bob.events.clear();
		bob.changeStatus(0, "x");
		bob.await("users [bob]");
		// Connected but never shown in this mode.
		assertFalse(ann.isVisible());
	}

	@Test
	public void logsInThroughTheLoginServiceWhichRefusesAWrongPassword() throws Exception {
		File accounts = File.createTempFile("accounts", ".properties");
		accounts.deleteOnExit();
		FileOutputStream out = new FileOutputStream(accounts);
		// The account file read by the login service, named by the apia.accounts property, with
		// this login's password, display name, groups and the test server's command port; stop
		// clears the property.
		out.write(("alice = alice123|Alice Smith|Sales,Support|127.0.0.1:" + port + ":-1\n").getBytes("UTF-8"));
		out.close();
		System.setProperty("apia.accounts", accounts.getPath());
		TestClient bob = peer("bob", "Bob Ray", "Sales");
		open();
		// Switches to the login service after open loaded the shipped settings.
		PropertyConfiguration.CONNECTION_TYPE = "Apia";
		ann.getLoginPanel().getJTextFieldUsername().setText("alice");
		ann.getLoginPanel().getJTextFieldPassword().setText("wrong");
		// Queued without waiting, so the error dialog it shows can be answered below.
		press(ann.getLoginPanel().getJButtonLogin());
		answer("Invalid login", null);
		assertFalse(loggedPanelShows());

		ann.getLoginPanel().getJTextFieldPassword().setText("alice123");
		press(ann.getLoginPanel().getJButtonLogin());
		assertEquals("Alice Smith", waitForUser(bob, "alice", true).displayName);
		// Support counts 1: only the client's user is in Support.
		waitForEvent(bob, "Support (1)");
		assertTrue(loggedPanelShows());
	}

	/** The list keeps each group's latest count, also when it goes back to an earlier one. */
	@Test
	public void connectedListShowsUsersWithTheirStatusIconAndGroupsWithTheirCount() throws Exception {
		TestClient bob = peer("bob", "Bob Ray", "Sales");
		// Status 3 must show as the busy icon asserted below.
		bob.changeStatus(3, "");
		open();
		assertTrue(login("ann", "Ann Lee", "Sales"));
		Container list = ann.getLoggedPanel().getConnectedListPanel();
		// Records tree model events fired off the event thread; a thread-safe list, since the
		// listener and the final check run on different threads.
		final List<String> offSwing = new CopyOnWriteArrayList<String>();
		find(list, JTree.class, null).getModel().addTreeModelListener(new TreeModelListener() {
			void changed(TreeModelEvent e) {
				if (!SwingUtilities.isEventDispatchThread()) {
					offSwing.add(e.toString());
				}
			}

			public void treeNodesChanged(TreeModelEvent e) {
				changed(e);
			}

			public void treeNodesInserted(TreeModelEvent e) {
				changed(e);
			}

			public void treeNodesRemoved(TreeModelEvent e) {
				changed(e);
			}

			public void treeStructureChanged(TreeModelEvent e) {
				changed(e);
			}
		});
		assertSame(SourceListItemWraper.busy, waitForRow(list, "Bob Ray").getIcon());
		final SourceListItemWraper sales = waitForRow(list, "Sales");
		// The counter is polled until it reaches 2: the peer and the client.
		TestClient.waitFor("Sales (2)", new Callable<Boolean>() {
			public Boolean call() {
				return sales.getCounterValue() == 2;
			}
		});

		TestClient cid = peer("cid", "Cid", "Sales");
		waitForRow(list, "Cid");
		// Read as soon as the new row appears, so the count must be updated no later than the row.
		assertEquals(3, sales.getCounterValue());
		cid.disconnect();
		// After the peer leaves, its row must go and the count return to 2.
		TestClient.waitFor("Sales (2) again", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return row(ann.getLoggedPanel().getConnectedListPanel(), "Cid") == null && sales.getCounterValue() == 2;
			}
		});
		assertTrue("list changed off the Swing thread: " + offSwing, offSwing.isEmpty());
	}

	@Test
	public void statusChangesShowOnBothSides() throws Exception {
		TestClient bob = peer("bob", "Bob Ray", "Sales");
		open();
		assertTrue(login("ann", "Ann Lee", "Sales"));
		onSwing(new Callable<Void>() {
			public Void call() {
				LoggedPanel logged = ann.getLoggedPanel();
				logged.getJTextFieldDisplayMessage().setText("lunch");
				// Choosing Away with a message must reach the peer as status 2 carrying "lunch".
				logged.getJComboBoxStatus().setSelectedItem("Away");
				return null;
			}
		});
		TestClient.waitFor("ann away", new Callable<Boolean>() {
			public Boolean call() {
				RegisterUser user = bob.user("ann");
				return user != null && user.status.status == 2 && "lunch".equals(user.status.message);
			}
		});

		bob.changeStatus(3, "meeting");
		final Container list = ann.getLoggedPanel().getConnectedListPanel();
		// A status message shows right after the display name in parentheses.
		SourceListItemWraper row = waitForRow(list, "Bob Ray(meeting)");
		assertSame(SourceListItemWraper.busy, row.getIcon());
	}

	@Test
	public void aConversationWithAUserCarriesMessagesBothWays() throws Exception {
		TestClient bob = peer("bob", "Bob Ray", "Sales");
		open();
		assertTrue(login("ann", "Ann Lee", "Sales"));
		waitForRow(ann.getLoggedPanel().getConnectedListPanel(), "Bob Ray");
		// File > New conversation with nothing selected does nothing.
		onSwing(new Callable<Void>() {
			public Void call() {
				find(ann.getJMenuBar(), JMenuItem.class, "New conversation").doClick();
				return null;
			}
		});
		// A double click asks for a subject, and the answer becomes the chat frame's title.
		click(ann.getLoggedPanel().getConnectedListPanel(), "Bob Ray", 2);
		answer("Subject", "prices");
		final ChatFrame chat = chatFrame("prices");
		// The second word of the peer's conversation event is the conversation id.
		String id = bob.await("conversation ").split(" ")[1];

		find(chat.getContentPane(), JTextField.class, null).setText("hi bob");
		press(find(chat.getContentPane(), JButton.class, "Send"));
		bob.await("message " + id + " 0 ann hi bob");
		bob.sendMessage(Long.valueOf(id), "hi ann");
		// Each line is the sender's display name, " -> ", the text and "\r\n", for the peer's and
		// the client's messages alike.
		waitForText(chat.getJTextAreaChat(), "Bob Ray -> hi ann\r\n");
		waitForText(chat.getJTextAreaChat(), "Ann Lee -> hi bob\r\n");
	}

	@Test
	public void aUserIsJoinedFromTheChatFrameAndTheConversationTransferred() throws Exception {
		TestClient bob = peer("bob", "Bob Ray", "Sales");
		TestClient cid = peer("cid", "Cid Ortiz", "Sales");
		open();
		assertTrue(login("ann", "Ann Lee", "Sales"));
		bob.startConversation("order", waitForUser(bob, "ann", true).id);
		ChatFrame chat = chatFrame("order");
		String id = bob.await("conversation ").split(" ")[1];

		// A single click on a user in the chat frame's own list asks whether to join or transfer;
		// "Cid Or" matches by prefix.
		click(chat.getContentPane(), "Cid Or", 1);
		answer("Add to conversation or transfer it?", "Join");
		cid.await("conversation " + id + " order");
		waitForText(chat.getJTextAreaChat(), "Cid Ortiz is new in the conversation.");

		TestClient dan = peer("dan", "Dan", "Sales");
		click(chat.getContentPane(), "Dan", 1);
		answer("Add to conversation or transfer it?", "Transfer");
		dan.await("conversation " + id + " order");
		bob.await("message " + id + " 2 ann");
	}

	@Test
	public void aGroupMemberIsNotifiedOfARequestAndAcceptsIt() throws Exception {
		TestClient cid = peer("cid", "Cid Ortiz", "Support");
		open();
		assertTrue(login("ann", "Ann Lee", "Sales"));
		Container list = ann.getLoggedPanel().getConnectedListPanel();
		// The row is shown before the panel stores the group, so the id comes from the row.
		Long sales = ((RegisterGroup) waitForRow(list, "Sales").getContainedObject()).id;
		cid.sendConversationRequest("quote", sales);
		// The request shows as a row with sender, group and subject.
		waitForRow(list, "cid @ Sales: quote");
		TestClient.waitFor("the request notification", new Callable<Boolean>() {
			public Boolean call() {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing() && "Request notification".equals(((JDialog) window).getTitle())) {
						return true;
					}
				}
				return false;
			}
		});

		// Double-clicking the request row accepts it and opens a conversation with the requester.
		click(list, "cid @ Sales: quote", 2);
		String id = cid.await("conversation ").split(" ")[1];
		waitForText(chatFrame("quote").getJTextAreaChat(), "Cid Ortiz is new in the conversation.");
		// The member list must name the requester first, then the client.
		cid.await("members " + id + " [cid, ann]");
	}

	/** A peer that also keeps the transfer id of the last file offered to it. */
	private static class FilePeer extends TestClient {
		/**
		 * Volatile because the test thread polls it while the peer may set it from another thread.
		 */
		volatile Long offered;

		FilePeer(int port) {
			super(port);
		}

		public void processConversationMessage(Long id, NewMessage message) {
			if (message.type == NewMessage.FILE_OFFERED) {
				offered = message.extraId;
			}
			// Still passed on, so the peer records its usual events as well.
			super.processConversationMessage(id, message);
		}
	}

	@Test
	public void aFileDroppedOnTheChatFrameIsSent() throws Exception {
		// Built by hand because peer only makes plain TestClients; added to peers so stop
		// disconnects it.
		FilePeer bob = new FilePeer(port);
		peers.add(bob);
		bob.changeServerTo("127.0.0.1", port, transferPort);
		assertTrue(bob.connect("bob", "Bob Ray", "test", true, "Sales"));
		bob.activate();
		open();
		assertTrue(login("ann", "Ann Lee", "Sales"));
		bob.startConversation("report", waitForUser(bob, "ann", true).id);
		final ChatFrame chat = chatFrame("report");
		final Long id = Long.valueOf(bob.await("conversation ").split(" ")[1]);
		final File file = File.createTempFile("report", ".txt");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write("the numbers".getBytes("UTF-8"));
		out.close();

		// The drop is called directly on the text area's DropTarget with a synthetic event whose
		// Transferable holds the one file.
		onSwing(new Callable<Void>() {
			public Void call() {
				DropTarget target = chat.getJTextAreaChat().getDropTarget();
				target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(10, 10), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
					public Transferable getTransferable() {
						return new Transferable() {
							public DataFlavor[] getTransferDataFlavors() {
								return new DataFlavor[] {DataFlavor.javaFileListFlavor};
							}

							public boolean isDataFlavorSupported(DataFlavor flavor) {
								return DataFlavor.javaFileListFlavor.equals(flavor);
							}

							public Object getTransferData(DataFlavor flavor) {
								return java.util.Arrays.asList(file);
							}
						};
					}

					// Left empty because there is no native drag session to accept or complete.
					public void acceptDrop(int action) {
					}

					public void dropComplete(boolean success) {
					}
				});
				return null;
			}
		});
		TestClient.waitFor("the offer", new Callable<Boolean>() {
			public Boolean call() {
				return bob.offered != null;
			}
		});
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		// The peer downloads the offered file into memory; its text must equal what was written.
		bob.acceptFile(id, bob.offered, file.getName(), received);
		assertEquals("the numbers", received.toString("UTF-8"));
		waitForText(chat.getJTextAreaChat(), "Upload of file " + file.getName() + " completed");
	}

	@Test
	public void broadcastModeSendsToTheSelectedUsersAndGroupsAndABlockingOneIsADialog() throws Exception {
		TestClient bob = peer("bob", "Bob Ray", "Sales");
		TestClient cid = peer("cid", "Cid", "Support");
		TestClient dan = peer("dan", "Dan", "Sales");
		open();
		assertTrue(login("ann", "Ann Lee", "Sales"));
		final LoggedPanel logged = ann.getLoggedPanel();
		press(logged.getJButtonBroadcastMode());
		click(logged.getConnectedListPanel(), "Bob Ray", 1);
		click(logged.getConnectedListPanel(), "Support", 1);
		TestClient.waitFor("two selected", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onSwing(new Callable<Boolean>() {
					public Boolean call() {
						// Broadcast mode keeps one selected user and one selected group, checked
						// on the event thread.
						return logged.getConnectedListPanel().getUsersSelectedForBroadcast().size() == 1
								&& logged.getConnectedListPanel().getGroupsSelectedForBroadcast().size() == 1;
					}
				});
			}
		});
		logged.getBroadcastPanel().getJTextAreaMessage().setText("meeting at 3");
		press(find(logged.getBroadcastPanel(), JButton.class, "Send Broadcast"));
		bob.await("broadcast ann meeting at 3 false");
		// The selected user and the selected group's member each get the non-blocking broadcast.
		cid.await("broadcast ann meeting at 3 false");

		// A blocking broadcast (true) to the client's user must show as a dialog with its text.
		bob.sendBroadcastMessage("fire drill", java.util.Arrays.asList(ann.comunicator.getUserId()), null, true);
		answer("fire drill", null);
		// Checked after the dialog, so the other Sales member, who was not selected, had time to
		// receive it and got none.
		assertEquals(0, dan.count("broadcast ann meeting at 3 false"));
	}

	@Test
	public void theServerStoppingLogsTheClientOutWithItsMessage() throws Exception {
		// Shortened for this test; stop restores the saved value.
		ServerEngine.USER_TIME_FOR_INACTIVE = 1500;
		open();
		assertTrue(login("ann", "Ann Lee", "Sales"));
		server.shutdown();
		// Losing the server shows this dialog; once answered, the client is back on the login form
		// and disconnected.
		answer("Connection with the chat server lost.", null);
		TestClient.waitFor("the login form", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !loggedPanelShows() && !ann.comunicator.isConnected();
			}
		});
		// The user id is cleared with the connection.
		assertNull(ann.comunicator.getUserId());
	}

	@Test
	public void aNotificationClosedByTheUserStopsItsTimer() throws Exception {
		open();
		final NotificationFrame note = onSwing(new Callable<NotificationFrame>() {
			public NotificationFrame call() {
				return new NotificationFrame(null, "Note", "see you", ann.getLoggedPanel().getConnectedListPanel());
			}
		});
		// The timer is a private field, read by reflection.
		final Field timer = NotificationFrame.class.getDeclaredField("timer");
		timer.setAccessible(true);
		// Queued without waiting, because a dialog with the note's text must be answered before
		// the timer is checked.
		later(new Callable<Void>() {
			public Void call() {
				note.getJDialog().dispose();
				return null;
			}
		});
		answer("see you", null);
		TestClient.waitFor("the timer stopped", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !((Timer) timer.get(note)).isRunning();
			}
		});
	}

	@Test
	public void aNotificationShowsMarkupAsTyped() throws Exception {
		open();
		final NotificationFrame note = onSwing(new Callable<NotificationFrame>() {
			public NotificationFrame call() {
				return new NotificationFrame(null, "Note", "1 < 2 <b>x</b>", ann.getLoggedPanel().getConnectedListPanel());
			}
		});
		Field label = NotificationFrame.class.getDeclaredField("labelMessage");
		label.setAccessible(true);
		// Markup is escaped inside the HTML wrapper, so "<" shows as "&lt;" and the tags appear as
		// typed.
		assertEquals("<html><center>1 &lt; 2 &lt;b&gt;x&lt;/b&gt;</center></html>", ((JLabel) label.get(note)).getText());
		onSwing(new Callable<Void>() {
			public Void call() {
				// Closed and disposed on the event thread so the note leaves no dialog or timer
				// behind.
				note.close();
				note.getJDialog().dispose();
				return null;
			}
		});
	}

	/** Waits until the peer's users list has (or, present false, no longer has) that user. */
	private static RegisterUser waitForUser(final TestClient peer, final String name, final boolean present) throws Exception {
		// users stays null until the peer gets its first list; present false waits for the user to
		// be gone, and the message shows the peer's events if the wait fails.
		TestClient.waitFor(name + (present ? " in " : " gone from ") + peer.events, new Callable<Boolean>() {
			public Boolean call() {
				return peer.users != null && (peer.user(name) != null) == present;
			}
		});
		return peer.user(name);
	}

	private static void waitForEvent(final TestClient peer, final String part) throws Exception {
		TestClient.waitFor("\"" + part + "\" in " + peer.events, new Callable<Boolean>() {
			public Boolean call() {
				// Any event containing the text counts, anywhere in it.
				for (String event : peer.events) {
					if (event.contains(part)) {
						return true;
					}
				}
				return false;
			}
		});
	}
}
