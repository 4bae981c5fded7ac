package chat.gui.client.desktop.frames;

import chat.commands.conversation.NewMessage;
import chat.commands.conversation.request.ConversationRequest;
import chat.gui.client.desktop.Labels;
import chat.gui.client.desktop.panels.ConnectedPanel;

import com.explodingpixels.macwidgets.HudWidgetFactory;
import com.explodingpixels.macwidgets.HudWindow;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * Notifications for incoming requests and broadcast messages.
 */
public class NotificationFrame extends HudWindow {
	public enum NOTIFICATION_TYPE {
		REQUEST, BROADCAST
	};

	private JLabel labelMessage;
	private NotificationFrame prevNotification;
	private boolean closed = false;
	private static final int TIMER_DELAY = 20;
	private static final int INITIAL_DELAY = 5000;
	private int yPos = 100;
	private int yInitial;
	private NotificationFrame instance;
	private Timer timer;
	private ConnectedPanel connectedPanel;
	private static final int rango_sup = 10;
	private String original_title, original_message, from;
	private NOTIFICATION_TYPE type;
	private static final int MAX_CHARS = 30;

	/**
	 * Creates a notification frame with the details of an incoming request.
	 * 
	 * @param prevNotification
	 *            the notification still shown that this one stacks above, or null
	 * @param request
	 *            the incoming request
	 */
	public NotificationFrame(NotificationFrame prevNotification, ConversationRequest request, ConnectedPanel connectedPanel) {

		// Falls back to the account name when the display name is null or empty.
		String name = request.user.displayName;
		if (name == null || name.equals(""))
			name = request.user.name;

		setTitle(Labels.activityNotifTitle1 + " " + name);
		// Only minutes are zero-padded, e.g. 9:05 or 14:30.
		String date = new Date().getHours() + ":" + (new Date().getMinutes() < 10 ? "0" : "") + new Date().getMinutes();
		original_title = date + " " + Labels.activityNotifRequestTitle;
		from = name + " - " + request.group.name;

		original_message = request.title;
		type = NOTIFICATION_TYPE.REQUEST;
		this.connectedPanel = connectedPanel;
		this.prevNotification = prevNotification;
		initialize();
	}

	/**
	 * Creates a notification frame with the details of an incoming broadcast message.
	 * 
	 * @param prevNotification
	 *            the notification still shown that this one stacks above, or null
	 * @param broadcast
	 *            the broadcast message
	 */
	public NotificationFrame(NotificationFrame prevNotification, NewMessage broadcast, ConnectedPanel connectedPanel) {
		String name = broadcast.user.displayName;
		if (name == null || name.equals(""))
			name = broadcast.user.name;

		setTitle(name + " " + Labels.activityNotifTitle2);
		String date = new Date().getHours() + ":" + (new Date().getMinutes() < 10 ? "0" : "") + new Date().getMinutes();
		original_title = date + " " + Labels.activityNotifBroadcastTitle;
		from = Labels.activityNotifFromPre + " " + name;
		original_message = broadcast.message;
		type = NOTIFICATION_TYPE.BROADCAST;
		this.connectedPanel = connectedPanel;
		this.prevNotification = prevNotification;
		initialize();
	}

	public void setTitle(String title) {
		this.getJDialog().setTitle(title);
	}

	public String getTitle() {
		return this.getJDialog().getTitle();
	}

