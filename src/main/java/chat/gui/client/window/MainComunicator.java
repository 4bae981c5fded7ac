/*
 * Keeps a Swing client's users, groups and conversation-request lists, plus one ChatWindow per
 * open conversation, in step with what a Comunicator receives from the server, and streams files
 * for transfers. The lists are JList fields bound through the setters; each process method
 * rebuilds its list's DefaultListModel. The conversations map, keyed by conversation id, routes
 * member and message updates to the right window. A file offered with sendFile(id, file) is kept
 * under its transfer id until sendFile(conversationId, transferId) streams it. disconnect undoes
 * all this state.
 */
package chat.gui.client.window;

import chat.client.Comunicator;
import chat.client.ComunicatorException;
import chat.commands.conversation.NewMessage;
import chat.commands.conversation.request.ConversationRequest;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;

public class MainComunicator extends Comunicator {
	
	/**
	 * Filled by processNewConversation and read by the member and message handlers; ids with no
	 * entry are ignored.
	 */
	private HashMap<Long, ChatWindow> conversations = new HashMap<Long, ChatWindow>();
	/**
	 * Created on the first file offer; maps each transfer id returned by the superclass to the
	 * local file it names.
	 */
	private HashMap<Long, File> transfers;
	/**
	 * Login name kept by connect, handed to every ChatWindow as its owner.
	 */
	private String name;
	private JList usersList;
	private JList requestsList;
	private JList groupsList;
	
	public MainComunicator(String serverHost, int serverPortCommand, int serverPortTransfer) {
		super(serverHost, serverPortCommand, serverPortTransfer);
	}
	
	@Override
	public boolean disconnect() {
		boolean disconected = super.disconnect();
		// Windows are hidden before the map is cleared, because afterwards nothing refers to them.
		for (ChatWindow window : this.conversations.values()) {
			window.setVisible(false);
		}
		if (this.conversations != null) {
			this.conversations.clear();
		}
		if (this.usersList != null) {
			// A fresh empty model, rather than clearing the old one, also empties any ChatWindow
			// groups list that shared the old groups model.
			this.usersList.setModel(new DefaultListModel());
		}
		if (this.requestsList != null) {
			this.requestsList.setModel(new DefaultListModel());
		}
		if (this.groupsList != null) {
			this.groupsList.setModel(new DefaultListModel());
		}
		return disconected;
	}
	
	@Override
	public boolean connect(String name, String displayName, String clientName, boolean accepstBroadcastMessage, String ... groups) throws ComunicatorException {
		this.name = name;
		return super.connect(name, displayName, clientName, accepstBroadcastMessage, groups);
	}
	
	/**
	 * Syncs the model with the server's list without rebuilding it: every current row is first
	 * marked for removal and each incoming group that is already shown is unmarked. For example,
	 * rows [A, B] and incoming [B, C] give mustRemove [A] and mustAdd [C], ending as [B, C].
	 * Matching uses the groups' equals; a null collection removes every row. Only amountUsers is
	 * copied into a kept row, and set on the same index makes the list repaint it.
	 */
	public void processListOfGroups(Collection<RegisterGroup> groups) {
		DefaultListModel list = (DefaultListModel) this.groupsList.getModel();
		Collection<RegisterGroup> mustRemove = new ArrayList<RegisterGroup>();
		Collection<RegisterGroup> mustAdd = new ArrayList<RegisterGroup>();
		Enumeration<RegisterGroup> elements = list.elements();
		while (elements.hasMoreElements()) {
			mustRemove.add(elements.nextElement());
		}
		if (groups != null) {
			for (RegisterGroup group : groups) {
				if (!list.contains(group)) {
					mustAdd.add(group);
				}
				if (list.contains(group)) {
					mustRemove.remove(group);
					int index = list.indexOf(group);
					RegisterGroup theGroup = (RegisterGroup) list.getElementAt(index);
					theGroup.amountUsers = group.amountUsers;
					list.set(index, theGroup);
				}
			}
		}
		for (RegisterGroup group : mustAdd) {
			list.addElement(group);
		}
		for (RegisterGroup group : mustRemove) {
			list.removeElement(group);
		}
	}

	/**
	 * Same sync as for groups, but a kept request is left untouched; a null collection empties the
	 * list.
	 */
	public void processListOfRequests(Collection<ConversationRequest> requests) {
		DefaultListModel list = (DefaultListModel) this.requestsList.getModel();
		Collection<ConversationRequest> mustRemove = new ArrayList<ConversationRequest>();
		Collection<ConversationRequest> mustAdd = new ArrayList<ConversationRequest>();
		Enumeration<ConversationRequest> elements = list.elements();
		while (elements.hasMoreElements()) {
			mustRemove.add(elements.nextElement());
		}
		if (requests != null) {
			for (ConversationRequest request : requests) {
				if (!list.contains(request)) {
					mustAdd.add(request);
				}
				if (list.contains(request)) {
					mustRemove.remove(request);
				}
			}
		}
		for (ConversationRequest request : mustAdd) {
			list.addElement(request);
		}
		for (ConversationRequest request : mustRemove) {
			list.removeElement(request);
		}
	}
	
	
	/**
	 * The collection must not be null. Own entry is skipped, so the user never sees themself; a
	 * kept row gets only the new status.
	 */
	public void processListOfUsers(Collection<RegisterUser> users) {
		DefaultListModel list = (DefaultListModel) this.usersList.getModel();
		Collection<RegisterUser> mustRemove = new ArrayList<RegisterUser>();
		Collection<RegisterUser> mustAdd = new ArrayList<RegisterUser>();
		Enumeration<RegisterUser> elements = list.elements();
		while (elements.hasMoreElements()) {
			mustRemove.add(elements.nextElement());
		}
		for (RegisterUser user : users) {
			if (this.getUserId() != null && user.id.equals(this.getUserId())) continue;
			if (!list.contains(user)) {
				mustAdd.add(user);
			}
			if (list.contains(user)) {
				mustRemove.remove(user);
				int index = list.indexOf(user);
				RegisterUser theUser = (RegisterUser) list.getElementAt(index);
				theUser.status = user.status;
				list.set(index, theUser);
			}
		}
		for (RegisterUser user : mustAdd) {
			list.addElement(user);
		}
		for (RegisterUser user : mustRemove) {
			list.removeElement(user);
		}
		// Each open window gets the full, unfiltered collection, own user included.
		for (ChatWindow window : this.conversations.values()) {
			window.processJoinCandidates(users);
		}
	}
	
