package chat.core;

import chat.commands.group.RegisterGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A group, made by name when a user logs in with it; users holds its connected members. It lasts
 * until the server stops. Equal by id.
 */
public class Group {

	final Long id;
	final String name;
	final Set<User> users = new LinkedHashSet<User>();

	Group(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public Collection<User> getUsers() {
		synchronized (ServerEngine.getInstance()) {
			return new ArrayList<User>(users);
		}
	}

	/** The requests to this group that no member has accepted yet. */
	public Collection<Conversation.Request> getPendingRequests() {
		synchronized (ServerEngine.getInstance()) {
			return new ArrayList<Conversation.Request>(ServerEngine.getInstance().requests.pendingOf(this));
		}
	}

	/** A fresh wire copy of this group. */
	RegisterGroup register() {
		RegisterGroup register = new RegisterGroup();
		register.id = id;
		register.name = name;
		register.amountUsers = users.size();
		return register;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Group && id.equals(((Group) other).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return name + " (" + users.size() + ")";
	}
}
