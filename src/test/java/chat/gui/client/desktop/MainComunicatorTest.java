/*
 * Drives the desktop client's Swing frames end to end against a real NetworkServer on free local
 * ports. Other users are played by Peer, a Comunicator subclass that records what the server
 * pushes to it. Class setup starts the server, builds MainFrame and points PropertyConfiguration
 * at the server. Before each test logIn resets the settings tests change and logs in through the
 * login panel only if not connected, so one session usually spans several tests. UI actions run on
 * the event dispatch thread through onEdt or invokeLater, and results are polled with await
 * because server pushes arrive asynchronously.
 */
package chat.gui.client.desktop;

import static chat.client.TestClient.freePort;
import static chat.gui.client.desktop.MainTest.onEdt;
import static chat.gui.client.desktop.MainTest.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import chat.client.Comunicator;
import chat.client.ComunicatorException;
import chat.commands.conversation.NewMessage;
import chat.commands.conversation.request.ConversationRequest;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;
import chat.core.NetworkServer;
import chat.core.ServerEngine;
import chat.gui.client.desktop.components.NotificationListComponent;
import chat.gui.client.desktop.conn.ReconnectThread;
import chat.gui.client.desktop.frames.BroadcastFrame;
import chat.gui.client.desktop.frames.ChatFrame;
import chat.gui.client.desktop.frames.MainFrame;
import chat.gui.client.desktop.frames.NotificationFrame;
import chat.gui.client.desktop.frames.PreferencesFrame;
import chat.gui.client.desktop.panels.ActivityListPanel;
import chat.gui.client.desktop.panels.ChatPanel;
import chat.gui.client.desktop.panels.ConnectedPanel;
import chat.gui.client.desktop.panels.LoginPanel;
import chat.gui.client.desktop.wrapers.SourceListItemWraper;

import com.explodingpixels.macwidgets.SourceListItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The desktop client after login, as MainComunicator feeds it: a server on 127.0.0.1, the client's
 * own frames logged in as "dora", and other users as plain Comunicators. The saved preferences are
 * put back afterwards.
 */
public class MainComunicatorTest {

	/**
	 * Holds each test's temporary files, such as the accounts file, the sent file and the fake
	 * desktop data folder; the rule deletes them after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static NetworkServer server;
	private static int commandPort;
	private static int transferPort;
	/**
	 * The preferences file the client saves to. original keeps its bytes, or stays null when no
	 * file existed, so teardown deletes rather than rewrites it.
	 */
	private static File saved;
	private static byte[] original;
	/**
	 * Folder for the conversation log that LOG_FILE points at, kept out of the working path.
	 */
	private static File work;
	/** The option pane texts the client's dialogs set for good, as they were before. */
	private static final String[] OPTION_TEXTS = {"OptionPane.okButtonText", "OptionPane.cancelButtonText", "OptionPane.yesButtonText", "OptionPane.noButtonText"};
	/**
	 * UIManager values of OPTION_TEXTS at the same indices, read before the client starts and
	 * written back at class teardown.
	 */
	private static final Object[] optionTexts = new Object[OPTION_TEXTS.length];

	/**
	 * Peers made by the current test, including the one the reconnect test builds by hand;
	 * closePeers disconnects each one after the test.
	 */
	private final List<Peer> peers = new ArrayList<Peer>();

	@BeforeClass
	public static void startServerAndClient() throws Exception {
		// Read before anything can save over the file, so stopServerAndClient can restore it.
		saved = new File(PropertyConfiguration.getInstance().getWorkinPath(), "chat/gui/client/desktop/frames/Preferences.properties");
		original = saved.isFile() ? Files.readAllBytes(saved.toPath()) : null;
		for (int i = 0; i < OPTION_TEXTS.length; i++) {
			optionTexts[i] = UIManager.get(OPTION_TEXTS[i]);
		}
		commandPort = freePort();
		transferPort = freePort();
		server = new NetworkServer(commandPort, transferPort);
		server.start(new ServerEngine.Options());
		onEdt(() -> MainFrame.getInstance());
		work = Files.createTempDirectory("desktop-jobs").toFile();
		// Every later login goes to the local test server. The two groups listed here are the ones
		// the tests count the client's own user in.
		PropertyConfiguration.CHAT_URL = "127.0.0.1";
		PropertyConfiguration.CHAT_COMMAND_PORT = String.valueOf(commandPort);
		PropertyConfiguration.CHAT_TRANSFER_PORT = String.valueOf(transferPort);
		PropertyConfiguration.USER_GROUPS = "Sales,Support";
		PropertyConfiguration.LOG_FILE = new File(work, "conversations.log").getPath();
		PropertyConfiguration.DISPLAY_POPUP = false;
		PropertyConfiguration.REMEMBERED_USER = "";
		PropertyConfiguration.REMEMBERED_PASSWORD = "";
		onEdt(() -> {
			MainFrame.getInstance().setVisible(true);
			return null;
		});
	}

	@AfterClass
	public static void stopServerAndClient() throws Exception {
		// Logs out before the server stops. Then the preferences file is restored or deleted, and
		// loadProperties brings the in-memory settings back in line with it.
		onEdt(() -> {
			logOut();
			return null;
		});
		server.shutdown();
		if (original != null) {
			Files.write(saved.toPath(), original);
		} else {
			Files.deleteIfExists(saved.toPath());
		}
		Main.loadProperties();
		for (int i = 0; i < OPTION_TEXTS.length; i++) {
			UIManager.put(OPTION_TEXTS[i], optionTexts[i]);
		}
	}

	@Before
	public void logIn() throws Exception {
		PropertyConfiguration.CONNECTION_TYPE = "Chat server";
		PropertyConfiguration.DISPLAY_BROADCAST_MSG = true;
		PropertyConfiguration.DISPLAY_REQUEST_NOTIFICATION = true;
		PropertyConfiguration.RECONNECT = false;
		PropertyConfiguration.SKIN = "Default";
		onEdt(() -> {
			if (MainFrame.comunicator == null || !MainFrame.comunicator.isConnected()) {
				LoginPanel login = MainFrame.getInstance().getLoginPanel();
				// Called after CONNECTION_TYPE is set, as the other login paths here also do, so
				// the panel's fields match the chosen connection type.
				login.refreshCheckVisibity();
				login.getJTextFieldUsername().setText("dora");
				login.getJTextFieldDisplayname().setText("Dora Desk");
				login.getJCheckBoxRememberMe().setSelected(false);
				login.getJCheckBoxOnlyNotification().setSelected(false);
				// doClick runs the listeners synchronously on the event dispatch thread, so the
				// connection check just after sees the outcome of the login.
				login.getJButtonLogin().doClick();
			}
			assertTrue(MainFrame.comunicator.isConnected());
			return null;
		});
	}

