package chat.core;

import chat.commands.Command;
import chat.commands.user.RegisterUser;
import chat.commands.user.UserStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A connected user. The engine changes it under its lock; the getters answer with copies. Equal by
 * id.
 */
public class User {

	final Long id;
	final String name;
	final String displayName;
	final String clientName;
	final boolean acceptsBroadcastMessages;
	final boolean visible;
	int status;
	String statusMessage;
	final Set<Group> groups = new LinkedHashSet<Group>();
	final Set<Conversation> conversations = new LinkedHashSet<Conversation>();
	/** When the client last sent anything (ms). */
	volatile long lastActivity = System.currentTimeMillis();
	/** When the user last entered a conversation (ms), 0 if never. */
	long lastConversationTime;
	private final ClientHandler handler;

	User(Long id, RegisterUser register, ClientHandler handler) {
		this.id = id;
		this.name = register.name.trim();
		this.displayName = register.displayName;
		this.clientName = register.clientName;
		this.acceptsBroadcastMessages = register.acceptsBroadcastMessages;
		this.visible = register.visible;
		this.handler = handler;
	}

	public Long getId() {
		return id;
	}

	public Collection<Group> getGroups() {
		synchronized (ServerEngine.getInstance()) {
			return new ArrayList<Group>(groups);
		}
	}

	public Collection<Conversation> getConversations() {
		synchronized (ServerEngine.getInstance()) {
			return new ArrayList<Conversation>(conversations);
		}
	}

	/** Queues a command for this user's client; never blocks. */
	void send(Command command) {
		handler.send(command);
	}

	/** Ends this user's connection; the engine then logs the user out. */
	void disconnect() {
		handler.close();
	}

	/** A fresh wire copy of this user. */
	RegisterUser register() {
		RegisterUser register = new RegisterUser(name, displayName, clientName, id);
		register.status = new UserStatus(id, status, statusMessage);
		register.acceptsBroadcastMessages = acceptsBroadcastMessages;
		register.visible = visible;
		register.groupsNames = new String[groups.size()];
		int index = 0;
		for (Group group : groups) {
			register.groupsNames[index++] = group.name;
		}
		return register;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof User && id.equals(((User) other).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return name + (displayName != null && displayName.length() > 0 && !displayName.equals(name) ? " (" + displayName + ")" : "") + " #" + id;
	}
}
