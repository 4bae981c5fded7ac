/*
 * Shows pending conversation requests as a vertical list of notification rows under a title that
 * counts them. Each added request is stored in a map under its id, and its
 * NotificationListComponent goes into a list whose order decides the row it occupies in a
 * one-column TableLayout. Clicking a row looks up its request by id and hands it to the
 * ConnectedPanel given to the constructor. Removing a request rebuilds the layout from the
 * remaining components, and after every change the title is refreshed and the panel redrawn.
 */
package chat.gui.client.desktop.panels;

import chat.commands.conversation.request.ConversationRequest;
import chat.gui.client.desktop.Labels;
import chat.gui.client.desktop.components.NotificationListComponent;

import com.explodingpixels.macwidgets.HudWidgetFactory;
import com.explodingpixels.macwidgets.MacWidgetFactory;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class RequestListPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private HashMap<Long, ConversationRequest> requests;
	/**
	 * Notification rows in display order; entry i of this list is row i of the list panel's
	 * layout.
	 */
	private List<NotificationListComponent> notifications;
	private ConnectedPanel connectedPanel = null;
	
	private JScrollPane jScrollPane = null;  //  @jve:decl-index=0:visual-constraint="10,10"
	private JPanel jListNotification = null;
	private JLabel jLabelTitle = null;

	public RequestListPanel(ConnectedPanel connPanel) {
		super();
		this.connectedPanel = connPanel;
		this.requests = new HashMap<Long, ConversationRequest>();
		this.notifications = new ArrayList<NotificationListComponent>();
		initialize();
	}
	
	private void initialize() {
		BorderLayout thisLayout = new BorderLayout();
		this.setLayout(thisLayout);
		this.setBackground(new Color(62,62,62));
		this.add(getJLabelTitle(), BorderLayout.NORTH);
		this.add(getJScrollPane(), BorderLayout.CENTER);
	}

	/**
	 * This method initializes jLabelTitle	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelTitle() {
		if (jLabelTitle == null) {
			jLabelTitle = HudWidgetFactory.createHudLabel(Labels.requestLblNoPendingReq);
			jLabelTitle.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return jLabelTitle;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if(jScrollPane == null) {
			jScrollPane = MacWidgetFactory.createSourceListScrollPane(getJListNotification());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jListNotification	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJListNotification() {
		if(jListNotification == null) {
			jListNotification = new JPanel();
			// Starts with one FILL row; notification rows are inserted in front of it, so this
			// filler stays last and takes the leftover height.
			TableLayout thisLayout = new TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.FILL}});
			thisLayout.setHGap(0);
			thisLayout.setVGap(0);
			jListNotification.setLayout(thisLayout);
			jListNotification.setBackground(new Color(63,63,63));
		}
		return jListNotification;
	}
	
	public void addRequestToRequestCategory(ConversationRequest request) {
		requests.put(request.id, request);
		
		String name = request.user.name;
		
		// The display name replaces the user name only when it is non-null and non-empty.
		if(request.user.displayName != null && !request.user.displayName.equals(""))
			name = request.user.displayName;
		
		Date d = new Date();
		
		// Hours are not padded but minutes are padded to two digits, so 9 h 5 min gives "9:05" and
		// the row text "[9:05] name".
		String date = d.getHours() + ":";
		
		String mins = d.getMinutes() + "";
		
		if(mins.length() == 1)
			mins = "0" + mins;
		
		date += mins;
			
		NotificationListComponent notif = new NotificationListComponent("[" + date + "] " + name, request.group.name, 
																	request.title, request.id, NotificationListComponent.NotificationType.REQUEST);
		notifications.add(notif);
		
		notif.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {

				NotificationListComponent src = (NotificationListComponent) arg0.getSource();
				
				// The request is resolved by the row's id at click time, so a row whose id is no
				// longer in the map does nothing.
				if(requests.containsKey(src.getId())) {
					connectedPanel.aceptRequest(requests.get(src.getId()));
				}
				
			}
			
		});
		
		((TableLayout) getJListNotification().getLayout()).insertRow(requests.size()-1,NotificationListComponent.defualt_height);
		// requests.size()-1 puts the new row after those already present: with two requests stored
		// before, the third lands in row 2 with constraint "0, 2".
		getJListNotification().add(notif, "0, " + (requests.size()-1));
		
		int cant_notif = notifications.size();
		// The title is the label text with <TOK1> replaced by the row count, e.g. "3" for three
		// rows.
		if(cant_notif > 0)
			getJLabelTitle().setText(Labels.requestLblPendingReq.replace("<TOK1>", cant_notif+""));
		else
			getJLabelTitle().setText(Labels.requestLblNoPendingReq);
		
		this.updateVisibility();
	}
	
	private void updateVisibility() {
		// Hiding and reshowing makes Swing lay out and repaint the panel so changed rows appear; a
		// hidden panel is left hidden.
		if(this.isVisible()) {
		    this.setVisible(false);
		    this.setVisible(true);
		}
	}
	
	public void removeRequestFromRequestCategory(ConversationRequest request) {
		requests.remove(request.id);
		
		// The request's row is taken off, the layout is rebuilt and every remaining notification is
		// re-added at consecutive rows 0..n-1 in its original order.
		TableLayout thisLayout = new TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.FILL}});
		thisLayout.setHGap(0);
		thisLayout.setVGap(0);
		// The new layout holds no notification rows; the loop re-adds each kept component with a
		// fresh row constraint.
		getJListNotification().setLayout(thisLayout);
		
		int index = 0;
		
		NotificationListComponent toRemove = null;
		
		ListIterator<NotificationListComponent> it = notifications.listIterator();
		
		while(it.hasNext()) {
			
			NotificationListComponent notif = it.next();
			
			// Ids are compared with equals; with rows A, B, C and B removed, A stays at row 0 and
			// C moves to row 1.
			if(notif.getId().equals(request.id)) {
				toRemove = notif;
				getJListNotification().remove(notif);
			} else {
				thisLayout.insertRow(index, NotificationListComponent.defualt_height);
				getJListNotification().add(notif, "0, " + index);
				index++;
			}
			
		}
		
		// Removed after the loop, since changing the list directly during iteration would break
		// the iterator; if no row matched, toRemove is null and nothing is removed.
		notifications.remove(toRemove);
		
		int cant_notif = notifications.size();
		if(cant_notif > 0)
			getJLabelTitle().setText(Labels.requestLblPendingReq.replace("<TOK1>", cant_notif+""));
		else
			getJLabelTitle().setText(Labels.requestLblNoPendingReq);
		
		this.updateVisibility();
	}
	
	public boolean isRequestInRequestCategory(ConversationRequest request) {
		return requests.containsKey(request.id);
	}
	
	public Collection<ConversationRequest> getAllRequestInRequestCategory() {
		// Returns a new list of the map's values in HashMap iteration order, not display order.
		Collection<ConversationRequest> res = new ArrayList<ConversationRequest>();
		for (Map.Entry<Long, ConversationRequest> e : requests.entrySet()) {
			res.add(e.getValue());
		}
		return res;
	}
}
