/*
 * Keeps a vertical feed of activity entries (requests, broadcasts and conversations) in a dark
 * panel under a right-aligned clear-all label. Each add method builds a NotificationListComponent
 * whose action opens an ActivityDialog on the main frame. It then appends the entry to the shared
 * static list, inserts a layout row at the last list index and places the entry in that row. The
 * list's size is the row counter, so appending to it must come before addNotificationToJPanel.
 * Clearing empties both the list and the panel and rebuilds a single fill row.
 */
package chat.gui.client.desktop.panels;

import chat.gui.client.desktop.Labels;
import chat.gui.client.desktop.components.ActivityDialog;
import chat.gui.client.desktop.components.NotificationListComponent;
import chat.gui.client.desktop.frames.MainFrame;

import com.explodingpixels.macwidgets.HudWidgetFactory;
import com.explodingpixels.macwidgets.MacWidgetFactory;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ActivityListPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JScrollPane jScrollPane = null;
	private JPanel jListActivity = null;
	private JLabel jLabelTitle = null;
	
	// ArrayList to hold notifications
	private static List<NotificationListComponent> notifications = null;

	public ActivityListPanel() {
		// The static list is replaced on every construction, so the static appendMessage only
		// reaches entries added through the most recently built panel.
		notifications = new ArrayList<NotificationListComponent>();
		this.initialize();
	}
	
	private void initialize() {
		// Two columns: a fill column and a 150-pixel column for the clear-all label. Two rows: a
		// 12-pixel title row (05.0 + 7.0) and a fill row, where the scroll pane spans both columns
		// ("0, 1, 1, 1").
		double size[][] = {{TableLayout.FILL, 150.0},
				{05.0 + 7.0, TableLayout.FILL}};
		TableLayout thisLayout = new TableLayout(size);
		thisLayout.setHGap(2); 
		thisLayout.setVGap(2); 	
		setLayout(thisLayout);		
		setBackground(new Color(62,62,62));
		
		add(getJLabelTitle(), "1, 0");
		add(getJScrollPane(), "0, 1, 1, 1");
	}
	
	private JLabel getJLabelTitle() {
		
		if(jLabelTitle == null) {
			jLabelTitle = HudWidgetFactory.createHudLabel(Labels.activityLblClearAll);
			jLabelTitle.setHorizontalAlignment(JLabel.RIGHT);
			// The clear runs on mouse release rather than click, and entering or exiting swaps in
			// underlined HTML text so the label reads like a link.
			jLabelTitle.addMouseListener(new MouseListener() {

				public void mouseReleased(MouseEvent e) {					
					clearAllNotifications();
				}
				
				public void mousePressed(MouseEvent e) {}				
				public void mouseExited(MouseEvent e) {
					ActivityListPanel.this.jLabelTitle.setText(Labels.activityLblClearAll);
				}					
				public void mouseEntered(MouseEvent e) {
					ActivityListPanel.this.jLabelTitle.setText("<html><u>"+Labels.activityLblClearAll+"</u></html>");
				}
				public void mouseClicked(MouseEvent e) {}
			});
		}
		
		return jLabelTitle;
	}
	
	private JScrollPane getJScrollPane() {
		
		if(jScrollPane == null) {
			jScrollPane = MacWidgetFactory.createSourceListScrollPane(getJListActivity());			
		}		
		return jScrollPane;
	}
	
	private JPanel getJListActivity() {
		
		if(jListActivity == null) {
			// Built lazily, so initialize can add the scroll pane before anything else has touched
			// this panel; rows are added later by addNotificationToJPanel.
			jListActivity = new JPanel();
			
			// 1 column and 1 row
			double size[][] = {{TableLayout.FILL},
					{TableLayout.FILL}};
			TableLayout thisLayout = new TableLayout(size);
			thisLayout.setHGap(0); 
			thisLayout.setVGap(0); 	
			
			jListActivity.setLayout(thisLayout);
			jListActivity.setBackground(new Color(63,63,63));
		}
		
		return jListActivity;
	}
	
	public void addRequestActivity(String title, String from, String message) {	
		// Request and broadcast entries differ only in their NotificationType; both dialogs show
		// the sender, a line break, then the message.
		NotificationListComponent notif = new NotificationListComponent(title, from, message, NotificationListComponent.NotificationType.REQUEST);
		notif.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				final NotificationListComponent src = (NotificationListComponent)e.getSource();
				String str = src.getFrom() + "\n" + src.getMessage();
				ActivityDialog ad = new ActivityDialog(MainFrame.getInstance(), src.getTitle(), str);
				ad.setVisible(true);
			}
		});
		notifications.add(notif);
		
		
		this.addNotificationToJPanel(notif);
	}
	
	public void addNotificationActivity(String title, String from, String message) {
		
		NotificationListComponent notif = new NotificationListComponent(title, from, message, NotificationListComponent.NotificationType.BROADCAST);
		notif.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				final NotificationListComponent src = (NotificationListComponent)e.getSource();
				
				String str = src.getFrom() + "\n" + src.getMessage();
				ActivityDialog ad = new ActivityDialog(MainFrame.getInstance(), src.getTitle(), str);
				ad.setVisible(true);
			}
		});
		notifications.add(notif);
		
		this.addNotificationToJPanel(notif);
	}
	
	/**
	 * Unlike the other two adders, this returns the entry so the caller can later pass it to
	 * appendMessage; its dialog shows the from field under "Title" and the message under
	 * "Participants".
	 */
	public NotificationListComponent addConversationActivity(String title,String from, String message) {
		NotificationListComponent notif = new NotificationListComponent(title, from, message, NotificationListComponent.NotificationType.CONVERSATION);
		notif.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				final NotificationListComponent src = (NotificationListComponent)e.getSource();
				
				String str = "Title: " + src.getFrom() + "\n";
				str += "Participants: " + src.getMessage() + "\n";
				
				ActivityDialog ad = new ActivityDialog(MainFrame.getInstance(), src.getTitle(), str);
				ad.setVisible(true);
			}
		});
		notifications.add(notif);
		
		this.addNotificationToJPanel(notif);
		return notif;
	}
	
	/**
	 * Expects the entry to be in notifications already. With n entries, a row of the component's
	 * default height is inserted at index n-1 and the entry placed in column 0 of that row. For
	 * example, the first entry goes into row 0, pushing the initial fill row down to index 1,
	 * where it takes up the space left below the entries.
	 */
	private void addNotificationToJPanel(NotificationListComponent notification) {
		
		// Add extra row to the table layout
		((TableLayout)getJListActivity().getLayout()).insertRow(notifications.size()-1, NotificationListComponent.defualt_height);
		
		// Add the notification to the panel
		getJListActivity().add(notification, "0, "+(notifications.size()-1));
		
		updateVisibility();
	}
		
	// Toggles visibility to force the panel to refresh
	private void updateVisibility() {
		// A hidden panel is left hidden, so this refresh never shows it.
		if( this.isVisible() ) {
			this.setVisible(false);
			this.setVisible(true);
		}
	}
	
	/**
	 * Matches by reference, so a component no longer in the list (for instance after a clear) gets
	 * no appended text.
	 */
	public static void appendMessage(NotificationListComponent notif, String message) {
		for(NotificationListComponent notification : notifications) {
			if(notif == notification)
				notification.appendMessage(message);
		}		
	}
		
	private void clearAllNotifications() {
		// With no notifications nothing is reset; otherwise the rows are taken off and the layout
		// goes back to one fill row so new rows start again at index 0.
		if(notifications.size() > 0) {					
			getJListActivity().removeAll();
			
			// Reset to a single column, single row layout
			double size[][] = {{TableLayout.FILL},
					{TableLayout.FILL}};
			TableLayout thisLayout = new TableLayout(size);
			thisLayout.setHGap(0); 
			thisLayout.setVGap(0); 	
			getJListActivity().setLayout(thisLayout);
			
			notifications.clear();			
			updateVisibility();
		}		
	}
	
}
