package chat.commands.conversation.request;

import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;

import java.io.Serializable;

/**
 * A pending request of user for a conversation with one of group's members. Equal by id.
 */
public class ConversationRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	public Long id;
	public RegisterGroup group;
	public RegisterUser user;
	public String title;

	@Override
	public boolean equals(Object other) {
		return other instanceof ConversationRequest && id != null && id.equals(((ConversationRequest) other).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * The row text of the window client's requests list, e.g. "bob @ sales: prices".
	 */
	@Override
	public String toString() {
		return (user != null ? user.name : "?") + " @ " + (group != null ? group.name : "?") + (title != null && title.length() > 0 ? ": " + title : "");
	}
}
