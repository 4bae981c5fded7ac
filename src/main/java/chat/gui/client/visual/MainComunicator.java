/*
 * Turns server callbacks into Swing updates: the list callbacks receive full lists of users,
 * groups and requests and diff them against what the LoggedPanel's connected list already shows,
 * adding new entries and removing missing ones. Open conversations are kept as ChatFrame windows
 * keyed by conversation id, and message, member and error callbacks are routed to them. Outgoing
 * files are registered under the transfer id the server returns and streamed later when that id
 * comes back. setLoggedPanel and setMainVisual must be called before callbacks arrive, since those
 * paths use both without null checks.
 */
package chat.gui.client.visual;

import chat.client.Comunicator;
import chat.client.ComunicatorException;
import chat.commands.conversation.NewMessage;
import chat.commands.conversation.request.ConversationRequest;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;
import chat.gui.client.visual.frames.ChatFrame;
import chat.gui.client.visual.panels.LoggedPanel;
import chat.gui.client.visual.sounds.PlayWav;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class MainComunicator extends Comunicator {

	/**
	 * Maps each conversation id to its open window; cleared on disconnect and replaced by a new
	 * empty map on connection loss.
	 */
	private HashMap<Long, ChatFrame> conversations = new HashMap<Long, ChatFrame>();
	private HashMap<Long, File> transfers;
	/**
	 * Local user name, set in connect and passed to every new ChatFrame.
	 */
	private String name;

	private LoggedPanel loggedPanel;
	private MainVisual mainvisual;

	public MainComunicator(String serverHost, int serverPortCommand,
			int serverPortTransfer) {
		super(serverHost, serverPortCommand, serverPortTransfer);
	}

	public void setMainVisual(MainVisual mainvisual){
		this.mainvisual = mainvisual;
	}

	@Override
	public boolean disconnect() {
		boolean disconected = super.disconnect();
		for (ChatFrame window : conversations.values()) {
			window.setVisible(false);
			window.dispose();
		}
		if(conversations!=null){
			conversations.clear();
		}
		return disconected;
	}

	/**
	 * Drops the connection but leaves the chat windows and the conversations map untouched.
	 */
	public boolean disconnectAndKeepChatWindows() {
		return super.disconnect();
	}

	@Override
	public boolean connect(String name, String displayName, String clientName,
			boolean accepstBroadcastMessage, boolean visible, String... groups)
			throws ComunicatorException {
		this.name = name;
		return super.connect(name, displayName, clientName, accepstBroadcastMessage, visible, groups);
	}

	/**
	 * mustRemove starts as every group shown and loses each one still in the server list, so what
	 * remains is the set that disappeared. With A and B shown and the server sending A and C, C is
	 * added, A is added again only if its user count changed, and B is removed.
	 */
	public void processListOfGroups(Collection<RegisterGroup> groups) {
		Collection<RegisterGroup> mustAdd = new ArrayList<RegisterGroup>();
		Collection<RegisterGroup> mustRemove = loggedPanel.getConnectedListPanel().getAllGroupInGroupCategory();
		if (groups != null) {
			for (RegisterGroup group : groups) {
				if (!loggedPanel.getConnectedListPanel().groupIsInGroupCategoryAndHasSameUserCount(group)) {
					mustAdd.add(group);
				}
				if (loggedPanel.getConnectedListPanel().isGroupInGroupCategory(group)) {
					mustRemove.remove(group);
				}
			}
		}

		for (RegisterGroup group : mustAdd) {
			loggedPanel.getConnectedListPanel().addGroupToGroupCategory(group);
		}

		for (RegisterGroup group : mustRemove) {
			loggedPanel.getConnectedListPanel().removeGroupFromGroupCategory(group);
		}
	}

	public void processListOfRequests(Collection<ConversationRequest> requests) {
		Collection<ConversationRequest> mustAdd = new ArrayList<ConversationRequest>();
		Collection<ConversationRequest> mustRemove = loggedPanel.getConnectedListPanel().getAllRequestInRequestCategory();
		if (requests != null) {
			for (ConversationRequest request : requests) {
				if (!loggedPanel.getConnectedListPanel().isRequestInRequestCategory(request)) {
					mustAdd.add(request);
				}
				if (loggedPanel.getConnectedListPanel().isRequestInRequestCategory(request)) {
					mustRemove.remove(request);
				}
			}
		}

		for (ConversationRequest request : mustAdd) {
			loggedPanel.getConnectedListPanel().addRequestToRequestCategory(request);
			// Uses name when present, otherwise displayName, appending the status message after a
			// space whenever a status exists.
			String username = (request.user.name!=null)?
					(((request.user.status!=null)?request.user.name+" "+request.user.status.message:request.user.name)):
						((request.user.status!=null)?request.user.displayName+" "+request.user.status.message:request.user.displayName);
			mainvisual.showNotification("Request notification","New notification request from<br>"+username);
			try{
				// Each new request gets its own notification and sound, so three new requests in
				// one batch play three times.
				PlayWav playSound = new PlayWav("vimdone.wav");
				playSound.start();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		for (ConversationRequest request : mustRemove) {
			loggedPanel.getConnectedListPanel().removeRequestFromRequestCategory(request);
		}
	}

	public void processListOfUsers(Collection<RegisterUser> users) {
		Collection<RegisterUser> mustAdd = new ArrayList<RegisterUser>();
		Collection<RegisterUser> mustRemove = loggedPanel.getConnectedListPanel().getAllUsersInUserCategory();

		for (RegisterUser user : users) {
			// The local user is skipped, so it is never added to or removed from the list.
			if (this.getUserId() != null && user.id.equals(this.getUserId())) {
				continue;
			}
			if (!loggedPanel.getConnectedListPanel().isUserInUserCategory(user)) {
				mustAdd.add(user);
			} else {
				mustRemove.remove(user);
				loggedPanel.getConnectedListPanel().checkForUserChangeStatus(user);
			}
		}

		for (RegisterUser user : mustAdd) {
			loggedPanel.getConnectedListPanel().addUserToUserCategory(user);
		}

		for (RegisterUser user : mustRemove) {
			loggedPanel.getConnectedListPanel().removeUserFromUserCategory(user);
		}

		// Every open chat window gets the full server list, the local user included, to refresh
		// its join candidates.
		for (ChatFrame window : conversations.values()) {
			window.processJoinCandidates(users);
		}
	}

	public void processNewConversation(Long id, String title) {
		// A second conversation with the same id replaces the map entry; the earlier window stays
		// open but stops receiving callbacks.
		ChatFrame window = new ChatFrame(this,id,this.name,title);
		conversations.put(id, window);
		window.setVisible(true);
	}

	public void processConversationMemebers(Long id,
			Collection<RegisterUser> users) {
		ChatFrame window = conversations.get(id);
		if(window==null){
			return;
		}else{
			window.processMembers(users);
		}
	}

	public void processConversationMessage(Long id, NewMessage message) {
		ChatFrame window = conversations.get(id);
		if(window==null){
			return;
		}else{
			window.processMessage(message);
		}
	}

	public void processNewBroadcastMessage(NewMessage message) {
		// Blocking broadcasts open a modal dialog; the others show a notification titled with the
		// display name, falling back to the login name.
		if(PropertyConfiguration.DISPLAY_BROADCAST_MSG){
			if(message.block){
				JOptionPane.showMessageDialog(null,message.message,message.user.name+" informes",JOptionPane.INFORMATION_MESSAGE);
			}else{
				String name = message.user.displayName;
				if(name==null || name.equals("")){
					name = message.user.name;
				}
				loggedPanel.mainVisual.showNotification(name+" informes",message.message);
			}
		}
	}

	@Override
	public void procesErrorOpenConnection(ComunicatorException error) {
		// Suspends processing and retries every two seconds until tryToReconnect succeeds; a
		// ComunicatorException from it ends the loop without resuming.
		this.suspend();
		try {
			while (!this.tryToReconnect()) {
				try {
					Thread.sleep(2000);
				} catch (Exception e) {}
			}
			this.resume();
		} catch (ComunicatorException e) {
		}
	}

	@Override
	public void processErrorCommand(ComunicatorException error) {

	}

	@Override
	public void processErrorConnection(ComunicatorException error) {
		for (Map.Entry<Long, ChatFrame> e : conversations.entrySet()) {
			e.getValue().connectionLost();
		}
		// Each window is told the connection is gone before the map is replaced.
		conversations = new HashMap<Long, ChatFrame>();
		mainvisual.connectionLost();
	}

	public void sendFile(Long id, File file) throws ComunicatorException {
		if (transfers == null) {
			transfers = new HashMap<Long, File>();
		}
		// The base sendFile announces the file and returns a transfer id; storing the file under
		// that id lets the other overload find it when the transfer starts.
		transfers.put(sendFile(id, file.getName()), file); // keyed by the returned transfer id
	}

	public void sendFile(Long conversationId, Long transferId) throws ComunicatorException {
		// The transfer id must come from an earlier sendFile(Long, File) call; the entry is read
		// here but not removed.
		File file = transfers.get(transferId);

		BufferedInputStream bis = null;

		try {
			FileInputStream fileInputStream = new FileInputStream(file);
			bis = new BufferedInputStream(fileInputStream);

			sendFile(conversationId, transferId, file.getName(), file.length(), bis);

			bis.close();

		} catch (IOException e) {
			// Failures opening or reading the file reach the caller as a ComunicatorException with
			// the FILE code.
			throw new ComunicatorException(ComunicatorException.FILE, e);
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {}
			}
		}
	}

	public void acceptFile(Long conversationId, Long transferId, String fileName, File saveTo) throws ComunicatorException {
		BufferedOutputStream bos = null;

		try {
			FileOutputStream fos = new FileOutputStream(saveTo);
			bos = new BufferedOutputStream(fos);

			this.acceptFile(conversationId, transferId, fileName, bos);

			// Flushing before close writes the last buffered bytes to saveTo; a failure to create
			// or write the file becomes a ComunicatorException with the FILE code.
			bos.flush();
			bos.close();
			fos.close();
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

	public void setLoggedPanel(LoggedPanel loggedPanel) {
		this.loggedPanel = loggedPanel;
	}

}
