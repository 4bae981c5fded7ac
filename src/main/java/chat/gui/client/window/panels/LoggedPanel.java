/*
 * Assembles the screen shown after login: the user and status strip on top, the users, groups and
 * requests lists in the middle, and the broadcast form at the bottom. The public getters pass
 * straight through to those inner panels, so outside code reaches the controls it needs from this
 * one object.
 */
package chat.gui.client.window.panels;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LoggedPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private LoggedAsPanel loggedAs = null;
	private ListsPanel listsPanel = null;
	private String userName;
	private String groupName;
	private int currentStatus;
	private BroadcastPanel broadcastPanel = null;

	public LoggedPanel(String userName, String groupName) {
		super();
		this.userName = userName;
		this.groupName = groupName;
		initialize();
	}

	private void initialize() {
		this.setSize(300, 200);
		this.setLayout(new BorderLayout());
		this.add(getLoggedAs(), BorderLayout.NORTH);
		this.add(getListsPanel(), BorderLayout.CENTER);
		this.add(getBroadcastPanel(), BorderLayout.SOUTH);
	}

	// La primera vez que se crea este panel no se tiene que mostrar que el grupo es null
	private LoggedAsPanel getLoggedAs() {
		if (loggedAs == null) {
			// currentStatus still holds the int default of 0 here, so the status box opens on its
			// first entry. A null groupName is passed on, and LoggedAsPanel then leaves the group
			// out of its label.
			loggedAs = new LoggedAsPanel(userName, groupName, currentStatus);
		}
		return loggedAs;
	}

	private ListsPanel getListsPanel() {
		if (listsPanel == null) {
			listsPanel = new ListsPanel();
		}
		return listsPanel;
	}

	public JButton getDisconnectButton() {
		// The pass-through getters read loggedAs and listsPanel directly. Both are set by
		// initialize during construction and are never reset, so they are not null once the
		// constructor returns.
		return loggedAs.getDisconnectButton();
	}

	public JTextField getStatusMessage() {
		return loggedAs.getStatusMessage();
	}

	public JComboBox getStatusCode() {
		return loggedAs.getStatusCode();
	}

	public JList getUsersList() {
		return listsPanel.getUsersList();
	}

	public JList getGroupsList() {
		return listsPanel.getGroupsList();
	}

	public JList getRequestsList() {
		return listsPanel.getRequestsList();
	}

	/**
	 * This method initializes broadcastPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	public BroadcastPanel getBroadcastPanel() {
		if (broadcastPanel == null) {
			broadcastPanel = new BroadcastPanel();
		}
		return broadcastPanel;
	}
	
	public void changeCurrentStatus(int currentStatus, String currentMessage) {
		this.loggedAs.changeCurrentStatus(currentStatus, currentMessage);
	}

}
