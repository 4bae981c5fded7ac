package chat.core;

import java.net.Socket;

/**
 * File transfers between the members of a conversation: the offers, accepts and cancels that come
 * as commands, and the data over the transfer port. The members follow a transfer through
 * engine.event(conversation, uploader, NewMessage.FILE_*, fileName, transferId).
 *
 * Not written yet (issue 8): offers are refused. The command methods are called under the engine's
 * lock; handle runs on a transfer-port thread without it.
 */
class Transfers {

	private final ServerEngine engine;

	Transfers(ServerEngine engine) {
		this.engine = engine;
	}

	void start() {
	}

	/** The server stops: end the transfers. */
	void stop() {
	}

	/** user offers fileName to the conversation; returns the transfer id. */
	Long offer(User user, Conversation conversation, String fileName) {
		throw new IllegalArgumentException("File transfer is not available on this server.");
	}

	void accept(User user, Conversation conversation, Long transferId, String fileName) {
		throw new IllegalArgumentException("File transfer is not available on this server.");
	}

	void cancel(User user, Conversation conversation, Long transferId, String fileName) {
		throw new IllegalArgumentException("File transfer is not available on this server.");
	}

	/** user has left the conversation. */
	void userLeft(Conversation conversation, User user) {
	}

	/**
	 * Serves one connection to the transfer port, on its own thread (counted by
	 * NetworkServer.getTransferThreadsCount); the socket is closed when this returns.
	 */
	void handle(Socket socket) {
	}
}
