package chat.gui.client.desktop;

import chat.client.Comunicator;
import chat.client.ComunicatorException;
import chat.commands.conversation.NewMessage;
import chat.commands.conversation.request.ConversationRequest;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;
import chat.gui.client.desktop.frames.ChatFrame;
import chat.gui.client.desktop.frames.MainFrame;
import chat.gui.client.desktop.panels.BroadcastPanel;
import chat.gui.client.desktop.panels.ConnectedListPanel;
import chat.gui.client.desktop.panels.ConnectedPanel;
import chat.gui.client.desktop.panels.RequestListPanel;
import chat.gui.client.desktop.sounds.PlayWav;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * The desktop client's session: shows the server's events in the connected panel, the chat tabs
 * of ChatFrame and the notifications of MainFrame. Each event is handled on the event dispatch
 * thread, and the next one waits until it is done.
 */
public class MainComunicator extends Comunicator {

	//Ids of the conversations that have a tab in ChatFrame.
	private Set<Long> conversations = new LinkedHashSet<Long>();
	private HashMap<Long, File> transfers;
	//The last groups from the server, for the tabs opened later.
	private Collection<RegisterGroup> groups;

	private ConnectedPanel connectedPanel;
	private MainFrame mainFrame;

	public MainComunicator(String serverHost, int serverPortCommand, int serverPortTransfer) {
		super(serverHost, serverPortCommand, serverPortTransfer);
	}

