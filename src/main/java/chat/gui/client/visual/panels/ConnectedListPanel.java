/*
 * Shows four categories in a dark-themed source list (users, groups, conversation requests and
 * notifications) and keeps users, groups and requests in maps keyed by id, so membership checks
 * and broadcast id lists need not walk the list items. Callers add and remove entries through the
 * add and remove methods. Removal finds the wrapper whose equals matches the given object, then
 * drops it from the model and, for users and groups, from the broadcast selection. Clicks depend
 * on loggedPanel.chatMode: in chat mode a double click starts a conversation, accepts a request or
 * opens a notification; otherwise a single click toggles a user or group in the selection, which
 * the broadcast getters turn into id lists. getSourceList must run before any add or remove
 * method, because it creates the model and categories; the constructor does this through initGUI.
 */
package chat.gui.client.visual.panels;

import chat.commands.conversation.request.ConversationRequest;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;
import chat.gui.client.visual.panels.notification.Notification;
import chat.gui.client.visual.wrapers.SourceListItemWraper;

import com.explodingpixels.macwidgets.SourceList;
import com.explodingpixels.macwidgets.SourceListCategory;
import com.explodingpixels.macwidgets.SourceListClickListener;
import com.explodingpixels.macwidgets.SourceListContextMenuProvider;
import com.explodingpixels.macwidgets.SourceListDarkColorScheme;
import com.explodingpixels.macwidgets.SourceListItem;
import com.explodingpixels.macwidgets.SourceListModel;
import com.explodingpixels.macwidgets.SourceListSelectionListener;
import com.explodingpixels.macwidgets.SourceListToolTipProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 *  Panel with list of connected user.
 */
public class ConnectedListPanel extends JPanel {

	/**
	 * Created on the first getSourceList call, together with model and the four categories; all
	 * five stay null until then.
	 */
	private SourceList sourceList;
	private SourceListModel model;
	private SourceListCategory usersCategory;
	private SourceListCategory poolCategory;
	private SourceListCategory requestCategory;
	private SourceListCategory notificationCategory;
	/**
	 * Users keyed by id, kept in step with usersCategory by the add and remove methods;
	 * getAllUsersForBroadcast reads its keys.
	 */
	private HashMap<Long, RegisterUser> users;
	private HashMap<Long, RegisterGroup> pools;
	private HashMap<Long, ConversationRequest> requests;
	private LoggedPanel loggedPanel;
	/**
	 * Users and groups toggled for a broadcast, in click order; only filled outside chat mode and
	 * emptied by cleanSelected or by the remove methods.
	 */
	private Collection<SourceListItemWraper> itemSelected;
	
	/**
	 * The maps and selection list are created before initGUI, so the add methods can be called as
	 * soon as construction returns.
	 */
	public ConnectedListPanel(LoggedPanel loggedPanel){
		super();
		users = new HashMap<Long, RegisterUser>();
		pools = new HashMap<Long, RegisterGroup>();
		requests = new HashMap<Long, ConversationRequest>();
		this.loggedPanel = loggedPanel;
		itemSelected = new ArrayList<SourceListItemWraper>();
		this.initGUI();
	}
	
