package chat.commands.conversation;

import chat.commands.user.RegisterUser;

import java.io.Serializable;

/**
 * One line of a conversation, or a broadcast. type: 0 chat text, 1 user joined, 2 user left,
 * 3 inactivity warning, 1001-1006 file offered, accepted, cancelled, completed, in progress, failed
 * (extraId is then the transfer id and message the file name). user is the author of the event.
 * block is set on blocking broadcasts.
 */
public class NewMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TEXT = 0;
	public static final int JOINED = 1;
	public static final int LEFT = 2;
	public static final int INACTIVITY_WARNING = 3;
	public static final int FILE_OFFERED = 1001;
	public static final int FILE_ACCEPTED = 1002;
	public static final int FILE_CANCELLED = 1003;
	public static final int FILE_COMPLETED = 1004;
	public static final int FILE_PROGRESS = 1005;
	public static final int FILE_ERROR = 1006;

	public String message;
	public RegisterUser user;
	public int type;
	public Long extraId;
	public boolean block;
}
