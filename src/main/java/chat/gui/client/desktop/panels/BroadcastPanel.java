/*
 * Lists connected users and groups in two categories of a dark source list, from which broadcast
 * recipients are picked. Two maps keyed by id mirror the list: users holds copies of the incoming
 * RegisterUser objects, pools holds the RegisterGroup objects as given, and each list item is a
 * wrapper built from the caller's object. The add, remove and status-check methods keep the maps
 * and the list in step, inserting new items at a sorted position by text. Two "all" check boxes
 * select or deselect a whole category, any item click unticks them, and the send button or a
 * double-click opens the broadcast frame; the getters report selected or all ids by type.
 */
package chat.gui.client.desktop.panels;

import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;
import chat.commands.user.UserStatus;
import chat.gui.client.desktop.Labels;
import chat.gui.client.desktop.frames.BroadcastFrame;
import chat.gui.client.desktop.wrapers.SourceListItemWraper;

import com.explodingpixels.macwidgets.HudWidgetFactory;
import com.explodingpixels.macwidgets.SourceList;
import com.explodingpixels.macwidgets.SourceListCategory;
import com.explodingpixels.macwidgets.SourceListClickListener;
import com.explodingpixels.macwidgets.SourceListDarkColorScheme;
import com.explodingpixels.macwidgets.SourceListItem;
import com.explodingpixels.macwidgets.SourceListModel;
import com.explodingpixels.macwidgets.SourceListSelectionListener;
import com.explodingpixels.macwidgets.SourceListToolTipProvider;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.tree.TreeSelectionModel;

