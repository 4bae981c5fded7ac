package chat.commands;

import java.io.Serializable;

/**
 * The envelope of everything that travels over the command connection, in both directions, as a
 * serialized object. type names the command or event; args are its arguments, listed at each type.
 * A client command with a seq other than 0 is answered with REPLY (args: the result, if any) or
 * ERROR (args: the reason) carrying the same seq; seq 0 asks for no answer.
 */
public class Command implements Serializable {

	private static final long serialVersionUID = 1L;

	// Client to server.
	/** args: RegisterUser (name, displayName, clientName, acceptsBroadcastMessages, groupsNames, visible). Reply: user id (null: refused), keep-alive period in ms. */
	public static final int LOGIN = 1;
	/** No args, no answer; only marks the client as alive. */
	public static final int PING = 2;
	/** args: Integer status, String message. */
	public static final int STATUS = 3;
	/** args: String title, Long userId. Reply: conversation id. */
	public static final int START_CONVERSATION = 4;
	/** args: Long conversationId, Long userId. */
	public static final int JOIN_CONVERSATION = 5;
	/** args: Long conversationId, Long userId. */
	public static final int TRANSFER_CONVERSATION = 6;
	/** args: Long conversationId. */
	public static final int QUIT_CONVERSATION = 7;
	/** args: Long conversationId, String text. */
	public static final int MESSAGE = 8;
	/** args: String text, ArrayList&lt;Long&gt; userIds, ArrayList&lt;Long&gt; groupIds, Boolean block. */
	public static final int BROADCAST = 9;
	/** args: String title, Long groupId, Long conversationId (null: a new conversation), Boolean transfer. Reply: request id. */
	public static final int REQUEST = 20;
	/** args: Long groupId, Long requestId. */
	public static final int ACCEPT_REQUEST = 21;
	/** args: Long conversationId, String fileName. Reply: transfer id. */
	public static final int FILE_OFFER = 30;
	/** args: Long conversationId, Long transferId, String fileName. */
	public static final int FILE_ACCEPT = 31;
	/** args: Long conversationId, Long transferId, String fileName. */
	public static final int FILE_CANCEL = 32;

	// Server to client.
	public static final int REPLY = 100;
	/** args: String reason. */
	public static final int ERROR = 101;
	/** args: ArrayList&lt;RegisterUser&gt;, every visible connected user, the receiver included. */
	public static final int USERS = 110;
	/** args: ArrayList&lt;RegisterGroup&gt;. */
	public static final int GROUPS = 111;
	/** args: ArrayList&lt;ConversationRequest&gt;, the requests the receiver may accept. */
	public static final int REQUESTS = 112;
	/** args: Long conversationId, String title. */
	public static final int NEW_CONVERSATION = 113;
	/** args: Long conversationId, ArrayList&lt;RegisterUser&gt; members. */
	public static final int MEMBERS = 114;
	/** args: Long conversationId, NewMessage. */
	public static final int CONVERSATION_MESSAGE = 115;
	/** args: NewMessage. */
	public static final int BROADCAST_MESSAGE = 116;
	/** args: Long keep-alive period in ms; the server's user inactivity time has changed. */
	public static final int KEEP_ALIVE = 117;

	public int type;
	public long seq;
	public Object[] args;

	public Command(int type, Object... args) {
		this.type = type;
		this.args = args;
	}

	public Object arg(int index) {
		return args != null && index < args.length ? args[index] : null;
	}
}
