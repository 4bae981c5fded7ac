package chat.gui.server.window.panels;

import chat.core.Conversation;
import chat.core.Conversation.Request;
import chat.core.Group;
import chat.core.ServerEngine;
import chat.core.User;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;

/**
 * Panel for showing information about server groups.
 */
public class GroupsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private GenericListPanel groupListPanel = null;;
	private GenericListPanel usersListPanel = null;;
	private GenericListPanel conversationsListPanel = null;;

	/**
	 * The default constructor.
	 */
	public GroupsPanel() {
		super();
		initialize();
	}
	/**
	 * This method initializes this.
	 * 
	 */
	private void initialize() {
		// One row of three columns; the order of the add calls below fixes the columns left to
		// right: groups, group users, pending conversations.
		GridLayout gridLayout = new GridLayout();
		gridLayout.setRows(1);
		gridLayout.setColumns(3);
		this.setLayout(gridLayout);
		this.setSize(300, 200);

		// All three panels are created here, before any listener can fire. The update methods read
		// the fields directly and depend on that.
		this.add(getGroupListPanel(), null);
		this.add(getUsersListPanel(), null);
		this.add(getPendingConversationsListPanel(), null);

	}

	/**
	 * Gets the users list panel.
	 *
	 * @return the users list panel
	 */
	private GenericListPanel getUsersListPanel() {
		if (usersListPanel == null) {
			usersListPanel = new GenericListPanel("Group Users");
			// Refresh reloads this list from the group currently selected in the groups column.
			usersListPanel.getRefreshButton().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateGroupUsers();
				}
			});
		}
		return usersListPanel;
	}

	/**
	 * Gets the group list panel.
	 *
	 * @return the group list panel
	 */
	private GenericListPanel getGroupListPanel() {
		if (groupListPanel == null) {
			groupListPanel = new GenericListPanel("Groups");
			groupListPanel.getList().addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent event) {
					// Only a double-click reloads the two dependent columns. A single click
					// changes the selection but leaves them showing the previously loaded group.
					if (event.getClickCount() == 2) {
						updateGroupUsers();
						updateGroupPendingConversations();
					}
				}
			});
			groupListPanel.getRefreshButton().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Collection<Group> groups = ServerEngine.getInstance().getGroups();
					// The cast requires the list to use a DefaultListModel; any other model throws
					// ClassCastException.
					DefaultListModel list = (DefaultListModel)groupListPanel.getList().getModel();
					
					// Reconciliation: mustRemove starts as every shown entry and drops each one
					// the server still reports. mustAdd collects server entries not yet shown.
					// Example: shown {A,B}, server {B,C} gives mustAdd {C}, mustRemove {A}, result
					// {B,C}.
					Collection<Group> mustRemove = new ArrayList<Group>();
					Collection<Group> mustAdd = new ArrayList<Group>();
					
					// add all elements of the list to the mustRemove collection
					Enumeration<Group> elements = list.elements();
					while(elements.hasMoreElements()){
						mustRemove.add(elements.nextElement());
					}
					
					// We use a Double Collection algorithm
					
					if(groups!=null)
					for (Group g:groups){
						// contains and remove match by equals, so Group equality decides which
						// entries count as the same.
						if(!list.contains(g)){
							mustAdd.add(g);
						}
						if(list.contains(g)){
							mustRemove.remove(g);
						}
					}
					
					// We actualize the dataModel
					for (Group g:mustAdd){
						// Kept entries are never reinserted, so they keep their order; new entries
						// are appended at the end.
						list.addElement(g);
					}
					
					// A null or empty server result leaves every shown entry here, so the list is
					// emptied.
					for (Group g:mustRemove){
						list.removeElement(g);
					}
				}
			});
		}
		return groupListPanel;
	}

	/**
	 * Gets the pending conversations list panel.
	 *
	 * @return the pending conversations list panel
	 */
	private GenericListPanel getPendingConversationsListPanel() {
		if (conversationsListPanel == null) {
			conversationsListPanel = new GenericListPanel("Pending conversations");
			conversationsListPanel.getRefreshButton().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateGroupPendingConversations();
				}
			});
		}
		return conversationsListPanel;
	}

	/**
	 * Update group users.
	 */
	private void updateGroupUsers() {
		
		// -1 means no group is selected; the users column is then left as it was.
		if(groupListPanel.getList().getSelectedIndex() == -1 )
		{
			
			return;
		}
		
		Group g = (Group)groupListPanel.getList().getModel().getElementAt(groupListPanel.getList().getSelectedIndex());
		if(g == null)
		{
			return;
		}
		
		Long groupId = g.getId();
		// The group is looked up again by id. The result is dereferenced directly, so it must not
		// be null.
		Group group = ServerEngine.getInstance().getGroup(groupId);

		Collection<User> users = group.getUsers();
		DefaultListModel list = (DefaultListModel)usersListPanel.getList().getModel();
		
		Collection<User> mustRemove = new ArrayList<User>();
		Collection<User> mustAdd = new ArrayList<User>();
		
		// add all elements of the list to the mustRemove collection
		Enumeration<User> elements = list.elements();
		while(elements.hasMoreElements()){
			mustRemove.add(elements.nextElement());
		}
		
		// We use a Double Collection algorithm
		
		if(users!=null)
		for (User u:users){
			if(!list.contains(u)){
				mustAdd.add(u);
			}
			if(list.contains(u)){
				mustRemove.remove(u);
			}
		}
		
		// We actualize the dataModel
		for (User u:mustAdd){
			list.addElement(u);
		}
		
		for (User u:mustRemove){
			list.removeElement(u);
		}
	}

	/**
	 * Update group pending conversations.
	 */
	private void updateGroupPendingConversations() {
		if(groupListPanel.getList().getSelectedIndex() == -1 )
		{
			return;
		}
		
		Group g = (Group)groupListPanel.getList().getModel().getElementAt(groupListPanel.getList().getSelectedIndex());
		if(g == null)
		{
			return;
		}
		Long groupId = g.getId();
		Group group = ServerEngine.getInstance().getGroup(groupId);
		

		// A null result empties the pending list, as in the other reconciliations.
		Collection<Request> requests = group.getPendingRequests();
		DefaultListModel list = (DefaultListModel)conversationsListPanel.getList().getModel();
		
		Collection<Request> mustRemove = new ArrayList<Conversation.Request>();
		Collection<Request> mustAdd = new ArrayList<Conversation.Request>();
		
		// add all elements of the list to the mustRemove collection
		Enumeration<Request> elements = list.elements();
		while(elements.hasMoreElements()){
			mustRemove.add(elements.nextElement());
		}
		
		// We use a Double Collection algorithm
		
		if(requests!=null)
		for (Request r :requests){
			if(!list.contains(r)){
				mustAdd.add(r);
			}
			if(list.contains(r)){
				mustRemove.remove(r);
			}
		}
		
		// We actualize the dataModel
		for (Request r : mustAdd){
			list.addElement(r);
		}
		
		for (Request r: mustRemove){
			list.removeElement(r);
		}
	}


}
