package chat.core;

/**
 * Masks forbidden words in chat messages (options forbiddenWordsFilterType, forbiddenWordsPath,
 * forbiddenWordsToken, forbiddenRegExp).
 *
 * Not written yet (issue 9): text passes unchanged. Called under the engine's lock.
 */
class WordFilter {

	private final ServerEngine engine;

	WordFilter(ServerEngine engine) {
		this.engine = engine;
	}

	void start() {
	}

	void stop() {
	}

	String filter(String text) {
		return text;
	}
}
