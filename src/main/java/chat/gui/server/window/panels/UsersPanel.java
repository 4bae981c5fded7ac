/*
 * Shows server users in a one-row, three-column panel: all users, the groups of the selected user,
 * and that user's conversations. Each column is a GenericListPanel created lazily by its getter
 * and added in initialize, so all three fields are set once the constructor returns, which the
 * update methods rely on. The refresh buttons and a double click on a user pull fresh data from
 * the ServerEngine singleton. Each list is then brought in line with that data by working out what
 * to add and what to remove in its DefaultListModel, rather than clearing it.
 */
package chat.gui.server.window.panels;

import chat.core.Conversation;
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
 * Panel for showing information about server users.
 */
public class UsersPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private GenericListPanel usersListPanel = null;
	private GenericListPanel groupListPanel = null;
	private GenericListPanel conversationsListPanel = null;

	/**
	 * The default constructor.
	 */
	public UsersPanel() {
		super();
		// Must run in the constructor, because updateUserGroups and updateUserConversations read
		// groupListPanel and conversationsListPanel directly rather than through their getters.
		initialize();
	}
	/**
	 * This method initializes this.
	 * 
	 */
	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.setRows(1);
		gridLayout.setColumns(3);
		this.setLayout(gridLayout);
		this.setSize(300, 200);
		// The order of adding sets the columns left to right: users, groups, conversations.
		this.add(getUsersListPanel(), null);
		this.add(getGroupListPanel(), null);
		this.add(getConversationsListPanel(), null);
	}

	/**
	 * Gets the users list panel.
	 *
	 * @return the users list panel
	 */
	private GenericListPanel getUsersListPanel() {
		if (usersListPanel == null) {
			usersListPanel = new GenericListPanel("Users");
			usersListPanel.getList().addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent event) {
					// Only a double click refreshes both detail lists; a single click just changes
					// the selection.
					if (event.getClickCount() == 2) {
						updateUserGroups();
						updateUserConversations();
					}
				}
			});
			usersListPanel.getRefreshButton().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Collection<User> users = ServerEngine.getInstance().getUsers(false);
					DefaultListModel list = (DefaultListModel)usersListPanel.getList().getModel();
					
					// mustRemove starts as a copy of every shown user, and users the engine still
					// has are struck off below, so only stale entries remain; for example shown
					// {A, B} and engine {B, C} give mustAdd {C}, mustRemove {A} and a final model
					// of {B, C}.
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
						// contains compares with equals, so how User defines equality decides
						// which entries count as already shown.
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
					
					// Removal runs after the additions; removeElement drops only the first
					// matching entry, so a duplicate in the model leaves one copy behind.
					for (User u:mustRemove){
						list.removeElement(u);
					}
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
			groupListPanel = new GenericListPanel("User groups");
			groupListPanel.getRefreshButton().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateUserGroups();
				}
			});
		}
		return groupListPanel;
	}
	
	/**
	 * Gets the conversations list panel.
	 *
	 * @return the conversations list panel
	 */
	private GenericListPanel getConversationsListPanel() {
		if (conversationsListPanel == null) {
			conversationsListPanel = new GenericListPanel("User conversations");
			conversationsListPanel.getRefreshButton().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateUserConversations();
				}
			});
		}
		return conversationsListPanel;
	}
	
	/**
	 * Update user groups.
	 */
	private void updateUserGroups() {
		// An index of -1 means no user is selected, and the groups list is then left as it was.
		if(usersListPanel.getList().getSelectedIndex() == -1 )
		{
			return;
		}
		
		User u = (User)usersListPanel.getList().getModel().getElementAt(usersListPanel.getList().getSelectedIndex());
		if(u == null)
		{
			return;
		}
			
		// The user is looked up again in the engine by id, so the groups shown come from the
		// engine rather than from the object stored in the list model.
		Long userId = u.getId();
		User user = ServerEngine.getInstance().getUser(userId);
		Collection<Group> groups = user.getGroups();
		DefaultListModel list = (DefaultListModel)groupListPanel.getList().getModel();
		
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
			if(!list.contains(g)){
				mustAdd.add(g);
			}
			if(list.contains(g)){
				mustRemove.remove(g);
			}
		}
		
		// We actualize the dataModel
		for (Group g:mustAdd){
			list.addElement(g);
		}
		
		// Groups that belong only to a previously selected user are removed here, so the list ends
		// up matching the current selection.
		for (Group g:mustRemove){
			list.removeElement(g);
		}
	
	}
	
	/**
	 * Update user conversations.
	 */
	private void updateUserConversations() {
		if(usersListPanel.getList().getSelectedIndex() == -1 )
		{
			return;
		}
		
		User u = (User)usersListPanel.getList().getModel().getElementAt(usersListPanel.getList().getSelectedIndex());
		if(u == null)
		{
			return;
		}
		Long userId = u.getId();
		User user = ServerEngine.getInstance().getUser(userId);
		Collection<Conversation> conversations = user.getConversations();
		// Uses the same add-and-remove steps as updateUserGroups, applied to the conversations
		// column.
		DefaultListModel list = (DefaultListModel)conversationsListPanel.getList().getModel();
		
		Collection<Conversation> mustRemove = new ArrayList<Conversation>();
		Collection<Conversation> mustAdd = new ArrayList<Conversation>();
		
		// add all elements of the list to the mustRemove collection
		Enumeration<Conversation> elements = list.elements();
		while(elements.hasMoreElements()){
			mustRemove.add(elements.nextElement());
		}
		
		// We use a Double Collection algorithm
		if(conversations!=null)
		for (Conversation c : conversations){
			if(!list.contains(c)){
				mustAdd.add(c);
			}
			if(list.contains(c)){
				mustRemove.remove(c);
			}
		}
		
		// We actualize the dataModel
		for (Conversation c : mustAdd){
			list.addElement(c);
		}
		
		for (Conversation c: mustRemove){
			list.removeElement(c);
		}
	}

}
