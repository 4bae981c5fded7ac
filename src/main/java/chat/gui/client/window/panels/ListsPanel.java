package chat.gui.client.window.panels;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Three stacked, equally sized lists. Top to bottom they are Users, Groups and Requests, each a
 * bold caption over a scrolling JList.
 */
public class ListsPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private JPanel requestsPanel = null;
	private JPanel groupsPanel = null;
	private JPanel usersPanel = null;
	private JLabel usersLabel = null;
	private JLabel groupsLabel = null;
	private JLabel requestsLabel = null;
	private JScrollPane usersScroll = null;
	private JScrollPane groupsScroll = null;
	private JScrollPane requestsScroll = null;
	private JList usersList = null;
	private JList groupsList = null;
	private JList requestsList = null;

	public ListsPanel() {
		super();
		initialize();
	}

	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		// With three rows and the default zero columns, GridLayout gives each of the three panels
		// a third of the height.
		gridLayout.setRows(3);
        this.setLayout(gridLayout);
        this.setSize(234, 284);
        // The order of the adds sets the top-to-bottom order. getUsersPanel holds the Users
        // list and getRequestsPanel holds the Requests list, so Users comes first and Requests last.
        this.add(getUsersPanel(), null);
        this.add(getGroupsPanel(), null);
        this.add(getRequestsPanel(), null);
	}

	/**
	 * This method initializes requestsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getRequestsPanel() {
		// This panel shows the "Requests" caption and the requests list.
		if (requestsPanel == null) {
			requestsLabel = new JLabel();
			requestsLabel.setText("Requests");
			requestsLabel.setFont(new Font("Calibri", Font.BOLD, 12));
			requestsPanel = new JPanel();
			requestsPanel.setLayout(new BorderLayout());
			requestsPanel.add(requestsLabel, BorderLayout.NORTH);
			requestsPanel.add(getRequestsScroll(), BorderLayout.CENTER);
		}
		return requestsPanel;
	}

	/**
	 * This method initializes groupsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getGroupsPanel() {
		if (groupsPanel == null) {
			groupsLabel = new JLabel();
			groupsLabel.setText("Groups");
			groupsLabel.setFont(new Font("Calibri", Font.BOLD, 12));
			groupsPanel = new JPanel();
			groupsPanel.setLayout(new BorderLayout());
			groupsPanel.add(groupsLabel, BorderLayout.NORTH);
			groupsPanel.add(getGroupsScroll(), BorderLayout.CENTER);
		}
		return groupsPanel;
	}

	/**
	 * This method initializes usersPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getUsersPanel() {
		// This panel shows the "Users" caption and the users list.
		if (usersPanel == null) {
			usersLabel = new JLabel();
			usersLabel.setText("Users");
			usersLabel.setFont(new Font("Calibri", Font.BOLD, 12));
			usersPanel = new JPanel();
			usersPanel.setLayout(new BorderLayout());
			usersPanel.add(usersLabel, BorderLayout.NORTH);
			usersPanel.add(getUsersScroll(), BorderLayout.CENTER);
		}
		return usersPanel;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getUsersScroll() {
		if (usersScroll == null) {
			usersScroll = new JScrollPane();
			usersScroll.setFont(new Font("Calibri", Font.PLAIN, 12));
			// The list goes in the viewport, so long lists scroll instead of growing the grid
			// cell.
			usersScroll.setViewportView(getUsersList());
		}
		return usersScroll;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getGroupsScroll() {
		if (groupsScroll == null) {
			groupsScroll = new JScrollPane();
			groupsScroll.setFont(new Font("Calibri", Font.PLAIN, 12));
			groupsScroll.setViewportView(getGroupsList());
		}
		return groupsScroll;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getRequestsScroll() {
		if (requestsScroll == null) {
			requestsScroll = new JScrollPane();
			requestsScroll.setFont(new Font("Calibri", Font.PLAIN, 12));
			requestsScroll.setViewportView(getRequestsList());
		}
		return requestsScroll;
	}

	/**
	 * This method initializes jList	
	 * 	
	 * @return javax.swing.JList
	 */
	public JList getUsersList() {
		if (usersList == null) {
			usersList = new JList();
			usersList.setFont(new Font("Calibri", Font.PLAIN, 12));
		}
		return usersList;
	}

	/**
	 * This method initializes jList	
	 * 	
	 * @return javax.swing.JList	
	 */
	public JList getGroupsList() {
		if (groupsList == null) {
			groupsList = new JList();
			groupsList.setFont(new Font("Calibri", Font.PLAIN, 12));
			groupsList.setEnabled(true);
		}
		return groupsList;
	}

	/**
	 * This method initializes jList	
	 * 	
	 * @return javax.swing.JList	
	 */
	public JList getRequestsList() {
		// Only one request can be selected at a time. The users and groups lists keep JList's
		// default selection mode.
		if (requestsList == null) {
			requestsList = new JList();
			requestsList.setFont(new Font("Calibri", Font.PLAIN, 12));
			requestsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return requestsList;
	}

}