	@After
	public void closePeers() {
		for (Peer peer : peers) {
			peer.disconnect();
		}
	}

	@Test(timeout = 30000)
	public void logsInDirectlyAndThroughTheLoginService() throws Exception {
		Peer pete = peer("pete", "Pete Peer", "Sales");
		File accounts = tmp.newFile("accounts.properties");
		// One account line: after "alma =", '|' separates password, display name, group and the
		// address, which joins host, command port and transfer port with ':'. Here it points at
		// the test server.
		write(accounts, "alma = alma123|Alma Apia|Support|127.0.0.1:" + commandPort + ":" + transferPort + "\n");
		// The previous property value is kept so the finally block can clear it or put it back.
		String accountsBefore = System.getProperty("apia.accounts");
		System.setProperty("apia.accounts", accounts.getPath());
		try {
			onEdt(() -> {
				logOut();
				PropertyConfiguration.CONNECTION_TYPE = "Apia";
				LoginPanel login = MainFrame.getInstance().getLoginPanel();
				login.refreshCheckVisibity();
				login.getJTextFieldUsername().setText("alma");
				login.getJTextFieldPassword().setText("alma123");
				login.getJButtonLogin().doClick();
				// The login has completed once doClick returns, so the display name read from the
				// accounts file can be checked at once.
				assertTrue(MainFrame.getInstance().getConnectedPanel().isVisible());
				assertEquals("Alma Apia", MainFrame.getInstance().getConnectedPanel().getJLabelDisplayName().getText());
				return null;
			});
			// Pete's user list fills from server pushes, so it is polled. The display name and
			// group show that the accounts file's values reached the server.
			RegisterUser alma = await("alma in pete's list", () -> pete.user("alma"));
			assertEquals("Alma Apia", alma.displayName);
			assertArrayEquals(new String[] {"Support"}, alma.groupsNames);
		} finally {
			if (accountsBefore == null) {
				System.clearProperty("apia.accounts");
			} else {
				System.setProperty("apia.accounts", accountsBefore);
			}
		}

		// Back to a plain server login, which logIn then performs because the client is now
		// disconnected.
		onEdt(() -> {
			logOut();
			PropertyConfiguration.CONNECTION_TYPE = "Chat server";
			return null;
		});
		logIn();
		RegisterUser dora = await("dora in pete's list", () -> pete.user("dora"));
		assertEquals("Dora Desk", dora.displayName);
		assertEquals("Dora Desk", onEdt(() -> MainFrame.getInstance().getConnectedPanel().getJLabelDisplayName().getText()));
	}

	@Test(timeout = 30000)
	public void listsShowUsersWithStatusAndGroupsWithCountsAndFollowStatusChanges() throws Exception {
		Peer quinn = peer("quinn", "Quinn Query", "Support");
		final ConnectedPanel panel = onEdt(() -> MainFrame.getInstance().getConnectedPanel());
		// Sales counts 1 and Support 2 because the client's own user is in both groups from
		// USER_GROUPS, while quinn is only in Support. The own user is counted even though the
		// next check shows it is not listed.
		await("quinn listed, Sales 1 and Support 2", () -> item(tree(panel.getConnectedListPanel()), "Quinn Query") != null
				&& counter(panel.getConnectedListPanel(), "Sales") == 1 && counter(panel.getConnectedListPanel(), "Support") == 2);
		await("the same in the broadcast list", () -> item(tree(panel.getBroadcastPanel()), "Quinn Query") != null
				&& counter(panel.getBroadcastPanel(), "Support") == 2);
		onEdt(() -> {
			assertNull("the own user is not listed", item(tree(panel.getConnectedListPanel()), "Dora Desk"));
			// File > New conversation with nothing selected does nothing
			panel.getConnectedListPanel().getSourceList().clearSelection();
			MainFrame.getInstance().getJMenuBar().getMenu(0).getItem(0).doClick();
			return null;
		});

		// item matches by prefix, so the entry is still found by display name after the status
		// text is appended to it.
		quinn.changeStatus(2, "at lunch");
		await("quinn away, at lunch", () -> {
			SourceListItemWraper item = item(tree(panel.getConnectedListPanel()), "Quinn Query");
			return item.getText().contains("at lunch") && ((RegisterUser) item.getContainedObject()).status.status == 2;
		});

		onEdt(() -> {
			// Busy is expected to reach other users as status 3. The finally block sets Online
			// again so later tests and peers see the client as online.
			panel.getJComboBoxStatus().setSelectedItem("Busy");
			return null;
		});
		try {
			await("dora busy at quinn's side", () -> quinn.user("dora").status.status == 3);
		} finally {
			onEdt(() -> {
				panel.getJComboBoxStatus().setSelectedItem("Online");
				return null;
			});
		}
	}

	@Test(timeout = 30000)
	public void conversationOpensAsTabAndMessagesGoBothWaysInTheChosenSkin() throws Exception {
		Peer pete = peer("pete", "Pete Peer", "Sales");
		final ConnectedPanel panel = onEdt(() -> MainFrame.getInstance().getConnectedPanel());
		final SourceListItemWraper peteItem = await("pete listed", () -> item(tree(panel.getConnectedListPanel()), "Pete Peer"));
		// Set before the conversation opens; logIn sets it back to Default for the next test.
		PropertyConfiguration.SKIN = "Balloon";
		// Starting the conversation shows a modal subject dialog, so it is queued with invokeLater
		// rather than run through onEdt, which would wait on it. answer then fills that dialog.
		SwingUtilities.invokeLater(() -> panel.startUserConversation((RegisterUser) peteItem.getContainedObject()));
		answer(Labels.chatNewConversationSubject, "Skin talk");
		final ChatPanel tab = await("the tab", () -> tab("Skin talk"));
		Long id = await("pete's side", () -> pete.conversation("Skin talk"));

		pete.sendMessage(id, "Hello from Pete");
		await("pete's line in the tab", () -> text(tab).contains("Pete Peer at ") && text(tab).contains("Hello from Pete"));
		// html reads the raw HTML, where the balloon skin's image references appear, while text
		// reads only the visible document text.
		assertTrue("balloon images", onEdt(() -> html(tab).contains("light_")));

		onEdt(() -> {
			typeAndSend(tab, "Hello from Dora");
			return null;
		});
		NewMessage line = await("dora's line at pete's side", () -> pete.message(id, "Hello from Dora"));
		assertEquals("dora", line.user.name);
		await("dora's line in the tab too", () -> text(tab).contains("Hello from Dora"));
	}

