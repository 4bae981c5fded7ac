package chat.gui.client.visual.panels.notification;

/**
 * A notification kept in the connected list after its popup closed. The list shows its title.
 */
public class Notification {

	public String title;
	public String message;

	public Notification(String title, String message) {
		this.title = title;
		this.message = message;
	}

	public String toString() {
		return title;
	}
}