	private void initGUI() {
		// Any exception while building is printed and swallowed; the panel is still returned to
		// the caller.
		try {
			BorderLayout thisLayout = new BorderLayout();
			this.setLayout(thisLayout);
			this.setBackground(new Color(62,62,62));
			// This first getSourceList call creates model and the categories that every later add
			// and remove method uses.
			this.add(getSourceList().getComponent(), BorderLayout.CENTER);
			// Calls the overridden show below, which places the panel at its expanded bounds.
			this.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * There is no check for an existing id: on a repeated id the map entry is replaced and another
	 * item is still added to the list.
	 */
	public void addUserToUserCategory(RegisterUser user){
		users.put(user.id, user);
		SourceListItemWraper u = new SourceListItemWraper(user);
		u.addPropertyChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent arg0) {
				// The listener only prints a line to standard output.
				System.out.println("ACCION SOBRE UN USUARIO");
			}
		});
		model.addItemToCategory(u, usersCategory);
		// The tray notice is skipped while mainVisual is null; it uses the display name when that
		// is non-empty, otherwise the login name.
		if(loggedPanel.mainVisual != null){
			String username = user.name;
			if(user.displayName != null && !user.displayName.equals("")) username = user.displayName;
			loggedPanel.mainVisual.showNewUserConnectedTrayIcon(username);
		}
	}
	
	public void removeUserFromUserCategory(RegisterUser user){
		// The map entry goes first; the list item is then found by comparing each wrapper with the
		// user through the wrapper's equals.
		users.remove(user.id);
		SourceListItemWraper toRemove = null;
		for(SourceListItem item : usersCategory.getItems()){
			SourceListItemWraper itemWraper = (SourceListItemWraper)item;
			if(itemWraper.equals(user)){
				toRemove = itemWraper;
				break;
			}
		}
		if(toRemove != null) model.removeItemFromCategory(toRemove, usersCategory);
		// When no item matched, toRemove is null and ArrayList.remove(null) leaves the selection
		// unchanged.
		itemSelected.remove(toRemove);
	}
	
	public boolean isUserInUserCategory(RegisterUser user){
		return users.containsKey(user.id);
	}
	
	public Collection<RegisterUser> getAllUsersInUserCategory(){
		Collection<RegisterUser> res = new ArrayList<RegisterUser>();
		for(Map.Entry<Long, RegisterUser> e : users.entrySet()){
			res.add(e.getValue());
		}
		return res;
	}
	
	/**
	 * Only acts for a known id. The icon follows the new status code and whether the item is
	 * selected for a broadcast, so the highlight survives the change. Example: stored status 0 and
	 * incoming 3 on a selected item gives busy_selected, and the stored status becomes 3. Any
	 * other code leaves the icon as it was but is still stored.
	 */
	public void checkForUserChangeStatus(RegisterUser user){
		RegisterUser oldUser = users.get(user.id);
		if(null != oldUser){
			for(SourceListItem item : usersCategory.getItems()){
				SourceListItemWraper itemWraper = (SourceListItemWraper)item;
				if(itemWraper.equals(oldUser)){
					if(user.status.status != oldUser.status.status){
						// 0: online, 3: busy, 2: away
						if(user.status.status == 0){
							if(itemWraper.isSelected()){itemWraper.setIcon(SourceListItemWraper.online_selected);}
							else{itemWraper.setIcon(SourceListItemWraper.online);}
						}else if(user.status.status == 3){
							if(itemWraper.isSelected()){itemWraper.setIcon(SourceListItemWraper.busy_selected);}
							else{itemWraper.setIcon(SourceListItemWraper.busy);}
						}else if(user.status.status == 2){
							if(itemWraper.isSelected()){itemWraper.setIcon(SourceListItemWraper.away_selected);}
							else{itemWraper.setIcon(SourceListItemWraper.away);}
						}
						oldUser.status.status = user.status.status;
					}
					// A null incoming message leaves the old message shown; the text is refreshed
					// only when a non-null message differs from the stored one.
					if(user.status.message != null && !user.status.message.equals(oldUser.status.message)){
						oldUser.status.message = user.status.message;
						itemWraper.updateDisplayMessage(user.name, user.displayName, user.status.message);
					}
					// Stops at the first matching item, so only one item is updated.
					break;
				}
			}
		}
	}
	
	/**
	 * Example: group 7 is shown with counter 4 and arrives again with amountUsers 5; the counter
	 * becomes 5, the map entry is replaced and no new item is added.
	 */
	public void addGroupToGroupCategory(RegisterGroup pool){
		//If the group already exists, only the number of users shown is updated.
		if(pools.containsKey(pool.id)){
			SourceListItemWraper toModify = null;
			for(SourceListItem item : poolCategory.getItems()){
				SourceListItemWraper itemWraper = (SourceListItemWraper)item;
				if(itemWraper.equals(pool)){
					toModify = itemWraper;
					break;
				}
			}
			if(toModify != null)toModify.setCounterValue(pool.amountUsers);
			pools.put(pool.id, pool);
			return;
		}
		SourceListItemWraper newItem = new SourceListItemWraper(pool);
		newItem.setCounterValue(pool.amountUsers);
		model.addItemToCategory(newItem, poolCategory);
		pools.put(pool.id, pool);
	}

	public void removeGroupFromGroupCategory(RegisterGroup pool){
		pools.remove(pool.id);
		SourceListItemWraper toRemove = null;
		for(SourceListItem item : poolCategory.getItems()){
			SourceListItemWraper itemWraper = (SourceListItemWraper)item;
			if(itemWraper.equals(pool)){
				toRemove = itemWraper;
				break;
			}
		}
		if(toRemove != null) model.removeItemFromCategory(toRemove, poolCategory);
		itemSelected.remove(toRemove);
	}

	public boolean isGroupInGroupCategory(RegisterGroup pool){
		return pools.containsKey(pool.id);
	}
	
	/**
	 * True only when the id is known and the stored member count equals the incoming one; false
	 * for an unknown id.
	 */
	public boolean groupIsInGroupCategoryAndHasSameUserCount(RegisterGroup pool){
		boolean res;
		res = pools.containsKey(pool.id);
		if(res) res = pools.get(pool.id).amountUsers == pool.amountUsers;
		return res;
	}
	
	/**
	 * Linear scan comparing each stored group's toString with the name; String.equals makes the
	 * match exact and case-sensitive.
	 */
	public boolean isGroupInGroupCategory(String poolname){
		Iterator<Long> it = pools.keySet().iterator();
		while(it.hasNext()){
			RegisterGroup pool = pools.get(it.next());
			if(pool.toString().equals(poolname)) return true;
		}
		return false;
	}
	
	public Collection<RegisterGroup> getAllGroupInGroupCategory(){
		Collection<RegisterGroup> res = new ArrayList<RegisterGroup>();
		for(Map.Entry<Long, RegisterGroup> e : pools.entrySet()){
			res.add(e.getValue());
		}
		return res;
	}
	
	/**
	 * Unlike groups, a repeated request id adds another list item while the map keeps one entry.
	 */
	public void addRequestToRequestCategory(ConversationRequest request){
		requests.put(request.id, request);
		model.addItemToCategory(new SourceListItemWraper(request), requestCategory);
	}
	
	/**
	 * Requests are never put into itemSelected by the click handler, so no selection cleanup is
	 * done here.
	 */
	public void removeRequestFromRequestCategory(ConversationRequest request){
		requests.remove(request.id);
		SourceListItemWraper toRemove = null;
		for(SourceListItem item : requestCategory.getItems()){
			SourceListItemWraper itemWraper = (SourceListItemWraper)item;
			if(itemWraper.equals(request)){
				toRemove = itemWraper;
				break;
			}
		}
		if(toRemove != null) model.removeItemFromCategory(toRemove, requestCategory);
	}
	
	public boolean isRequestInRequestCategory(ConversationRequest request){
		return requests.containsKey(request.id);
	}
	
	public Collection<ConversationRequest> getAllRequestInRequestCategory(){
		Collection<ConversationRequest> res = new ArrayList<ConversationRequest>();
		for(Map.Entry<Long, ConversationRequest> e : requests.entrySet()){
			res.add(e.getValue());
		}
		return res;
				
	}
	
	/**
	 * Notifications have no map; the category itself is their only record, so removal always
	 * searches its items.
	 */
	public void addNotificationToNotificationCategory(Notification notification){
		model.addItemToCategory(new SourceListItemWraper(notification), notificationCategory);
	}
	
	public void removeNotificationFromNotificationCategory(Notification notification){
		SourceListItemWraper toRemove = null;
		for(SourceListItem item : notificationCategory.getItems()){
			SourceListItemWraper itemWraper = (SourceListItemWraper)item;
			if(itemWraper.equals(notification)){
				toRemove = itemWraper;
				break;
			}
		}
		if(toRemove != null) model.removeItemFromCategory(toRemove, notificationCategory);
	}
	
	/**
	 * Removes the given list item directly, with no equality search; the click handler calls it
	 * after showing a notification.
	 */
	public void removeSourceListItemFromNotificationCategory(SourceListItem notifItem){
		model.removeItemFromCategory(notifItem, notificationCategory);
	}
	
	/**
	 * Builds everything on the first call and returns the same instance afterwards; the categories
	 * are added to the model in the order written.
	 */
	public SourceList getSourceList(){
		if(sourceList == null){
			model = new SourceListModel();
			
			// create the parent categories
			usersCategory = new SourceListCategory("Users");
			model.addCategory(usersCategory);
			
			poolCategory = new SourceListCategory("Groups");
			model.addCategory(poolCategory);
			
			requestCategory = new SourceListCategory("Requests");
			model.addCategory(requestCategory);
			
			notificationCategory = new SourceListCategory("Notifications");
			model.addCategory(notificationCategory);
			
			// create and configure the source list.
			sourceList = new SourceList(model);
			sourceList.setColorScheme(new SourceListDarkColorScheme());
			
			sourceList.addSourceListSelectionListener(new SourceListSelectionListener() {

				// Selection events are ignored; all behaviour is in the click listener below.
				public void sourceListItemSelected(SourceListItem item) {
				}
			});

			// add behavior to the source list.
			sourceList.addSourceListClickListener(new SourceListClickListener(){
				public void sourceListCategoryClicked(SourceListCategory arg0, SourceListClickListener.Button arg1, int arg2) {}
				public void sourceListItemClicked(SourceListItem item, SourceListClickListener.Button arg1, int clickCount) {
					// Chat mode only reacts to double clicks; the other branch uses single clicks
					// to build a broadcast selection.
					if(loggedPanel.chatMode){
						//Double click detected
						if(clickCount == 2){
							//If the double CLIK was over a user
							if(usersCategory.containsItem(item)){
								SourceListItemWraper src;
								src = (SourceListItemWraper)item;
								// The cast relies on the users category holding only wrappers
								// around RegisterUser, as addUserToUserCategory creates them.
								loggedPanel.startUserConversation((RegisterUser)src.getContainedObject());
							}else if(poolCategory.containsItem(item)){// If the double CLIK was over a grouop
								SourceListItemWraper src;
								src = (SourceListItemWraper)item;
								loggedPanel.startGroupConversation((RegisterGroup)src.getContainedObject());
							}else if(requestCategory.containsItem(item)){// If the double CLIK was over a request
								SourceListItemWraper src;
								src = (SourceListItemWraper)item;
								loggedPanel.aceptRequest((ConversationRequest)src.getContainedObject());
							}else if(notificationCategory.containsItem(item)){// If the double CLIK was over a notification
								//If it was, show the full message stored in the notification and remove it from the notification category.
								SourceListItemWraper src;
								src = (SourceListItemWraper)item;
								Notification notification = (Notification)src.getContainedObject();
								JOptionPane.showMessageDialog(null, notification.message, notification.title, JOptionPane.INFORMATION_MESSAGE);
								// showMessageDialog is modal, so the item is removed only after
								// the dialog is closed.
								removeSourceListItemFromNotificationCategory(item);
							}
						}
					}else{
						SourceListItemWraper src;
						//If the click was over a user, toggle its selection for the broadcast
						if(usersCategory.containsItem(item)){
							src = (SourceListItemWraper)item;
							// Toggle example: a first click on user A sets the selected icon and
							// adds A; a second click restores the plain icon and removes A.
							if(itemSelected.contains(src)){
								src.setNonSelectedIcon();
								itemSelected.remove(src);
							}else{
								src.setSelectedIcon();
								itemSelected.add(src);
							}
						}else if(poolCategory.containsItem(item)){// If the click was over a group, toggle its selection
							src = (SourceListItemWraper)item;
							if(itemSelected.contains(src)){
								src.setNonSelectedIcon();
								itemSelected.remove(src);
							}else{
								src.setSelectedIcon();
								itemSelected.add(src);
							}
						}else if(requestCategory.containsItem(item)){}// Clicks over a request are ignored
						//Show the dialog for reading a notification only if the double click was over a notification
						if(clickCount == 2 && notificationCategory.containsItem(item)){
							//If it was, show the full message stored in the notification and remove it from the notification category.
							src = (SourceListItemWraper)item;
							// A notification is opened only on a double click, in either mode; a
							// single click on it does nothing.
							Notification notification = (Notification)src.getContainedObject();
							JOptionPane.showMessageDialog(null, notification.message, notification.title, JOptionPane.INFORMATION_MESSAGE);
							removeSourceListItemFromNotificationCategory(item);
						}
					}
				}
			});

			// context menu provider, not attached to the source list.
			SourceListContextMenuProvider provider = new SourceListContextMenuProvider()
			{
				// Each menu holds one fixed item naming the list, item or category; the provider
				// is never passed to sourceList.
				public JPopupMenu createContextMenu() {
					JPopupMenu popupMenu = new JPopupMenu();
					popupMenu.add(new JMenuItem("Generic Menu for SourceList"));
					return popupMenu;
				}

				public JPopupMenu createContextMenu(SourceListItem item) {
					JPopupMenu popupMenu = new JPopupMenu();
					popupMenu.add(new JMenuItem("Menu for " + item.getText()));
					return popupMenu;
				}

				public JPopupMenu createContextMenu(SourceListCategory category) {
					JPopupMenu popupMenu = new JPopupMenu();
					popupMenu.add(new JMenuItem("Menu for " + category.getText()));
					return popupMenu;
				}
			};
			
			//Create tool tip provider.
			SourceListToolTipProvider tooltipProvider = new SourceListToolTipProvider() {
				// Only users get a tooltip; groups, requests and notifications get null. Name and
				// status message go through escapeHtml so characters such as angle brackets do not
				// become HTML tags inside the html wrapper.
				public String getTooltip(SourceListItem item) {
					String res = null;
					Object obj = ((SourceListItemWraper)item).getContainedObject();
					if(obj instanceof RegisterUser ){
						RegisterUser user = (RegisterUser)obj;
						res = "<html>" + escapeHtml(user.name) + "<br/>" + escapeHtml(user.status.message) + "</html>";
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

	/**
	 * Null gives the literal text "null", which is what a tooltip shows for a user with no status
	 * message. The builder starts at the input length and grows when entities are added.
	 */
	public static String escapeHtml(String text){
		if(text == null) return "null";
		StringBuilder sb = new StringBuilder(text.length());
		for(int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			// Example: "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void hide(){
		// Collapsed layout: the top moves from 48 down to 175 and the height drops from 479 to
		// 323.
		this.setBounds(0, 175, 275, 323);
	}
	
	public void show(){
		// Expanded layout, starting at y 48, the same y that BroadcastPanel uses.
		this.setBounds(0, 48, 275, 479);
	}
	
	public void cleanSelected(){
		// Every selected item gets its plain icon back before the list is cleared, so no highlight
		// remains on an unselected item.
		for(SourceListItemWraper item : itemSelected){
			item.setNonSelectedIcon();
		}
		itemSelected.clear();
	}
	
	/**
	 * Ids of selected users in click order; empty when nothing is selected, and group entries are
	 * skipped.
	 */
	public Collection<Long> getUsersSelectedForBroadcast(){
		Collection<Long> res = new ArrayList<Long>();
		for(SourceListItemWraper item : itemSelected){
			if(item.getContainedObject() instanceof RegisterUser){
				RegisterUser user = (RegisterUser)item.getContainedObject();
				res.add(user.id);
			}
		}
		return res;
	}
	
	/**
	 * Every known user id in the map's iteration order, which is unrelated to the order shown in
	 * the list.
	 */
	public Collection<Long> getAllUsersForBroadcast(){
		Collection<Long> res = new ArrayList<Long>();
		for(Long l : users.keySet()){
			res.add(l);
		}
		return res;
	}
	
	/**
	 * Ids of selected groups in click order; user entries are skipped.
	 */
	public Collection<Long> getGroupsSelectedForBroadcast(){
		Collection<Long> res = new ArrayList<Long>();
		for(SourceListItemWraper item : itemSelected){
			if(item.getContainedObject() instanceof RegisterGroup){
				RegisterGroup pool = (RegisterGroup)item.getContainedObject();
				res.add(pool.id);
			}
		}
		return res;
	}
	
	/**
	 * Every known group id, taken from the map keys rather than from the list items.
	 */
	public Collection<Long> getAllGroupsForBroadcast(){
		Collection<Long> res = new ArrayList<Long>();
		for(Long l : pools.keySet()){
			res.add(l);
		}
		return res;
	}
	
}