	@Test(timeout = 30000)
	public void joinAndTransferFromTheChatTab() throws Exception {
		Peer pete = peer("pete", "Pete Peer", "Sales");
		Peer quinn = peer("quinn", "Quinn Query", "Support");
		// Pete needs the client's user id to start a conversation with it. The lambda yields null
		// until pete's list includes that user, so await keeps polling.
		Long dora = await("dora's id", () -> pete.user("dora") == null ? null : pete.user("dora").id);

		pete.startConversation("Join us", dora);
		final ChatPanel joinTab = await("the tab", () -> tab("Join us"));
		// The tab's list offers groups as well as users to join or transfer to.
		assertTrue("the groups to invite", onEdt(() -> item(tree(joinTab), "Sales") != null && item(tree(joinTab), "Support") != null));
		doubleClickWhenListed(joinTab, "Quinn Query");
		// The same dialog title serves for joining and for transferring to a user; the chosen
		// option picks which.
		answer(Labels.chatWinJoTUsrLblTitle, "Join");
		await("quinn brought in", () -> quinn.conversation("Join us"));
		await("quinn among the participants", () -> participant(joinTab, "Quinn Query"));

		pete.startConversation("Hand over", dora);
		final ChatPanel handTab = await("the tab", () -> tab("Hand over"));
		doubleClickWhenListed(handTab, "Quinn Query");
		answer(Labels.chatWinJoTUsrLblTitle, "Transfer");
		Long handed = await("quinn took it over", () -> quinn.conversation("Hand over"));
		// After a transfer to a user the client leaves the conversation. Pete sees this as a LEFT
		// message from the client's user, and the tab is closed.
		await("dora left it", () -> left(pete, handed, "dora"));
		assertNull("its tab is closed", onEdt(() -> tab("Hand over")));

		pete.startConversation("To support", dora);
		final ChatPanel groupTab = await("the tab", () -> tab("To support"));
		// Transferring to a group goes through a conversation request that a group member accepts;
		// the test waits for the tab to close only after quinn accepts.
		doubleClickWhenListed(groupTab, "Support");
		answer(Labels.chatWinJoTGrpLblTitle, "Transfer");
		// processListOfRequests replaces the whole collection, so the first request of the latest
		// list is taken.
		ConversationRequest request = await("quinn asked", () -> quinn.requests.isEmpty() ? null : quinn.requests.iterator().next());
		quinn.acceptConversationRequest(request.group.id, request.id);
		await("quinn took it over", () -> quinn.conversation("To support"));
		await("its tab is closed", () -> tab("To support") == null);
	}

	@Test(timeout = 30000)
	public void groupRequestIsListedAndNotifiedAndAcceptingItOpensTheTab() throws Exception {
		Peer rita = peer("rita", "Rita Request", "Sales");
		// Group ids come from rita's group list, which fills asynchronously.
		Long support = await("Support's id", () -> rita.group("Support"));
		rita.sendConversationRequest("Need help", support);

		final NotificationListComponent row = await("the request listed",
				() -> component(MainFrame.getInstance().getConnectedPanel().getRequestListPanel(), "Need help"));
		// The request notification's title is activityNotifTitle1, a space and the sender's
		// display name; logIn turned DISPLAY_REQUEST_NOTIFICATION on.
		assertTrue("a notification", onEdt(() -> window(Labels.activityNotifTitle1 + " Rita Request") != null));

		onEdt(() -> {
			// A mouse release on the row accepts the request and opens its tab.
			release(row);
			return null;
		});
		await("the tab", () -> tab("Need help"));
		await("rita's side", () -> rita.conversation("Need help"));
		// Both the request model and the visible row are checked, since either could linger
		// without the other.
		await("no longer listed", () -> MainFrame.getInstance().getConnectedPanel().getRequestListPanel().getAllRequestInRequestCategory().isEmpty());
		await("its row gone", () -> component(MainFrame.getInstance().getConnectedPanel().getRequestListPanel(), "Need help") == null);
	}

