package chat.core;

import java.util.Date;

/**
 * Saving the conversations (options saveChats, saveChatsAt), their index (indexChats,
 * indexChatsAt) and the searches over them. A stored conversation sets Conversation.fileLocation;
 * search results are Conversation objects made from what is stored.
 *
 * Not written yet (issue 9): nothing is stored and searches find nothing. The conversation
 * methods are called under the engine's lock.
 */
class Storage {

	private final ServerEngine engine;

	Storage(ServerEngine engine) {
		this.engine = engine;
	}

	void start() {
	}

	void stop() {
	}

	void conversationStarted(Conversation conversation) {
	}

	/** Every line, chat text and events (joined, left, files), in order. */
	void messageAdded(Conversation conversation, Message message) {
	}

	/** The conversation ended, or the server stops. */
	void conversationClosed(Conversation conversation) {
	}

	/** Null when nothing matches. */
	SearchResult search(String query, Integer start, Integer max) {
		return null;
	}

	/** Null when nothing matches. */
	SearchResult search(String query, String title, Date from, Date to, String user, String group, Integer max) {
		return null;
	}

	String getContent(String location) {
		return null;
	}
}
