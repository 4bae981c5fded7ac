package chat.commands.user;

import java.io.Serializable;

/**
 * A user's status: the code (0 available/online, 1 not available, 2 away, 3 busy; the server passes
 * the code on unchanged) and an optional text, null meaning none.
 */
public class UserStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The user's id. */
	public Long id;
	public int status;
	public String message;

	public UserStatus(Long id, int status, String message) {
		this.id = id;
		this.status = status;
		this.message = message;
	}
}
