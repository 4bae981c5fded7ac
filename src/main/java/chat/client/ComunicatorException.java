package chat.client;

/**
 * A failure of a Comunicator operation. The message is meant for the user; the code tells the kind.
 */
public class ComunicatorException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The server can't be reached, or the connection broke. */
	public static final int CONNECTION = -1;
	/** The server refused the command; the message says why. */
	public static final int REFUSED = -2;
	/** There is no session: not logged in, or logged out. */
	public static final int NOT_CONNECTED = -3;
	/** Reading or writing a local file failed (used by the clients' file helpers). */
	public static final int FILE = -4;
	/** The server didn't answer in time. */
	public static final int TIMEOUT = -5;

	private final int code;

	public ComunicatorException(int code, Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
		this.code = code;
	}

	public ComunicatorException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
