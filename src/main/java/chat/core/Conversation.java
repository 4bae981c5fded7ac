package chat.core;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A conversation: its members and messages while it runs. A conversation read back from storage
 * (search results) has no members or messages. Equal by id.
 */
public class Conversation {

	/**
	 * A request of user for a conversation with a member of group: a new one, or (conversationId set)
	 * to join that conversation, leaving it when transfer is set. Equal by id.
	 */
	public static class Request {

		final Long id;
		final Group group;
		final User user;
		final String title;
		final Long conversationId;
		final boolean transfer;
		final long timeCreated = System.currentTimeMillis();

		Request(Long id, Group group, User user, String title, Long conversationId, boolean transfer) {
			this.id = id;
			this.group = group;
			this.user = user;
			this.title = title;
			this.conversationId = conversationId;
			this.transfer = transfer;
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof Request && id.equals(((Request) other).id);
		}

		@Override
		public int hashCode() {
			return id.hashCode();
		}

		@Override
		public String toString() {
			return user.name + " @ " + group.name + (title.length() > 0 ? ": " + title : "") + " #" + id;
		}
	}

	final Long id;
	final String title;
	final long timeCreated;
	final List<User> members = new ArrayList<User>();
	final List<Message> messages = new ArrayList<Message>();
	/** The group whose request opened it; null for a conversation between users. */
	Group group;
	/** Where storage keeps it; null when it is not stored. */
	String fileLocation;
	/** When the last message was sent (ms). */
	long lastActivity;

	Conversation(Long id, String title, long timeCreated) {
		this.id = id;
		this.title = title == null ? "" : title;
		this.timeCreated = timeCreated;
		this.lastActivity = timeCreated;
	}

	public Long getId() {
		return id;
	}

	public Collection<User> getMembers() {
		synchronized (ServerEngine.getInstance()) {
			return new ArrayList<User>(members);
		}
	}

	public Collection<Message> getMessages() {
		synchronized (ServerEngine.getInstance()) {
			return new ArrayList<Message>(messages);
		}
	}

	public String getTitle() {
		return title;
	}

	public long getTimeCreated() {
		return timeCreated;
	}

	public String getTimeCreatedAsString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeCreated));
	}

	public String getFileLocation() {
		return fileLocation;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Conversation && id.equals(((Conversation) other).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return "#" + id + (title.length() > 0 ? " " + title : "") + " (" + getTimeCreatedAsString() + ")";
	}
}
