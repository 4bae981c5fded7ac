package chat.core;

/**
 * The server's log lines (options logToConsole, logger).
 *
 * Not written yet (issue 9): the lines are dropped.
 */
class ServerLog {

	private final ServerEngine engine;

	ServerLog(ServerEngine engine) {
		this.engine = engine;
	}

	void start() {
	}

	void stop() {
	}

	void log(String text) {
	}
}
