package chat.commands.user;

import java.io.Serializable;

/**
 * A user as the clients see it. Sent by the client to log in (without id) and by the server in every
 * users snapshot, where status is never null. Equal by id, so the client lists keep their entries
 * across snapshots.
 */
public class RegisterUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String[] STATUS_NAMES = {"Available", "Not available", "Away", "Busy"};

	public Long id;
	public String name;
	public String displayName;
	public String clientName;
	public UserStatus status;
	public boolean acceptsBroadcastMessages;
	public String[] groupsNames;
	public boolean visible = true;

	public RegisterUser(String name, String displayName, String clientName, Long id) {
		this.name = name;
		this.displayName = displayName;
		this.clientName = clientName;
		this.id = id;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof RegisterUser && id != null && id.equals(((RegisterUser) other).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * The row text of the window client's lists, e.g. "Alice Sample (Away: at lunch)".
	 */
	@Override
	public String toString() {
		String text = displayName != null && displayName.trim().length() > 0 ? displayName : name;
		if (status != null) {
			String state = status.status >= 0 && status.status < STATUS_NAMES.length ? STATUS_NAMES[status.status] : "" + status.status;
			if (status.message != null && status.message.length() > 0) {
				state += ": " + status.message;
			}
			text += " (" + state + ")";
		}
		return text;
	}
}
