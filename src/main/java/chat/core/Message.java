/*
 * Holds one conversation line stamped with its creation time, which toString renders as a log row.
 */
package chat.core;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One line of a conversation as the server keeps it; type as in NewMessage.
 */
public class Message {

	final User user;
	final String text;
	final int type;
	final long time;

	Message(User user, String text, int type) {
		this.user = user;
		this.text = text;
		this.type = type;
		this.time = System.currentTimeMillis();
	}

	@Override
	public String toString() {
		String line;
		switch (type) {
			case 0:
				line = ": " + text;
				break;
			case 1:
				line = " joined";
				break;
			case 2:
				line = " left";
				break;
			case 3:
				line = " (inactivity warning)";
				break;
			default:
				// Unknown types show their code and text, e.g. type 7 with "hi" gives " [7] hi".
				line = " [" + type + "] " + text;
		}
		return new SimpleDateFormat("HH:mm:ss").format(new Date(time)) + " " + user.name + line;
	}
}
