package chat.gui.client.desktop.components;

/**
 * The visual client's notification item: a title, shown as the list label, and a message.
 */
public class Notification extends chat.gui.client.visual.panels.notification.Notification {

	public Notification(String title, String message) {
		super(title, message);
	}
}
