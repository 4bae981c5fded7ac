package chat.core;

/**
 * Watches for silence: a conversation without messages gets a warning line (engine.event with
 * NewMessage.INACTIVITY_WARNING) after conversationInactivityWarningTime and is closed
 * (engine.closeConversation) after conversationInactivityTime; a client that sent nothing for
 * ServerEngine.USER_TIME_FOR_INACTIVE is treated as gone (user.disconnect()). The times it reads are
 * Conversation.lastActivity and User.lastActivity, which the engine keeps.
 *
 * Not written yet (issue 9). A timer must take the engine's lock (synchronized (engine)).
 */
class Inactivity {

	private final ServerEngine engine;

	Inactivity(ServerEngine engine) {
		this.engine = engine;
	}

	void start() {
	}

	void stop() {
	}
}