	/**
	 * This method initializes this.
	 */
	private void initialize() {

		this.getJDialog().add(getJLabelMessage());
		this.getJDialog().setSize(220, 120);

		this.getJDialog().setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.getJDialog().setVisible(true);

		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle screenBounds = ge.getMaximumWindowBounds().getBounds();
		int x = (int) screenBounds.getMaxX() - this.getJDialog().getWidth() - 5;
		int y = (int) screenBounds.getMaxY() - this.getJDialog().getHeight();
		// Stacks this notification directly above the previous one. If that would reach within
		// rango_sup px of the top, it starts again at the bottom.
		if (prevNotification != null) {
			y = (int) prevNotification.getJDialog().getBounds().getMinY() - this.getJDialog().getHeight();
			if (y <= rango_sup)
				y = (int) screenBounds.getMaxY() - this.getJDialog().getHeight();
		}
		this.getJDialog().setLocation(x, y);
		this.getJDialog().setAlwaysOnTop(true);

		this.getJDialog().addWindowListener(new WindowListener() {

			public void windowOpened(WindowEvent e) {
			}

			public void windowIconified(WindowEvent e) {
			}

			public void windowDeiconified(WindowEvent e) {
			}

			public void windowDeactivated(WindowEvent e) {
			}

			public void windowClosing(WindowEvent e) {
			}

			// Reached without closed set only when the user dismisses the window, since the timer
			// and close() set closed before disposing. Only then is the full message shown in a
			// dialog.
			public void windowClosed(WindowEvent e) {
				if (!closed) {
					close();
					JOptionPane.showMessageDialog(null,
							"<html>" + escapeHtml(original_message).replace("\n", "<br>") + "</html>", original_title,
							JOptionPane.INFORMATION_MESSAGE);
				}
			}

			public void windowActivated(WindowEvent e) {
			}

		});

		// The sliding offset starts at 0 from the computed y position.
		yPos = 0;
		yInitial = y;
		instance = this;
		// After a 5000 ms delay, every 20 ms the window moves down 1 px and loses 1 px of height.
		// At 120 px tall it vanishes after about 120 ticks, roughly 2.4 s. close() stops the
		// timer.
		timer = new Timer(TIMER_DELAY, new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (!instance.closed) {
					yPos++;
					instance.getJDialog().setBounds(instance.getJDialog().getBounds().x, yInitial + yPos,
							instance.getJDialog().getBounds().width, instance.getJDialog().getBounds().height - 1);
					if (instance.getJDialog().getBounds().height <= 0) {
						instance.close();
						instance.getJDialog().dispose();
					}
				}
			}
		});
		timer.setInitialDelay(INITIAL_DELAY);
		timer.start();
	}

	/**
	 * This method initializes jLabelMessage
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelMessage() {
		if (labelMessage == null) {
			String[] msg_split = original_message.split("\n");
			// Keeps at most MAX_CHARS = 30 characters of the first line only, and appends "..." when
			// something was cut.
			boolean cut = msg_split.length > 1 || msg_split[0].length() > MAX_CHARS;
			String msg = msg_split[0].substring(0, Math.min(msg_split[0].length(), MAX_CHARS)) + (cut ? "..." : "");
			msg = "<html><center>" + escapeHtml(msg) + "</center></html>";
			labelMessage = HudWidgetFactory.createHudLabel(msg);
			labelMessage.setBounds(24, 33, 211, 40);
			labelMessage.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return labelMessage;
	}

	/**
	 * Encodes plain text so that it is shown literally inside HTML content.
	 * 
	 * @param text
	 *            the plain text
	 * @return the encoded text
	 */
	private static String escapeHtml(String text) {
		// Message text goes inside "<html>" labels, which Swing renders as HTML, so markup
		// characters must become entities to show literally. Null text throws.
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Sets the instance of this class (needed for the timer)
	 * 
	 * @param notification
	 */
	public void setInstance(NotificationFrame notification) {
		this.instance = notification;
	}

	/**
	 * Obtains the previous notification to this
	 * 
	 * @return previous notification
	 */
	public NotificationFrame getPreviousNotification() {
		// Skips notifications that are no longer visible; returns null if none is.
		NotificationFrame last = prevNotification;
		while ((last != null) && (!last.getJDialog().isVisible())) {
			last = last.prevNotification;
		}

		return last;
	}

	/**
	 * Sets closed first and stops the timer so that the timer and the windowClosed listener stop
	 * acting. The notification is then recorded in the activity list under its type.
	 */
	public void close() {
		closed = true;
		timer.stop();
		this.getJDialog().setVisible(false);
		switch (type) {
		case BROADCAST:
			connectedPanel.getActivityListPanel().addNotificationActivity(original_title, from, original_message);
			break;
		case REQUEST:
			connectedPanel.getActivityListPanel().addRequestActivity(original_title, from, original_message);
			break;
		}
	}

}