public class BroadcastPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private SourceList sourceList;
	private SourceListModel model;
	private SourceListCategory usersCategory;
	private SourceListCategory poolCategory;
	
	/**
	 * Holds copies, so checkForUserChangeStatus compares a newly received status with the one last
	 * recorded here.
	 */
	private HashMap<Long, RegisterUser> users = new HashMap<Long, RegisterUser>();
	/**
	 * Keyed by group id; re-adding an existing id overwrites the entry, so the stored member count
	 * stays current.
	 */
	private HashMap<Long, RegisterGroup> pools = new HashMap<Long, RegisterGroup>();
	
	private JCheckBox jCheckBoxAllUsers = null;
	private JCheckBox jCheckBoxAllGroups = null;
	
	private JButton jButtonSend = null;
	/**
	 * Its main_frame, when not null, gets a tray notice for each user added through
	 * addUserToUserCategory.
	 */
	private ConnectedPanel connectedPanel = null;

	public BroadcastPanel(ConnectedPanel c_panel) {
		connectedPanel = c_panel;
		initialize();
	}
	
	private void initialize() {
		this.setSize(280, 425);		
		// Six columns: 10-pixel margins around four equal fill columns, so each check box spans
		// two columns and the send button the middle two. Three rows: the list fills, then 20
		// pixels for the check boxes and 25 for the button.
		double size[][] = {{10.0, TableLayout.FILL, TableLayout.FILL, TableLayout.FILL, TableLayout.FILL, 10.0},
							{TableLayout.FILL, 20.0, 25.0}};
		TableLayout thisLayout = new TableLayout(size);
		thisLayout.setHGap(0); 
		thisLayout.setVGap(2); 		
		this.setLayout(thisLayout);
		
		this.setBackground(new Color(62,62,62));
		
		// getSourceList runs first, which creates the categories that the check box listeners and
		// add methods later read.
		this.add(getSourceList().getComponent(), "0, 0, 5, 0");
		this.add(getJCheckBoxAllUsers(), "1, 1, 2, 1");
		this.add(getJCheckBoxAllGroups(), "3, 1, 4, 1");
		this.add(getJButtonSend(), "2, 2, 3, 2");
	}
	
	public JCheckBox getJCheckBoxAllUsers() {
		
		if(jCheckBoxAllUsers == null) {
			jCheckBoxAllUsers = HudWidgetFactory.createHudCheckBox(Labels.broadcastCheckAllUsers);
			jCheckBoxAllUsers.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					// Ticking replaces the whole selection with the user items, so any selected
					// groups are dropped.
					if(jCheckBoxAllUsers.isSelected()) {
						
						// Select all users
						if(usersCategory.getItems() != null)
							sourceList.setSelectedItems(usersCategory.getItems());
					}
					else {
						
						// Remove all users items (leave pools items)
						ArrayList<SourceListItem> selectedItems = sourceList.getSelectedItems();
						// The selection is copied before clearing, then rebuilt from the items
						// kept by the loop below.
						sourceList.clearSelection();						
						
						ArrayList<SourceListItem> items = new ArrayList<SourceListItem>();
						for(SourceListItem item : selectedItems) {
							if(!users.containsValue(item))
								items.add(item);
						}
						
						sourceList.setSelectedItems(items);
					}
				}
			});
		}
		
		return jCheckBoxAllUsers;
	}
	
	public JCheckBox getJCheckBoxAllGroups() {
		
		if(jCheckBoxAllGroups == null) {
			jCheckBoxAllGroups = HudWidgetFactory.createHudCheckBox(Labels.broadcastCheckAllGroups);
			jCheckBoxAllGroups.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					// As with users, ticking replaces the whole selection with the group items.
					if(jCheckBoxAllGroups.isSelected()) {
						
						// Select all pools
						if(poolCategory.getItems() != null)
							sourceList.setSelectedItems(poolCategory.getItems());
					}
					else {
						
						// Remove all pools items (leave users items)
						ArrayList<SourceListItem> selectedItems = sourceList.getSelectedItems();
						sourceList.clearSelection();						
						
						ArrayList<SourceListItem> items = new ArrayList<SourceListItem>();
						for(SourceListItem item : selectedItems) {
							if(!pools.containsValue(item))
								items.add(item);
						}
						
						sourceList.setSelectedItems(items);
					}
				}
			});
		}
		
		return jCheckBoxAllGroups;
	}
	
	private JButton getJButtonSend() {		
		
		if(jButtonSend == null) {					
			jButtonSend = HudWidgetFactory.createHudButton(Labels.broadcastBtnWriteMsg);
			jButtonSend.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					BroadcastFrame.getInstance().setVisible(true);					
				}
			});
		}
		
		return jButtonSend;
	}
	
	private void clearAllSelectedItems() {
	}
	
	public SourceList getSourceList() {		
		
		if(sourceList == null) {
			model = new SourceListModel();			
			
			usersCategory = new SourceListCategory(Labels.broadcastCategoryUsers);	
			model.addCategory(usersCategory);			
			
			poolCategory = new SourceListCategory(Labels.broadcastCategoryGroups);
			model.addCategory(poolCategory);
			
			sourceList = new SourceList(model);
			// Discontiguous selection lets any mix of users and groups be picked at once.
			sourceList.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
			sourceList.setColorScheme(new SourceListDarkColorScheme());
			
			sourceList.addSourceListSelectionListener(new SourceListSelectionListener() {				
				public void sourceListItemSelected(SourceListItem arg0) {}
			});
			sourceList.addSourceListClickListener(new SourceListClickListener() {				
					
					public void sourceListCategoryClicked(SourceListCategory arg0,
							com.explodingpixels.macwidgets.SourceListClickListener.Button arg1, int arg2) {}
					
					public void sourceListItemClicked(SourceListItem arg0,com.explodingpixels.macwidgets.SourceListClickListener.Button arg1, int arg2) {
						
						// Any click on an item unselects jCheckBoxAllUsers
						if(jCheckBoxAllUsers.isSelected())
							jCheckBoxAllUsers.setSelected(false);
						
						// Any click on an item unselects jCheckBoxAllGroups
						if(jCheckBoxAllGroups.isSelected())
							jCheckBoxAllGroups.setSelected(false);
						
						// arg2 is the click count; only a double-click opens the broadcast frame
					    if (arg2 == 2) {
					    	
					    	// Double-click on any SourceListItem (user or pool)
					    	if(usersCategory.containsItem(arg0) || poolCategory.containsItem(arg0)) {					    					    				    		
					    		BroadcastFrame.getInstance().setVisible(true);
					    	}					    	
					    }
					}
			});
			
			// Tooltip provider
			SourceListToolTipProvider tooltipProvider = new SourceListToolTipProvider() {
				
				// Only user items get text: the escaped name, then the escaped status message when
				// it is non-null, non-empty and not the literal "null". The closing html tag is
				// appended only together with the message; group items and categories return null.
				public String getTooltip(SourceListItem item) {
					
					String res = null;
					// Casts every item to the wrapper, so each item in the list is expected to be
					// a SourceListItemWraper.
					Object obj = ((SourceListItemWraper)item).getContainedObject();
					if(obj instanceof RegisterUser) {
						RegisterUser user = (RegisterUser)obj;
						// Escaped as in the connected list, so markup in a name or message shows as
						// typed.
						res = "<html>" + ConnectedListPanel.escapeHtml(user.name) + "<br/>";
						if(user.status.message != null && !user.status.message.equals("") && !user.status.message.equals("null"))
							res += ConnectedListPanel.escapeHtml(user.status.message) + "</html>";
					}
					return res;
				}
				
				public String getTooltip(SourceListCategory category) {
					return null;
				}
			};
			sourceList.setToolTipProvider(tooltipProvider);
		}
		
		return sourceList;
	}
	
	public void addUserToUserCategory(RegisterUser user) {		
		
		// Clone the RegisterUser object and add it to the users hashmap
		RegisterUser userCpy = new RegisterUser(user.name, user.displayName, user.clientName, user.id);
		userCpy.acceptsBroadcastMessages 	= user.acceptsBroadcastMessages;
		userCpy.groupsNames 				= user.groupsNames;
		// The copy gets its own UserStatus, so the stored status changes only through
		// checkForUserChangeStatus; groupsNames is a shared reference, not a copy.
		userCpy.status 					= new UserStatus(user.status.id, user.status.status, user.status.message);		
		userCpy.visible 					= user.visible;
		users.put(user.id, userCpy);		
		
		// The list item is built from the caller's object, not the copy stored in the map.
		SourceListItemWraper u = new SourceListItemWraper(user);
		
		// Empty property change listener
		u.addPropertyChangeListener(new PropertyChangeListener() {			
			public void propertyChange(PropertyChangeEvent arg0) {}
		});
		
		// Add the user to the source list at the right position in the user category
		int index = 0;
		// The index counts existing items whose text sorts before the new one, using
		// case-sensitive String order. For example, inserting "c" among "a", "b" and "d" gives 2,
		// placing it after "b".
		for(com.explodingpixels.macwidgets.SourceListItem item : usersCategory.getItems()) {
			if(u.getText().compareTo(item.getText()) > 0)
				index++;
		}
		
		// Add the user to the source list
		model.addItemToCategory(u, usersCategory, index);		
		
		// The tray notice uses the display name, falling back to the login name when the display
		// name is null or empty.
		if (connectedPanel.main_frame != null) {
			String username=user.name;
			if (user.displayName != null && !user.displayName.equals(""))
				username=user.displayName;
			connectedPanel.main_frame.showNewUserConnectedTrayIcon(username);		
		}
	}
	
	/**
	 * The map entry is removed even when no list item matches; the item is found with the
	 * wrapper's equals against the user, and only the first match is removed.
	 */
	public void removeUserFromUserCategory(RegisterUser user) {
		
		SourceListItemWraper u = null;

		// Remove the user from the HashMap
		users.remove(user.id);
		
		// Find the user to be removed
		for(com.explodingpixels.macwidgets.SourceListItem item : usersCategory.getItems()) {
			SourceListItemWraper itemWraper = (SourceListItemWraper)item;
			if(itemWraper.equals(user)) {
				u = itemWraper;
				break;
			}
		}
		
		if(u != null)
			model.removeItemFromCategory(u, usersCategory);
	}
	
	/**
	 * Consults the map only, by id.
	 */
	public boolean isUserInUserCategory(RegisterUser user) {		
		return users.containsKey(user.id);
	}
	
	public Collection<RegisterUser> getAllUsersInUserCategory() {
		Collection<RegisterUser> res = new ArrayList<RegisterUser>();
		
		for(Map.Entry<Long, RegisterUser> e : users.entrySet()) {
			res.add(e.getValue());
		}
		
		return res;
	}
	
	// Check if the user changed status:
	// If he has the same status but a different message, change the user message only.
	// If the status has changed, do the same as before plus change the image as well.
	public void checkForUserChangeStatus(RegisterUser user) {	
		// Only ids already in the map are updated; any other user is ignored.
		RegisterUser oldUser = users.get(user.id);

		if(oldUser != null) {
			for(SourceListItem item : usersCategory.getItems()) {
				SourceListItemWraper itemWraper = (SourceListItemWraper)item;
				if(itemWraper.equals(oldUser)) {
					// Check if status has changed (0 = online, 3 = busy, 2 = away)
					if(user.status.status != oldUser.status.status) {						
						// A status code other than these three changes no icon, but the stored
						// status below is still updated to it.
						if(user.status.status == 0) {
							if(itemWraper.isSelected())
								itemWraper.setIcon(SourceListItemWraper.online_selected);
							else
								itemWraper.setIcon(SourceListItemWraper.online);
						}
						else if(user.status.status == 3) {
							if(itemWraper.isSelected())
								itemWraper.setIcon(SourceListItemWraper.busy_selected);
							else
								itemWraper.setIcon(SourceListItemWraper.busy);
						}
						else if(user.status.status == 2) {
							if(itemWraper.isSelected())
								itemWraper.setIcon(SourceListItemWraper.away_selected);
							else 
								itemWraper.setIcon(SourceListItemWraper.away);
						}
						oldUser.status.status = user.status.status;
					}
					
					// Check if the status message has changed					
					if(user.status.message != null) {
						
						// A null incoming message leaves both the stored message and the displayed
						// text unchanged.
						if(!user.status.message.equals(oldUser.status.message)) {
							oldUser.status.message = user.status.message;
							// The displayed text is rebuilt from the incoming user's names, not
							// from the stored copy.
							itemWraper.updateDisplayMessage(user.name, user.displayName, user.status.message);
						}
					}
					
					break;
				}
			}
		}
	}
	
	/**
	 * Unlike the user add, this detects a repeat id and only refreshes the count, so this method
	 * never adds a second item for the same id.
	 */
	public void addGroupToGroupCategory(RegisterGroup pool) {

		// Test if the pool was already added to the broadcast panel map
		if(pools.containsKey(pool.id)) {			
			
			// An id already present refreshes the displayed member count and the stored
			// RegisterGroup, which groupIsInGroupCategoryAndHasSameUserCount compares against.
			pools.put(pool.id, pool);
			SourceListItemWraper toModify = null;
			
			for(com.explodingpixels.macwidgets.SourceListItem item : poolCategory.getItems()) {
				SourceListItemWraper itemWraper = (SourceListItemWraper)item;
				if(itemWraper.equals(pool)) {
					toModify = itemWraper;
					break;
				}
			}
			
			if(toModify !=  null)
				// update group size
				toModify.setCounterValue(pool.amountUsers);
			
			return;
		}
		
		// A new group item shows its member count as the item's counter.
		SourceListItemWraper newItem = new SourceListItemWraper(pool);
		newItem.setCounterValue(pool.amountUsers);		
		
		// Get group index in the category
		int index = 0;
		for(SourceListItem item : poolCategory.getItems()) {
			if(newItem.getText().compareTo(item.getText()) > 0) index++;
		}
		
		// Add group to category
		model.addItemToCategory(newItem, poolCategory, index);
		
		// Add group to internal map
		pools.put(pool.id, pool);
	}
	
	public void removeGroupFromGroupCategory(RegisterGroup pool) {
		
		SourceListItemWraper toRemove = null;

		// Remove the group from the HashMap
		pools.remove(pool.id);
		
		// Find the group to be removed
		for(com.explodingpixels.macwidgets.SourceListItem item : poolCategory.getItems()) {
			SourceListItemWraper itemWraper = (SourceListItemWraper)item;
			if(itemWraper.equals(pool)) {
				toRemove = itemWraper;
				break;
			}
		}
		
		// Remove the group from the category list
		if(toRemove != null)
			model.removeItemFromCategory(toRemove, poolCategory);
	}
	
	public boolean isGroupInGroupCategory(RegisterGroup pool) {		
		return pools.containsKey(pool.id);
	}
	
	/**
	 * Returns false when the id is absent. Otherwise it compares the stored member count with the
	 * given one, so a false result for a known id means the count has changed.
	 */
	public boolean groupIsInGroupCategoryAndHasSameUserCount(RegisterGroup pool) {
		
		boolean res = pools.containsKey(pool.id);
		
		if(res)
			res = pools.get(pool.id).amountUsers == pool.amountUsers;
		
		return res;
	}
	
	/**
	 * Does a linear scan matching the name against each stored group's toString, unlike the
	 * id-based overload.
	 */
	public boolean isGroupInGroupCategory(String poolname) {
		
		Iterator<Long> it = pools.keySet().iterator();
		while(it.hasNext()) {
			RegisterGroup pool = pools.get(it.next());
			if(pool.toString().equals(poolname))
				return true;
		}
		return false;
	}
	
	public Collection<RegisterGroup> getAllGroupInGroupCategory() {
		Collection<RegisterGroup> res = new ArrayList<RegisterGroup>();
		
		for(Map.Entry<Long, RegisterGroup> e : pools.entrySet()) {
			res.add(e.getValue());
		}
		
		return res;
	}
	
	//----------------------------------------------------------
	// Broadcasting methods
	
	public Collection<Long> getUsersSelectedForBroadcast() {
		// The selection is copied into a wrapper array, so each selected item must be a
		// SourceListItemWraper or toArray throws ArrayStoreException.
		ArrayList<SourceListItem> SLselectedItems = sourceList.getSelectedItems();		
		SourceListItemWraper[] selectedItems = SLselectedItems.toArray(new SourceListItemWraper[0]);
		
		Collection<Long> res = new ArrayList<Long>();
		for(SourceListItemWraper item : selectedItems) {
			// Test if its a user or pool (we want only users)
			if(item.getContainedObject() instanceof RegisterUser) {
				RegisterUser user = (RegisterUser)item.getContainedObject();
				res.add(user.id);				
			}
		}
		
		return res;
	}
	
	/**
	 * Ids come from the map rather than the selection, in HashMap iteration order.
	 */
	public Collection<Long> getAllUsersForBroadcast() {
		Collection<Long> res = new ArrayList<Long>();
		
		for(Long l : users.keySet())
			res.add(l);
		
		return res;
	}
	
	public Collection<Long> getGroupsSelectedForBroadcast() {
		// Mirrors the user version but keeps only items that wrap a RegisterGroup.
		ArrayList<SourceListItem> SLselectedItems = sourceList.getSelectedItems();
		SourceListItemWraper[] selectedItems = SLselectedItems.toArray(new SourceListItemWraper[0]);
		
		Collection<Long> res = new ArrayList<Long>();
		for(SourceListItemWraper item : selectedItems) {
			// Test if its a user or pool (we want only pools)
			if(item.getContainedObject() instanceof RegisterGroup) {
				RegisterGroup pool = (RegisterGroup)item.getContainedObject();
				res.add(pool.id);				
			}
		}
		
		return res;
	}
	
	/**
	 * Every stored group id, whatever is selected, in HashMap iteration order.
	 */
	public Collection<Long> getAllGroupsForBroadcast() {
		Collection<Long> res = new ArrayList<Long>();
		
		for(Long l : pools.keySet())
			res.add(l);
		
		return res;
	}
	
	//----------------------------------------------------------
	
}