	public void setMainFrame(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void setConnectedPanel(ConnectedPanel connectedPanel) {
		this.connectedPanel = connectedPanel;
	}

	/**
	 * Unlike disconnectAndKeepChatWindows, this closes the chat tabs.
	 */
	@Override
	public boolean disconnect() {
		boolean disconected = super.disconnect();
		if (disconected) {
			loggedOut(true);
		}
		return disconected;
	}

	public boolean disconnectAndKeepChatWindows() {
		boolean disconected = super.disconnect();
		if (disconected) {
			loggedOut(false);
		}
		return disconected;
	}

	/**
	 * Empties the lists, since the next login (maybe to a restarted server, with new ids) fills
	 * them again.
	 */
	private void loggedOut(final boolean closeTabs) {
		if (connectedPanel == null) {
			return;
		}
		Runnable clear = new Runnable() {
			public void run() {
				showUsers(new ArrayList<RegisterUser>());
				showGroups(null);
				showRequests(null);
				if (closeTabs) {
					for (Long id : conversations) {
						ChatFrame.getInstance(MainComunicator.this).removeConversationTab(id);
					}
					conversations.clear();
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			clear.run();
		} else {
			SwingUtilities.invokeLater(clear);
		}
	}

	/**
	 * Runs the event on the event dispatch thread and waits for it. An event that waited there
	 * while the user logged out is dropped.
	 */
	private void onSwing(final Runnable event) {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					if (isConnected()) {
						event.run();
					}
				}
			});
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace();
		}
	}

	private void playSound(String fileName) {
		try {
			PlayWav playSound = new PlayWav(fileName);
			playSound.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same diff as the visual client, in the connected list and in the broadcast list. A null list
	 * removes all groups. Chat tabs only add groups.
	 */
	public void processListOfGroups(final Collection<RegisterGroup> groups) {
		onSwing(new Runnable() {
			public void run() {
				showGroups(groups);
			}
		});
	}

	private void showGroups(Collection<RegisterGroup> groups) {
		this.groups = groups;
		ConnectedListPanel list = connectedPanel.getConnectedListPanel();
		BroadcastPanel broadcast = connectedPanel.getBroadcastPanel();
		Collection<RegisterGroup> mustRemove = list.getAllGroupInGroupCategory();
		Collection<RegisterGroup> mustRemoveBroadcast = broadcast.getAllGroupInGroupCategory();
		if (groups != null) {
			for (RegisterGroup group : groups) {
				if (!list.groupIsInGroupCategoryAndHasSameUserCount(group)) {
					list.addGroupToGroupCategory(group);
				}
				if (!broadcast.groupIsInGroupCategoryAndHasSameUserCount(group)) {
					broadcast.addGroupToGroupCategory(group);
				}
				mustRemove.remove(group);
				mustRemoveBroadcast.remove(group);
			}
		}
		for (RegisterGroup group : mustRemove) {
			list.removeGroupFromGroupCategory(group);
		}
		for (RegisterGroup group : mustRemoveBroadcast) {
			broadcast.removeGroupFromGroupCategory(group);
		}
		for (Long id : conversations) {
			ChatFrame.getInstance(this).processListOfGroups(id, groups);
		}
	}

	/**
	 * Only requests not listed yet raise a notification and a sound, as the preferences say.
	 */
	public void processListOfRequests(final Collection<ConversationRequest> requests) {
		onSwing(new Runnable() {
			public void run() {
				showRequests(requests);
			}
		});
	}

	private void showRequests(Collection<ConversationRequest> requests) {
		RequestListPanel list = connectedPanel.getRequestListPanel();
		Collection<ConversationRequest> mustRemove = list.getAllRequestInRequestCategory();
		if (requests != null) {
			for (ConversationRequest request : requests) {
				if (!list.isRequestInRequestCategory(request)) {
					list.addRequestToRequestCategory(request);
					if (PropertyConfiguration.DISPLAY_REQUEST_NOTIFICATION) {
						mainFrame.showNotification(request);
					}
					if (PropertyConfiguration.PLAY_NOTIFICATION_SOUND) {
						playSound("vimdone.wav");
					}
				}
				mustRemove.remove(request);
			}
		}
		for (ConversationRequest request : mustRemove) {
			list.removeRequestFromRequestCategory(request);
		}
	}

	/**
	 * users must not be null. The own user is left out of the lists, but the chat tabs get the
	 * full list.
	 */
	public void processListOfUsers(final Collection<RegisterUser> users) {
		onSwing(new Runnable() {
			public void run() {
				showUsers(users);
			}
		});
	}

	private void showUsers(Collection<RegisterUser> users) {
		ConnectedListPanel list = connectedPanel.getConnectedListPanel();
		BroadcastPanel broadcast = connectedPanel.getBroadcastPanel();
		Collection<RegisterUser> mustRemove = list.getAllUsersInUserCategory();
		Collection<RegisterUser> mustRemoveBroadcast = broadcast.getAllUsersInUserCategory();
		for (RegisterUser user : users) {
			if (getUserId() != null && user.id.equals(getUserId())) {
				continue;
			}
			if (!list.isUserInUserCategory(user)) {
				list.addUserToUserCategory(user);
			} else {
				list.checkForUserChangeStatus(user);
			}
			if (!broadcast.isUserInUserCategory(user)) {
				broadcast.addUserToUserCategory(user);
			} else {
				broadcast.checkForUserChangeStatus(user);
			}
			mustRemove.remove(user);
			mustRemoveBroadcast.remove(user);
		}
		for (RegisterUser user : mustRemove) {
			list.removeUserFromUserCategory(user);
		}
		for (RegisterUser user : mustRemoveBroadcast) {
			broadcast.removeUserFromUserCategory(user);
		}
		for (Long id : conversations) {
			ChatFrame.getInstance(this).processJoinCandidates(id, users);
			for (RegisterUser user : users) {
				ChatFrame.getInstance(this).checkForUserChangeStatus(id, user);
			}
		}
	}

	public void processNewConversation(final Long id, final String title) {
		onSwing(new Runnable() {
			public void run() {
				ChatFrame.getInstance(MainComunicator.this).addNewChatTab(id, title);
				ChatFrame.getInstance(MainComunicator.this).processListOfGroups(id, groups);
				conversations.add(id);
			}
		});
	}

	public void processConversationMemebers(final Long id, final Collection<RegisterUser> users) {
		onSwing(new Runnable() {
			public void run() {
				ChatFrame.getInstance(MainComunicator.this).makeTabProcessMembers(id, users);
			}
		});
	}

	/**
	 * The shake sound plays for text from the others, when the chat window comes to the front. A
	 * line that this user left (its transfer to a group was accepted) closes the tab.
	 */
	public void processConversationMessage(final Long id, final NewMessage message) {
		onSwing(new Runnable() {
			public void run() {
				if (message.type == NewMessage.LEFT && message.user.id.equals(getUserId())) {
					ChatFrame.getInstance(MainComunicator.this).removeConversationTab(id);
					return;
				}
				ChatFrame.getInstance(MainComunicator.this).makeTabProcessMessage(id, message);
				if (PropertyConfiguration.PLAY_SHAKE_SOUND && message.type == NewMessage.TEXT
						&& !message.user.id.equals(getUserId())) {
					playSound("vimdone.wav");
				}
			}
		});
	}

	/**
	 * A blocking broadcast is shown as a dialog and then listed under Activity; the others as a
	 * notification, which lists itself when it closes.
	 */
	public void processNewBroadcastMessage(final NewMessage message) {
		if (!PropertyConfiguration.DISPLAY_BROADCAST_MSG) {
			return;
		}
		onSwing(new Runnable() {
			public void run() {
				if (PropertyConfiguration.PLAY_NOTIFICATION_SOUND) {
					playSound("vimdone.wav");
				}
				if (message.block) {
					String name = message.user.displayName;
					if (name == null || name.equals("")) {
						name = message.user.name;
					}
					mainFrame.showMessageDialog(name + " " + Labels.activityNotifTitle2, message.message);
					Date d = new Date();
					String date = d.getHours() + ":" + (d.getMinutes() < 10 ? "0" : "") + d.getMinutes();
					connectedPanel.getActivityListPanel().addNotificationActivity(date + " " + Labels.activityNotifBroadcastTitle,
							Labels.activityNotifFromPre + " " + name, message.message);
				} else {
					mainFrame.showNotification(message);
				}
			}
		});
	}

	/**
	 * Tries once to open the session again. When that fails, processErrorConnection logs out and
	 * MainFrame's ReconnectThread takes over (if Reconnect is set).
	 */
	@Override
	public void procesErrorOpenConnection(ComunicatorException error) {
		this.suspend();
		try {
			if (this.tryToReconnect()) {
				this.resume();
			}
		} catch (ComunicatorException e) {
		}
	}

	@Override
	public void processErrorCommand(ComunicatorException error) {

	}

	/**
	 * The tabs are told the connection is lost and are kept, but no longer get messages.
	 */
	@Override
	public void processErrorConnection(ComunicatorException error) {
		onSwing(new Runnable() {
			public void run() {
				for (Long id : conversations) {
					ChatFrame.getInstance(MainComunicator.this).connectionLost(id);
				}
				conversations.clear();
				mainFrame.connectionLost();
			}
		});
	}

	public void sendFile(Long id, File file) throws ComunicatorException {
		if (transfers == null) {
			transfers = new HashMap<Long, File>();
		}
		transfers.put(sendFile(id, file.getName()), file); // keyed by the returned transfer id
	}

	/**
	 * transferId must have been registered by the File overload. IOException is rethrown as
	 * ComunicatorException -4.
	 */
	public void sendFile(Long conversationId, Long transferId) throws ComunicatorException {
		File file = transfers.get(transferId);
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			sendFile(conversationId, transferId, file.getName(), file.length(), bis);
		} catch (IOException e) {
			throw new ComunicatorException(ComunicatorException.FILE, e);
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {}
			}
		}
	}

	/**
	 * saveTo is created or truncated before any data arrives. IOException is rethrown as -4.
	 */
	public void acceptFile(Long conversationId, Long transferId, String fileName, File saveTo) throws ComunicatorException {
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(saveTo));
			acceptFile(conversationId, transferId, fileName, bos);
			bos.flush();
		} catch (IOException e) {
			throw new ComunicatorException(ComunicatorException.FILE, e);
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {}
			}
		}
	}
}
