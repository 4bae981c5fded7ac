package chat.core;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The server's log lines (options logToConsole, logger): each line goes to System.out when
 * logToConsole is set (the control window shows System.out in its log area) and to the logger when
 * one is given. Both options are read at each line, so a change takes effect at once.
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
		ServerEngine.Options options = engine.options();
		if (options.logToConsole) {
			System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + text);
		}
		if (options.logger != null) {
			options.logger.info(text);
		}
	}
}