	@Test(timeout = 30000)
	public void closingTheTabQuitsTheConversation() throws Exception {
		Peer pete = peer("pete", "Pete Peer", "Sales");
		Long dora = await("dora's id", () -> pete.user("dora") == null ? null : pete.user("dora").id);
		pete.startConversation("Short one", dora);
		Long id = await("pete's side", () -> pete.conversation("Short one"));
		await("the tab", () -> tab("Short one"));

		onEdt(() -> {
			JTabbedPane tabs = ChatFrame.getInstance(MainFrame.comunicator).getJTabbedPane();
			Rectangle bounds = tabs.getUI().getTabBounds(tabs, tabs.indexOfTab("Short one"));
			// The click goes 9 pixels in from the tab's right edge, halfway down, where the close
			// control is taken to sit. For example, bounds x 100, width 80, y 0 and height 20 give
			// the point 171, 10.
			int x = bounds.x + bounds.width - 9;
			int y = bounds.y + bounds.height / 2;
			// A press then a release at the same point, as in a real click. Both are dispatched
			// synchronously on the event dispatch thread, so the check right after can expect the
			// tab already gone.
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		assertNull(onEdt(() -> tab("Short one")));
		// Closing the tab quits the conversation, which pete sees as a LEFT message from the
		// client's user.
		await("dora left at pete's side", () -> left(pete, id, "dora"));
	}

	@Test(timeout = 30000)
	public void fileSentFromTheChatTabArrives() throws Exception {
		Peer pete = peer("pete", "Pete Peer", "Sales");
		// With acceptFiles set, pete downloads each file offered by another user into files, keyed
		// by the file name.
		pete.acceptFiles = true;
		Long dora = await("dora's id", () -> pete.user("dora") == null ? null : pete.user("dora").id);
		pete.startConversation("Files", dora);
		final ChatPanel tab = await("the tab", () -> tab("Files"));

		File file = tmp.newFile("report.txt");
		// Each byte is i*31 truncated to a byte: index 9 gives 279, stored as 23. The pattern
		// makes a mismatch or a truncated transfer show up in the array compare.
		byte[] content = new byte[200000];
		for (int i = 0; i < content.length; i++) {
			content[i] = (byte) (i * 31);
		}
		Files.write(file.toPath(), content);
		onEdt(() -> {
			tab.sendFile(file);
			return null;
		});
		byte[] arrived = await("the file at pete's side", () -> pete.files.get("report.txt"));
		assertArrayEquals(content, arrived);
		// The tab reports completion as the file name followed by a space and statusFileComplete.
		await("completed in the tab", () -> text(tab).contains("report.txt " + Labels.statusFileComplete));
	}

	@Test(timeout = 30000)
	public void broadcastsGoToSelectedUsersAndGroupsAndArriveAsNotificationOrDialogListedUnderActivity() throws Exception {
		Peer pete = peer("pete", "Pete Peer", "Sales");
		Peer quinn = peer("quinn", "Quinn Query", "Support");
		Peer rita = peer("rita", "Rita Request", "Support");
		final ConnectedPanel panel = onEdt(() -> MainFrame.getInstance().getConnectedPanel());
		// Support counts 3: the client's own user plus quinn and rita.
		await("all listed", () -> item(tree(panel.getBroadcastPanel()), "Pete Peer") != null
				&& item(tree(panel.getBroadcastPanel()), "Quinn Query") != null && counter(panel.getBroadcastPanel(), "Support") == 3);

		onEdt(() -> {
			// With both "all" boxes off, only the selected entries receive the broadcast: pete
			// directly, and the Support group, which reaches quinn and rita.
			panel.getBroadcastPanel().getJCheckBoxAllUsers().setSelected(false);
			panel.getBroadcastPanel().getJCheckBoxAllGroups().setSelected(false);
			panel.getBroadcastPanel().getSourceList().setSelectedItems(
					java.util.Arrays.asList(item(tree(panel.getBroadcastPanel()), "Pete Peer"), item(tree(panel.getBroadcastPanel()), "Support")));
			BroadcastFrame.getInstance().setVisible(true);
			Container dialog = BroadcastFrame.getInstance().getJDialog();
			((JTextArea) find(dialog, JTextArea.class)).setText("Meeting at five");
			button(dialog, Labels.broadcastWriteMsgBtnSend).doClick();
			return null;
		});
		assertEquals("Meeting at five", await("pete's copy", () -> pete.broadcast("Meeting at five")).message);
		await("quinn's copy, by Support", () -> quinn.broadcast("Meeting at five"));
		await("rita's copy, by Support", () -> rita.broadcast("Meeting at five"));

		// With the last argument false, the broadcast shows as a notification window titled with
		// the sender and activityNotifTitle2. With true, as in the later call, it shows as a
		// blocking dialog instead.
		pete.sendBroadcastMessage("Coffee is ready", Collections.singletonList(pete.user("dora").id), null, false);
		final Window notification = await("the notification", () -> window("Pete Peer " + Labels.activityNotifTitle2));
		// closed by hand, it shows the whole text and is listed under Activity
		SwingUtilities.invokeLater(() -> notification.dispose());
		close(await("the whole text", () -> dialogEndingWith(Labels.activityNotifBroadcastTitle)));
		await("coffee under Activity", () -> component(panel.getActivityListPanel(), "Coffee is ready"));

		pete.sendBroadcastMessage("Leave the building", Collections.singletonList(pete.user("dora").id), null, true);
		// dialogWith matches the option pane's message exactly, so only the dialog carrying this
		// broadcast text is picked.
		Dialog blocking = await("the blocking dialog", () -> dialogWith("Leave the building"));
		assertEquals("Pete Peer " + Labels.activityNotifTitle2, blocking.getTitle());
		close(blocking);
		await("the blocking one under Activity", () -> component(panel.getActivityListPanel(), "Leave the building"));
	}

	@Test(timeout = 30000)
	public void aSecondNotificationStacksAboveTheFirst() throws Exception {
		Peer ned = peer("ned", "Ned Note", "Sales");
		Peer olga = peer("olga", "Olga Over", "Sales");
		Long dora = await("dora's id", () -> ned.user("dora") == null ? null : ned.user("dora").id);
		ned.sendBroadcastMessage("First", Collections.singletonList(dora), null, false);
		Window first = await("the first", () -> window("Ned Note " + Labels.activityNotifTitle2));
		olga.sendBroadcastMessage("Second", Collections.singletonList(dora), null, false);
		Window second = await("the second", () -> window("Olga Over " + Labels.activityNotifTitle2));
		// The second window must sit wholly above the first, its bottom edge y+height at or above
		// the first's top. For example, first at y 600 and second at y 480 with height 120 just
		// fits.
		assertTrue(onEdt(() -> second.getY() + second.getHeight() <= first.getY()));
	}

	@Test(timeout = 30000)
	public void aClosedNotificationIsLetGo() throws Exception {
		NewMessage message = new NewMessage();
		message.message = "Gone";
		message.user = new RegisterUser("gus", "Gus Gone", "test", 1L);
		// Only a weak reference leaves the event dispatch thread. The loop then asks for garbage
		// collection up to 50 times, 100 ms apart (about 5 seconds), for the frame to be
		// collected.
		WeakReference<NotificationFrame> gone = onEdt(() -> {
			NotificationFrame notification = new NotificationFrame(null, message, MainFrame.getInstance().getConnectedPanel());
			notification.close();
			notification.getJDialog().dispose();
			return new WeakReference<NotificationFrame>(notification);
		});
		for (int i = 0; i < 50 && gone.get() != null; i++) {
			System.gc();
			Thread.sleep(100);
		}
		assertNull("kept by its timer", gone.get());
	}

	@Test(timeout = 30000)
	public void settingsOffShowNoRequestNotificationAndNoBroadcast() throws Exception {
		Peer sam = peer("sam", "Sam Settings", "Sales");
		Long support = await("Support's id", () -> sam.group("Support"));
		Long dora = await("dora's id", () -> sam.user("dora") == null ? null : sam.user("dora").id);
		final ConnectedPanel panel = onEdt(() -> MainFrame.getInstance().getConnectedPanel());

		// Changed mid-test, so only events arriving afterwards are affected; logIn turns both
		// flags back on for the next test.
		PropertyConfiguration.DISPLAY_REQUEST_NOTIFICATION = false;
		sam.sendConversationRequest("Quiet please", support);
		await("listed", () -> component(panel.getRequestListPanel(), "Quiet please"));
		assertNull("no notification", onEdt(() -> window(Labels.activityNotifTitle1 + " Sam Settings")));

		PropertyConfiguration.DISPLAY_BROADCAST_MSG = false;
		sam.sendBroadcastMessage("Not for you", Collections.singletonList(dora), null, true);
		// The status change is sent after the broadcast. Once its text shows, the earlier
		// broadcast has had its turn, so the absence checks below mean something.
		sam.changeStatus(2, "marker");
		await("a later event shown", () -> item(tree(panel.getConnectedListPanel()), "Sam Settings").getText().contains("marker"));
		onEdt(() -> {
			assertNull("no dialog", window("Sam Settings " + Labels.activityNotifTitle2));
			assertNull("nothing under Activity", component(panel.getActivityListPanel(), "Not for you"));
			return null;
		});
	}

	@Test(timeout = 30000)
	public void markupInMessagesAndNamesShowsAsTypedInBothSkins() throws Exception {
		Peer pat = peer("pat", "Pat <i>Peer</i>", "Sales");
		Long dora = await("dora's id", () -> pat.user("dora") == null ? null : pat.user("dora").id);
		pat.startConversation("Markup", dora);
		Long id = await("pat's side", () -> pat.conversation("Markup"));
		final ChatPanel tab = await("the tab", () -> tab("Markup"));
		// The document text shows the display name's tags as typed, so the name is not rendered as
		// HTML in the join line.
		await("the join line", () -> text(tab).contains("Pat <i>Peer</i> " + Labels.statusAdded));
		pat.sendMessage(id, "<b>1</b> < 2");
		await("the default skin line", () -> text(tab).contains("<b>1</b> < 2"));
		// The skin switch takes effect for the next line within the same open tab.
		PropertyConfiguration.SKIN = "Balloon";
		pat.sendMessage(id, "<i>3</i> > 2");
		await("the balloon line", () -> text(tab).contains("<i>3</i> > 2"));
	}

	@Test(timeout = 30000)
	public void aTabFlashedByTwoMessagesLosesTheHighlightOnceSelected() throws Exception {
		Peer pete = peer("pete", "Pete Peer", "Sales");
		Long dora = await("dora's id", () -> pete.user("dora") == null ? null : pete.user("dora").id);
		pete.startConversation("Read first", dora);
		final ChatPanel first = await("the first tab", () -> tab("Read first"));
		pete.startConversation("Flashing", dora);
		Long id = await("pete's side", () -> pete.conversation("Flashing"));
		final ChatPanel tab = await("the tab", () -> tab("Flashing"));
		final JTabbedPane tabs = onEdt(() -> ChatFrame.getInstance(MainFrame.comunicator).getJTabbedPane());
		onEdt(() -> {
			// Selecting the other tab first makes the messages arrive in a background tab, which
			// is then coloured orange.
			tabs.setSelectedComponent(first);
			return null;
		});
		pete.sendMessage(id, "one");
		await("highlighted", () -> Color.orange.equals(tabs.getBackgroundAt(tabs.indexOfComponent(tab))));
		pete.sendMessage(id, "two");
		// A second message arrives while the tab is highlighted; selecting the tab must still
		// clear the orange.
		await("two shown", () -> text(tab).contains("two"));
		onEdt(() -> {
			tabs.setSelectedComponent(tab);
			return null;
		});
		await("the highlight gone", () -> !Color.orange.equals(tabs.getBackgroundAt(tabs.indexOfComponent(tab))));
	}

	@Test(timeout = 30000)
	public void clearAllTakesTheActivityRowsOff() throws Exception {
		onEdt(() -> {
			ActivityListPanel activity = MainFrame.getInstance().getConnectedPanel().getActivityListPanel();
			activity.addNotificationActivity("Old", "Pete Peer", "old news");
			// The Clear all control is a JLabel found by its text and activated with a mouse
			// release.
			for (JLabel label : all(activity, JLabel.class)) {
				if (Labels.activityLblClearAll.equals(label.getText())) {
					release(label);
				}
			}
			activity.addNotificationActivity("New", "Pete Peer", "new news");
			// Only the row added after clearing remains.
			assertEquals(1, all(activity, NotificationListComponent.class).size());
			return null;
		});
	}

	@Test(timeout = 30000)
	public void aGroupNameWithACommaIsNotAddedInThePreferences() throws Exception {
		final PreferencesFrame prefs = onEdt(() -> {
			// Options > Preferences
			MainFrame.getInstance().getJMenuBar().getMenu(1).getItem(1).doClick();
			for (Window window : Window.getWindows()) {
				if (window instanceof PreferencesFrame && window.isShowing()) {
					return (PreferencesFrame) window;
				}
			}
			throw new AssertionError("Preferences did not open");
		});
		final String groups = onEdt(() -> prefs.getGroupPanel().getUserGroups());
		// The add button opens a modal input dialog, so it is clicked from invokeLater, and answer
		// types a name containing a comma.
		SwingUtilities.invokeLater(() -> button(prefs.getGroupPanel(), Labels.preferencesGroupBtnAdd).doClick());
		answer(Labels.preferencesGroupNewGroupTitle, "Sales, North");
		// The group list must be unchanged. Cancel then closes the preferences so nothing is kept.
		assertEquals(groups, onEdt(() -> {
			String added = prefs.getGroupPanel().getUserGroups();
			button(prefs, Labels.preferencesBtnCancel).doClick();
			return added;
		}));
	}

	@Test(timeout = 30000)
	public void theBroadcastListTooltipShowsMarkupAsTyped() throws Exception {
		Peer tom = peer("tom", "Tom Tip", "Sales");
		tom.changeStatus(0, "<b>in</b>");
		final JTree tree = onEdt(() -> tree(MainFrame.getInstance().getConnectedPanel().getBroadcastPanel()));
		await("the tooltip", () -> {
			for (int row = 0; row < tree.getRowCount(); row++) {
				Rectangle bounds = tree.getRowBounds(row);
				// A MOUSE_MOVED event 5 pixels into each row asks the tree for that row's tooltip.
				// The wait ends on the row whose tip shows the status markup escaped as entities.
				String tip = tree.getToolTipText(new MouseEvent(tree, MouseEvent.MOUSE_MOVED, 0, 0, bounds.x + 5, bounds.y + bounds.height / 2, 0, false));
				if ("<html>tom<br/>&lt;b&gt;in&lt;/b&gt;</html>".equals(tip)) {
					return true;
				}
			}
			return false;
		});
	}

	/**
	 * Runs the client in a second JVM whose desktop opens text files with a script that copies the
	 * file it was given.
	 */
	@Test(timeout = 90000)
	public void searchConversationOpensTheLogWithTheLinesJustWritten() throws Exception {
		// Skipped where the platform desktop cannot open files.
		Assume.assumeTrue(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN));
		Peer pete = peer("pete", "Pete Peer", "Sales");
		Long dora = await("dora's id", () -> pete.user("dora") == null ? null : pete.user("dora").id);
		pete.startConversation("Logged", dora);
		Long id = await("pete's side", () -> pete.conversation("Logged"));
		final ChatPanel tab = await("the tab", () -> tab("Logged"));
		pete.sendMessage(id, "Written to the log");
		await("shown", () -> text(tab).contains("Written to the log"));
		onEdt(() -> {
			// Saves the current settings, including LOG_FILE, to the preferences file for the
			// second JVM started below.
			Main.saveProperties();
			return null;
		});

		File data = tmp.newFolder();
		File applications = new File(data, "applications");
		applications.mkdirs();
		File copy = new File(data, "opened");
		// A desktop entry whose command copies its file argument to copy. It is set as the default
		// for text/plain in mimeapps.list, under a data folder passed as XDG_DATA_HOME, so the
		// child's open request lands in copy.
		write(new File(applications, "logprobe.desktop"), "[Desktop Entry]\nType=Application\nName=Log probe\n"
				+ "Exec=sh -c 'cp \"$1\" " + copy.getAbsolutePath() + "' sh %f\nMimeType=text/plain;\n");
		write(new File(applications, "mimeapps.list"), "[Default Applications]\ntext/plain=logprobe.desktop\n");
		// The child runs this class's main on the same java binary and class path.
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), MainComunicatorTest.class.getName());
		builder.environment().put("XDG_DATA_HOME", data.getAbsolutePath());
		builder.inheritIO();
		Process client = builder.start();
		try {
			// main ends with System.exit, so waitFor returning within 60 seconds means the search
			// ran. The copy may appear slightly later, hence polling up to 100 times 100 ms.
			assertTrue("the client did not quit", client.waitFor(60, TimeUnit.SECONDS));
			for (int i = 0; i < 100 && !copy.isFile(); i++) {
				Thread.sleep(100);
			}
			String log = new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8);
			// Log lines read as conversation title, " - ", display name, ": " and the message.
			assertTrue(log, log.contains("Logged - Pete Peer: Written to the log"));
		} finally {
			// Ends the child if it is still running, for instance after waitFor timed out.
			client.destroyForcibly();
		}
	}

	/** The client of searchConversationOpensTheLogWithTheLinesJustWritten: logs in, searches and quits. */
	public static void main(String[] args) throws Exception {
		// Starts the client in this JVM. The login and menu action then run on the event dispatch
		// thread, and the process exits once they return.
		Main.main(args);
		onEdt(() -> {
			LoginPanel login = MainFrame.getInstance().getLoginPanel();
			login.getJTextFieldUsername().setText("searcher");
			login.getJTextFieldDisplayname().setText("Searcher");
			login.getJButtonLogin().doClick();
			// Options > Search conversation
			MainFrame.getInstance().getJMenuBar().getMenu(1).getItem(0).doClick();
			return null;
		});
		System.exit(0);
	}

	@Test(timeout = 60000)
	public void serverStopLogsOutKeepingTheTabsAndReconnectLogsBackIn() throws Exception {
		final int ownCommandPort = freePort();
		final int ownTransferPort = freePort();
		NetworkServer own = new NetworkServer(ownCommandPort, ownTransferPort);
		own.start(new ServerEngine.Options());
		// DELAY is a private static field of ReconnectThread, read and set through reflection to
		// shorten retry waits; the finally block restores its old value.
		Field delay = ReconnectThread.class.getDeclaredField("DELAY");
		delay.setAccessible(true);
		Object delayBefore = delay.get(null);
		try {
			// The shared session is logged out and the ports switched, so the next login goes to
			// this server, which the test can stop.
			onEdt(() -> {
				logOut();
				PropertyConfiguration.CHAT_COMMAND_PORT = String.valueOf(ownCommandPort);
				PropertyConfiguration.CHAT_TRANSFER_PORT = String.valueOf(ownTransferPort);
				return null;
			});
			logIn();
			// Set after the login here; logIn sets it back to false for later tests.
			PropertyConfiguration.RECONNECT = true;
			// Built directly because it uses this server's ports. Adding it to peers still lets
			// closePeers disconnect it.
			Peer pete = new Peer(ownCommandPort, ownTransferPort, "pete", "Pete Peer", "Sales");
			peers.add(pete);
			Long dora = await("dora's id", () -> pete.user("dora") == null ? null : pete.user("dora").id);
			pete.startConversation("Kept", dora);
			await("the tab", () -> tab("Kept"));

			// 200 ms between tries makes reconnection quick once the server is back.
			delay.set(null, 200);
			// every lost connection, not only the first
			for (int round = 0; round < 2; round++) {
				own.shutdown();
				// Each shutdown brings up the lost-connection dialog; closing it lets the checks
				// below run.
				close(await("the lost connection", () -> dialogWith(Labels.errConnLost)));
				onEdt(() -> {
					assertTrue(MainFrame.getInstance().getLoginPanel().isVisible());
					assertTrue(tab("Kept") != null);
					// emptied for the next login, whose server may give other ids
					assertTrue(MainFrame.getInstance().getConnectedPanel().getConnectedListPanel().getAllGroupInGroupCategory().isEmpty());
					assertTrue(MainFrame.getInstance().getConnectedPanel().getConnectedListPanel().getAllUsersInUserCategory().isEmpty());
					return null;
				});

				// A new server on the same ports starts empty, so each group counts only the
				// client's own user (1), and exactly two groups are listed.
				own = new NetworkServer(ownCommandPort, ownTransferPort);
				own.start(new ServerEngine.Options());
				await("logged in again", () -> MainFrame.comunicator.isConnected() && MainFrame.getInstance().getConnectedPanel().isVisible());
				final ConnectedPanel panel = onEdt(() -> MainFrame.getInstance().getConnectedPanel());
				await("the new server's groups", () -> counter(panel.getConnectedListPanel(), "Sales") == 1
						&& counter(panel.getConnectedListPanel(), "Support") == 1 && panel.getConnectedListPanel().getAllGroupInGroupCategory().size() == 2);
				assertTrue(onEdt(() -> tab("Kept") != null));
			}

			// logged in again by hand before the next try, which then leaves that session alone
			delay.set(null, 1000);
			own.shutdown();
			close(await("the lost connection", () -> dialogWith(Labels.errConnLost)));
			// The failed first try shows as the thread named Chat-ReconnectThread in
			// TIMED_WAITING, sleeping out DELAY.
			await("the first try failed", () -> {
				for (Thread thread : Thread.getAllStackTraces().keySet()) {
					if ("Chat-ReconnectThread".equals(thread.getName()) && thread.getState() == Thread.State.TIMED_WAITING) {
						return true;
					}
				}
				return false;
			});
			own = new NetworkServer(ownCommandPort, ownTransferPort);
			own.start(new ServerEngine.Options());
			logIn();
			Long session = MainFrame.comunicator.getUserId();
			// 1500 ms covers the next retry at 1000 ms. An unchanged user id shows that the retry
			// kept the manual session.
			Thread.sleep(1500);
			assertEquals(session, MainFrame.comunicator.getUserId());
			assertTrue(onEdt(() -> tab("Kept") != null));
		} finally {
			// Restores the delay and the shared server's ports, leaving the client logged out so
			// the next test's logIn connects to the shared server.
			delay.set(null, delayBefore);
			onEdt(() -> {
				logOut();
				PropertyConfiguration.CHAT_COMMAND_PORT = String.valueOf(commandPort);
				PropertyConfiguration.CHAT_TRANSFER_PORT = String.valueOf(transferPort);
				return null;
			});
			own.shutdown();
		}
	}

	/**
	 * Another user, logged in on the test server: keeps what the server sends it.
	 */
	private Peer peer(String name, String displayName, String group) throws Exception {
		Peer peer = new Peer(commandPort, transferPort, name, displayName, group);
		peers.add(peer);
		return peer;
	}

	/**
	 * Handlers replace whole lists or append events. Fields are volatile or concurrent collections
	 * because the handlers and the test's reads inside await run on different threads.
	 */
	private static class Peer extends Comunicator {

		volatile Collection<RegisterUser> users = Collections.emptyList();
		volatile Collection<RegisterGroup> groups = Collections.emptyList();
		final Map<Long, String> conversations = new ConcurrentHashMap<Long, String>();
		/**
		 * Each entry pairs a conversation id with its NewMessage; messages(id) filters them under
		 * the list's lock.
		 */
		final List<Object[]> messages = Collections.synchronizedList(new ArrayList<Object[]>());
		final List<NewMessage> broadcasts = Collections.synchronizedList(new ArrayList<NewMessage>());
		final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
		volatile boolean acceptFiles;
		volatile Collection<ConversationRequest> requests = Collections.emptyList();

		Peer(int commandPort, int transferPort, String name, String displayName, String group) throws ComunicatorException {
			super("127.0.0.1", commandPort, transferPort);
			// assertTrue makes a failed connection fail the test at once, before activate is
			// called.
			assertTrue(connect(name, displayName, "test", true, true, group));
			activate();
		}

		RegisterUser user(String name) {
			for (RegisterUser user : users) {
				if (name.equals(user.name)) {
					return user;
				}
			}
			return null;
		}

		Long group(String name) {
			for (RegisterGroup group : groups) {
				if (name.equals(group.name)) {
					return group.id;
				}
			}
			return null;
		}

		Long conversation(String title) {
			for (Map.Entry<Long, String> entry : conversations.entrySet()) {
				if (title.equals(entry.getValue())) {
					return entry.getKey();
				}
			}
			return null;
		}

		List<NewMessage> messages(Long id) {
			List<NewMessage> result = new ArrayList<NewMessage>();
			// Iterating a synchronized list needs its lock, or a concurrent add from a handler can
			// throw.
			synchronized (messages) {
				for (Object[] message : messages) {
					if (message[0].equals(id)) {
						result.add((NewMessage) message[1]);
					}
				}
			}
			return result;
		}

		/** The first message of the conversation that holds text. */
		NewMessage message(Long id, String text) {
			for (NewMessage message : messages(id)) {
				if (message.message != null && message.message.contains(text)) {
					return message;
				}
			}
			return null;
		}

		NewMessage broadcast(String text) {
			synchronized (broadcasts) {
				for (NewMessage message : broadcasts) {
					if (text.equals(message.message)) {
						return message;
					}
				}
			}
			return null;
		}

		public void processListOfUsers(Collection<RegisterUser> users) {
			this.users = users;
		}

		public void processListOfGroups(Collection<RegisterGroup> groups) {
			// A null group list becomes empty, so group() can always iterate.
			this.groups = groups == null ? Collections.<RegisterGroup>emptyList() : groups;
		}

		public void processListOfRequests(Collection<ConversationRequest> requests) {
			this.requests = requests;
		}

		public void processNewConversation(Long id, String title) {
			conversations.put(id, title);
		}

		public void processConversationMemebers(Long id, Collection<RegisterUser> users) {
		}

		public void processConversationMessage(Long id, NewMessage message) {
			messages.add(new Object[] {id, message});
			// Only FILE_OFFERED messages from other users are fetched, so the peer's own offers
			// are ignored. message.message is the file name and the key in files, and extraId is
			// passed to acceptFile as given.
			if (acceptFiles && message.type == NewMessage.FILE_OFFERED && !message.user.id.equals(getUserId())) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					acceptFile(id, message.extraId, message.message, out);
					files.put(message.message, out.toByteArray());
				} catch (ComunicatorException e) {
					// A failed transfer only prints, leaving no entry in files, so the await for
					// it times out.
					e.printStackTrace();
				}
			}
		}

		public void processNewBroadcastMessage(NewMessage message) {
			broadcasts.add(message);
		}

		public void procesErrorOpenConnection(ComunicatorException error) {
		}

		public void processErrorCommand(ComunicatorException error) {
		}

		public void processErrorConnection(ComunicatorException error) {
		}
	}

	/** File > Log out, when logged in. */
	private static void logOut() {
		if (MainFrame.comunicator != null && MainFrame.comunicator.isConnected()) {
			// The third File menu entry is the log out item; skipped when disconnected.
			MainFrame.getInstance().getJMenuBar().getMenu(0).getItem(2).doClick();
		}
	}

	/** The chat tab with that title, or null. */
	private static ChatPanel tab(String title) {
		// ChatFrame.getInstance takes the current comunicator, and indexOfTab matches exact titles
		// only.
		JTabbedPane tabs = ChatFrame.getInstance(MainFrame.comunicator).getJTabbedPane();
		int index = tabs.indexOfTab(title);
		return index < 0 ? null : (ChatPanel) tabs.getComponentAt(index);
	}

	private static JTree tree(Container container) {
		return (JTree) find(container, JTree.class);
	}

	/** The list entry whose text starts with text, or null. */
	private static SourceListItemWraper item(JTree tree, String text) {
		// Walks the tree model breadth-first, collapsed nodes included. The first wrapper whose
		// text starts with text wins, so a display name matches even with status text appended.
		Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			Object item = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
			if (item instanceof SourceListItemWraper && ((SourceListItem) item).getText().startsWith(text)) {
				return (SourceListItemWraper) item;
			}
		}
		return null;
	}

	private static int counter(Container panel, String group) {
		SourceListItem item = item(tree(panel), group);
		// -1 when the group is not listed, so a missing group never passes as a count of 0.
		return item == null ? -1 : item.getCounterValue();
	}

	private static boolean left(Peer peer, Long conversation, String name) {
		for (NewMessage message : peer.messages(conversation)) {
			if (message.type == NewMessage.LEFT && name.equals(message.user.name)) {
				return true;
			}
		}
		return false;
	}

	private static boolean participant(ChatPanel tab, String displayName) {
		for (RegisterUser user : tab.getAllParticipants()) {
			if (displayName.equals(user.displayName)) {
				return true;
			}
		}
		return false;
	}

	/** Waits for the user in the tab's list, then double-clicks it (which asks join or transfer). */
	private static void doubleClickWhenListed(final ChatPanel tab, final String text) throws Exception {
		await(text + " in the tab's list", () -> item(tree(tab), text));
		// Queued with invokeLater because the double-click opens a modal choice dialog that answer
		// handles. The path is made visible first so getPathBounds returns its bounds.
		SwingUtilities.invokeLater(() -> {
			JTree tree = tree(tab);
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			Enumeration<?> nodes = root.breadthFirstEnumeration();
			while (nodes.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
				if (node.getUserObject() == item(tree, text)) {
					TreePath path = new TreePath(node.getPath());
					tree.makeVisible(path);
					Rectangle bounds = tree.getPathBounds(path);
					// A single MOUSE_CLICKED event with click count 2 is what the tree treats as
					// the double-click.
					tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
							bounds.x + 5, bounds.y + bounds.height / 2, 2, false, MouseEvent.BUTTON1));
				}
			}
		});
	}

	/** Answers the input dialog with that title, as the user choosing or typing value and accepting. */
	private static void answer(final String title, final String value) throws Exception {
		// Waits for the dialog, because the action that opens it was queued.
		final Window dialog = await("the dialog " + title, () -> window(title));
		onEdt(() -> {
			JOptionPane pane = (JOptionPane) find((Container) dialog, JOptionPane.class);
			// The input value is set first so the dialog's caller reads it. Setting the pane's
			// value then closes the dialog as an OK press would.
			pane.setInputValue(value);
			pane.setValue(JOptionPane.OK_OPTION);
			return null;
		});
	}

	private static void close(final Window dialog) throws Exception {
		onEdt(() -> {
			((JOptionPane) find((Container) dialog, JOptionPane.class)).setValue(JOptionPane.OK_OPTION);
			return null;
		});
	}

	private static void typeAndSend(ChatPanel tab, String text) {
		// The first editable JTextField in the tab is taken as the message field. postActionEvent
		// fires its action listeners, as pressing Enter would.
		for (javax.swing.JTextField field : all(tab, javax.swing.JTextField.class)) {
			if (field.isEditable()) {
				field.setText(text);
				field.postActionEvent();
				return;
			}
		}
		throw new AssertionError("no message field");
	}

	/** The mouse release that picks a notification row. */
	private static void release(Component row) {
		// Sent at 5,5 inside the row; only a release is dispatched, as that is what picks the row.
		row.dispatchEvent(new MouseEvent(row, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
	}

	private static String text(ChatPanel tab) throws Exception {
		JEditorPane pane = (JEditorPane) find(tab, JEditorPane.class);
		// Plain document text without markup, so tags typed in messages or names appear as literal
		// characters.
		return pane.getDocument().getText(0, pane.getDocument().getLength());
	}

	private static String html(ChatPanel tab) {
		return ((JEditorPane) find(tab, JEditorPane.class)).getText();
	}

	/** The showing window with that title, or null. */
	private static Window window(String title) {
		for (Window window : Window.getWindows()) {
			// Only showing dialogs count, so disposed notifications no longer match.
			if (window.isShowing() && window instanceof Dialog && title.equals(((Dialog) window).getTitle())) {
				return window;
			}
		}
		return null;
	}

	private static Dialog dialogEndingWith(String title) {
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && window instanceof Dialog && ((Dialog) window).getTitle().endsWith(title)
					&& find(window, JOptionPane.class) != null) {
				return (Dialog) window;
			}
		}
		return null;
	}

	private static Dialog dialogWith(String message) {
		for (Window window : Window.getWindows()) {
			// Hidden windows are skipped. equals on getMessage means only a message identical to
			// the text matches.
			JOptionPane pane = window.isShowing() ? (JOptionPane) find(window, JOptionPane.class) : null;
			if (pane != null && message.equals(pane.getMessage())) {
				return (Dialog) window;
			}
		}
		return null;
	}

	/** The notification row (requests or Activity) whose message holds text, or null. */
	private static NotificationListComponent component(Container panel, String text) {
		for (NotificationListComponent row : all(panel, NotificationListComponent.class)) {
			if (row.getMessage() != null && row.getMessage().contains(text)) {
				return row;
			}
		}
		return null;
	}

	private static AbstractButton button(Container container, String text) {
		for (AbstractButton button : all(container, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		return null;
	}

	private static Component find(Container container, Class<?> type) {
		// asSubclass throws when type is not a Component. The first match in depth-first order is
		// returned.
		List<? extends Component> found = all(container, type.asSubclass(Component.class));
		return found.isEmpty() ? null : found.get(0);
	}

	private static <T extends Component> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth-first, parent before children, including components that are not showing.
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(all((Container) component, type));
			}
		}
		return found;
	}

	/** Polls the condition on the event dispatch thread until it gives a value (not null or false). */
	private static <T> T await(String what, Callable<T> condition) throws Exception {
		// Gives up after 20 seconds, inside the tests' 30 second timeouts.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			T value;
			try {
				value = onEdt(condition);
			} catch (NullPointerException e) {
				value = null;
			}
			// Any other value, such as Boolean.TRUE or a found component or id, ends the wait and
			// is returned.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Sleeps 50 ms between polls, off the event dispatch thread, so the UI keeps
			// processing events.
			Thread.sleep(50);
		}
	}
}
