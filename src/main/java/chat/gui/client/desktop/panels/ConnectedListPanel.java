/*
 * Keeps a dark-styled source list with one category of connected users and one of groups, and
 * mirrors each category in a map keyed by id so lookups need no list scan. The parent
 * ConnectedPanel calls the add, remove and check methods to keep the list in step. On a double
 * click the list calls back into the parent to start a conversation. List items are
 * SourceListItemWraper objects holding the user or group, which the click handler and tooltip read
 * back out. The constructor triggers getSourceList, which builds the list and model lazily.
 */
package chat.gui.client.desktop.panels;

import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;
import chat.gui.client.desktop.Labels;
import chat.gui.client.desktop.wrapers.SourceListItemWraper;

import com.explodingpixels.macwidgets.SourceList;
import com.explodingpixels.macwidgets.SourceListCategory;
import com.explodingpixels.macwidgets.SourceListClickListener;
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

import javax.swing.JPanel;

public class ConnectedListPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private SourceList sourceList;
	private SourceListModel model;

	private SourceListCategory usersCategory;
	private SourceListCategory poolCategory;

	/**
	 * Id-keyed copies of what the two categories show; the is... and getAll... queries read only
	 * these maps, never the list items.
	 */
	private HashMap<Long, RegisterUser> users;
	private HashMap<Long, RegisterGroup> pools;

	private ConnectedPanel connectedPanel = null;

	/**
	 * connectedPanel is stored before initialize so that the click handlers and
	 * addUserToUserCategory can reach the parent.
	 */
	public ConnectedListPanel(ConnectedPanel connectedPanel) {
		this.users = new HashMap<Long, RegisterUser>();
		this.pools = new HashMap<Long, RegisterGroup>();
		this.connectedPanel = connectedPanel;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setSize(280, 425);
		BorderLayout thisLayout = new BorderLayout();
		this.setLayout(thisLayout);
		this.setBackground(new Color(62, 62, 62));
		this.add(getSourceList().getComponent(), BorderLayout.CENTER);
	}

	/**
	 * Builds the model, both categories and the control only on the first call, and later calls
	 * return the same control. Users are added before groups, so the users category is shown above
	 * the groups category.
	 */
	public SourceList getSourceList() {
		if (sourceList == null) {

			// create the model and add the categories to it.
			model = new SourceListModel();

			usersCategory = new SourceListCategory(Labels.chatCategoryUsers);
			model.addCategory(usersCategory);

			poolCategory = new SourceListCategory(Labels.chatCategoryGroups);
			model.addCategory(poolCategory);

			// create the source list control and install the model.
			sourceList = new SourceList(model);

			sourceList.setColorScheme(new SourceListDarkColorScheme());

			sourceList.addSourceListSelectionListener(new SourceListSelectionListener() {
				public void sourceListItemSelected(SourceListItem item) {
				}
			});

			// a double click starts a conversation with the clicked user or group.
			sourceList.addSourceListClickListener(new SourceListClickListener() {

				public void sourceListCategoryClicked(SourceListCategory category, SourceListClickListener.Button button, int clickCount) {
				}

				@Override
				public void sourceListItemClicked(SourceListItem item, SourceListClickListener.Button button, int clickCount) {
					// A single click does nothing; only a click count of 2 acts, and the item's
					// category decides whether its contained object is cast to a user or to a
					// group.
					if (clickCount == 2) {
						// Message
						if (usersCategory.containsItem(item)) {
							SourceListItemWraper src = (SourceListItemWraper) item;
							connectedPanel.startUserConversation((RegisterUser) src.getContainedObject());
						}
						// Pool
						else if (poolCategory.containsItem(item)) {
							SourceListItemWraper src = (SourceListItemWraper) item;
							connectedPanel.startGroupConversation((RegisterGroup) src.getContainedObject());
						}
					}
				}
			});

			SourceListToolTipProvider tooltipProvider = new SourceListToolTipProvider() {
				// Only user items get a tooltip, made of the escaped name plus the escaped status
				// message when one is set; group items return null and show no tooltip.
				public String getTooltip(SourceListItem item) {
					String res = null;
					Object obj = ((SourceListItemWraper) item).getContainedObject();
					if (obj instanceof RegisterUser) {
						RegisterUser user = (RegisterUser) obj;
						res = "<html>" + escapeHtml(user.name) + "<br/>";
						if (user.status.message != null)
							res += escapeHtml(user.status.message) + "</html>";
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
	 * Escapes the five HTML-special characters, for example "a<b & 'c'" becomes "a&lt;b &amp;
	 * &#39;c&#39;". String.valueOf turns a null argument into the text "null" instead of throwing.
	 */
	static String escapeHtml(String text) {
		String value = String.valueOf(text);
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Stores the user by id, replacing any earlier entry with the same id, wraps it in a list item
	 * and inserts it in sorted position. When the parent has a main frame, it also shows a tray
	 * notice.
	 */
	public void addUserToUserCategory(RegisterUser user) {
		users.put(user.id, user);
		SourceListItemWraper u = new SourceListItemWraper(user);
		u.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				System.out.println("ACCION SOBRE UN USUARIO");
			}
		});
		// insert at the position that keeps the items sorted by text
		int index = 0;
		// The index counts existing items whose text sorts before the new one, which is the right
		// slot when the category is already sorted. With items "Ana" and "Carl", "Bob" gets index
		// 1. String.compareTo is case-sensitive, so "bob" would sort after "Carl".
		for (SourceListItem item : usersCategory.getItems())
			if (u.getText().compareTo(item.getText()) > 0)
				index++;

		model.addItemToCategory(u, usersCategory, index);

		if (connectedPanel.main_frame != null) {
			// The notice uses the display name when it is non-null and non-empty, and the plain
			// name otherwise.
			String username = user.name;
			if (user.displayName != null && !user.displayName.equals(""))
				username = user.displayName;

			connectedPanel.main_frame.showNewUserConnectedTrayIcon(username);
		}

	}

	/**
	 * Drops the id from the map, then removes the first list item whose equals accepts the user;
	 * if no item matches, the list is left as it is.
	 */
	public void removeUserFromUserCategory(RegisterUser user) {
		users.remove(user.id);
		SourceListItemWraper toRemove = null;

		for (SourceListItem item : usersCategory.getItems()) {
			SourceListItemWraper itemWraper = (SourceListItemWraper) item;
			if (itemWraper.equals(user)) {
				toRemove = itemWraper;
				break;
			}
		}

		if (toRemove != null) {
			model.removeItemFromCategory(toRemove, usersCategory);
		}
	}

	public boolean isUserInUserCategory(RegisterUser user) {
		return users.containsKey(user.id);
	}

	/**
	 * Returns a new list, so callers can change it without touching the map. Its order is the
	 * HashMap's, not the sorted on-screen order.
	 */
	public Collection<RegisterUser> getAllUsersInUserCategory() {
		Collection<RegisterUser> res = new ArrayList<RegisterUser>();

		for (Map.Entry<Long, RegisterUser> e : users.entrySet()) {
			res.add(e.getValue());
		}

		return res;

	}

	/**
	 * Updates the stored user and its list item from a newer copy with the same id; an id that is
	 * not stored is ignored.
	 */
	public void checkForUserChangeStatus(RegisterUser user) {
		RegisterUser oldUser = users.get(user.id);
		if (oldUser != null) {
			for (SourceListItem item : usersCategory.getItems()) {
				SourceListItemWraper itemWraper = (SourceListItemWraper) item;

				if (itemWraper.equals(oldUser)) {
					// The icon depends on the new status code and on whether the item is selected.
					// A code other than 0, 3 or 2 keeps the old icon, but the new code is still
					// recorded below.
					if (user.status.status != oldUser.status.status) {
						// 0 = online, 3 = busy, 2 = away
						if (user.status.status == 0) {
							if (itemWraper.isSelected()) {
								itemWraper.setIcon(SourceListItemWraper.online_selected);
							} else {
								itemWraper.setIcon(SourceListItemWraper.online);
							}
						} else if (user.status.status == 3) {
							if (itemWraper.isSelected()) {
								itemWraper.setIcon(SourceListItemWraper.busy_selected);
							} else {
								itemWraper.setIcon(SourceListItemWraper.busy);
							}
						} else if (user.status.status == 2) {
							if (itemWraper.isSelected()) {
								itemWraper.setIcon(SourceListItemWraper.away_selected);
							} else {
								itemWraper.setIcon(SourceListItemWraper.away);
							}
						}
						// The stored object is changed in place, so the map holds the latest
						// status for the next comparison.
						oldUser.status.status = user.status.status;
					}

					// A null new message never clears the stored one; only a non-null message that
					// differs is copied and shown.
					if (user.status.message != null && !user.status.message.equals(oldUser.status.message)) {
						oldUser.status.message = user.status.message;
						itemWraper.updateDisplayMessage(user.name, user.displayName, user.status.message);
					}

					break;
				}
			}
		}
	}

	public void addGroupToGroupCategory(RegisterGroup pool) {
		// A known group id updates the counter on its list item and replaces the entry in pools.
		if (pools.containsKey(pool.id)) {
			pools.put(pool.id, pool);

			SourceListItemWraper toModify = null;

			for (SourceListItem item : poolCategory.getItems()) {
				SourceListItemWraper itemWraper = (SourceListItemWraper) item;
				if (itemWraper.equals(pool)) {
					toModify = itemWraper;
					break;
				}
			}

			if (toModify != null) {
				toModify.setCounterValue(pool.amountUsers);
			}
		} else {
			// A new group is inserted in text order the same way as users, with its user count as
			// the counter, and is recorded in the map after insertion.
			SourceListItemWraper newItem = new SourceListItemWraper(pool);
			newItem.setCounterValue(pool.amountUsers);

			// insert at the position that keeps the items sorted by text
			int index = 0;
			for (SourceListItem item : poolCategory.getItems())
				if (newItem.getText().compareTo(item.getText()) > 0)
					index++;
			model.addItemToCategory(newItem, poolCategory, index);
			pools.put(pool.id, pool);
		}
	}

	public void removeGroupFromGroupCategory(RegisterGroup pool) {
		pools.remove(pool.id);
		SourceListItemWraper toRemove = null;

		for (SourceListItem item : poolCategory.getItems()) {
			SourceListItemWraper itemWraper = (SourceListItemWraper) item;
			if (itemWraper.equals(pool)) {
				toRemove = itemWraper;
				break;
			}
		}

		if (toRemove != null) {
			model.removeItemFromCategory(toRemove, poolCategory);
		}
	}

	public boolean isGroupInGroupCategory(RegisterGroup pool) {
		return pools.containsKey(pool.id);
	}

	/**
	 * Returns false for an unknown id. For a known id it returns true only when the stored
	 * amountUsers equals the given one, so a stored 4 against a given 5 gives false.
	 */
	public boolean groupIsInGroupCategoryAndHasSameUserCount(RegisterGroup pool) {
		boolean res = pools.containsKey(pool.id);

		if (res) {
			res = pools.get(pool.id).amountUsers == pool.amountUsers;
		}

		return res;
	}

	/**
	 * Scans every stored group and compares its toString() with the name, since the map is keyed
	 * by id and cannot be searched by name directly.
	 */
	public boolean isGroupInGroupCategory(String poolname) {
		Iterator<Long> it = pools.keySet().iterator();
		while (it.hasNext()) {
			RegisterGroup pool = pools.get(it.next());
			if (pool.toString().equals(poolname)) {
				return true;
			}
		}
		return false;
	}

	public Collection<RegisterGroup> getAllGroupInGroupCategory() {
		Collection<RegisterGroup> res = new ArrayList<RegisterGroup>();

		for (Map.Entry<Long, RegisterGroup> e : pools.entrySet()) {
			res.add(e.getValue());
		}

		return res;

	}
}
