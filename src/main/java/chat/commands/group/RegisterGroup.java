package chat.commands.group;

import java.io.Serializable;

/**
 * A group as the clients see it; amountUsers counts its connected members. Equal by id.
 */
public class RegisterGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	public Long id;
	public String name;
	public int amountUsers;

	@Override
	public boolean equals(Object other) {
		return other instanceof RegisterGroup && id != null && id.equals(((RegisterGroup) other).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * The row text of the window client's lists, e.g. "sales (3)".
	 */
	@Override
	public String toString() {
		return name + " (" + amountUsers + ")";
	}
}