	/**
	 * A second call with the same id replaces the mapped window without hiding the earlier one.
	 */
	public void processNewConversation(Long anId, String title) {
		ChatWindow window = new ChatWindow(this, anId, this.name, title);
		this.conversations.put(anId, window);
		window.setVisible(true);
		if (this.groupsList != null) {
			// The window shares the main groups model, so later processListOfGroups updates show
			// there too.
			window.getGroupsRequest().setModel(this.groupsList.getModel());
		}
	}
	
	public void processConversationMemebers(Long id, Collection<RegisterUser> users) {
		ChatWindow window = this.conversations.get(id);
		if (window == null) return;
		window.processMembers(users);
	}
	
	public void processConversationMessage(Long id, NewMessage message) {
		ChatWindow window = this.conversations.get(id);
		if (window == null) return;
		window.processMessage(message);
	}
	
	public void processNewBroadcastMessage(NewMessage message) {
		// The block flag picks a warning rather than an information icon; the dialog has no parent
		// and is modal.
		JOptionPane.showMessageDialog(null, message.message, message.user.name + " informes", (message.block ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE));
	}
	
	/**
	 * Blocks the calling thread until a reconnect succeeds. If tryToReconnect throws, the loop
	 * ends, resume is never called and, unless the user has logged out, the error is shown.
	 */
	public void procesErrorOpenConnection(ComunicatorException error) {
		this.suspend();
		try {
			// Retry every two seconds until the connection is back
			while (!this.tryToReconnect()) {
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
					
				}
			}
			this.resume();
		} catch (ComunicatorException ce) {
			// After a logout the loop ends quietly; otherwise the server is gone and the user is told.
			if (this.isConnected()) {
				JOptionPane.showMessageDialog(null, ce.getMessage(), "Connection", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	public void processErrorCommand(ComunicatorException error) {
	}
	
	public void processErrorConnection(ComunicatorException error) {
	}
	
	/**
	 * The superclass call returns the transfer id, and the file is remembered under it for the
	 * later streaming call.
	 */
	public void sendFile(Long id, File file) throws ComunicatorException {
		if (this.transfers == null) {
			this.transfers = new HashMap<Long, File>();
		}
		this.transfers.put(this.sendFile(id, file.getName()), file);
	}
	
	/**
	 * transferId must be one returned through sendFile(Long, File). Any IOException is rethrown as
	 * a FILE ComunicatorException.
	 */
	public void sendFile(Long conversationId, Long transferId) throws ComunicatorException {
		File file = this.transfers.get(transferId);
		BufferedInputStream bis = null;
		try {
			FileInputStream fileInputStream = new FileInputStream(file);
			bis = new BufferedInputStream(fileInputStream);
			this.sendFile(conversationId, transferId, file.getName(), file.length(), bis);
			bis.close();
		} catch (IOException e) {
			throw new ComunicatorException(ComunicatorException.FILE, e); 
		} finally {
			// Closes the stream when an exception skipped the close in the try block.
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					
				}
			}
		}
	}
	
	/**
	 * Writes the incoming transfer into saveTo, creating or overwriting it. The buffer is flushed
	 * before closing so the last bytes reach the file.
	 */
	public void acceptFile(Long conversationId, Long transferId, String fileName, File saveTo) throws ComunicatorException {
		BufferedOutputStream bos = null;
		try {
			FileOutputStream fos = new FileOutputStream(saveTo);
			bos = new BufferedOutputStream(fos);
			this.acceptFile(conversationId, transferId, fileName, bos);
			bos.flush();
			bos.close();
			fos.close();
		} catch (IOException e) {
			throw new ComunicatorException(ComunicatorException.FILE, e); 
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					
				}
			}
		}
	}
	
	public JList getUsersList() {
		return usersList;
	}

	/**
	 * Each setter installs an empty DefaultListModel; the process methods cast the model to that
	 * class, so a setter must run before them.
	 */
	public void setUsersList(JList usersList) {
		this.usersList = usersList;
		this.usersList.setModel(new DefaultListModel());
	}

	public JList getRequestsList() {
		return requestsList;
	}

	public void setRequestsList(JList requestsList) {
		this.requestsList = requestsList;
		this.requestsList.setModel(new DefaultListModel());
	}
	
	public JList getGroupsList() {
		return groupsList;
	}

	public void setGroupsList(JList groupsList) {
		this.groupsList = groupsList;
		this.groupsList.setModel(new DefaultListModel());
	}
	
}
