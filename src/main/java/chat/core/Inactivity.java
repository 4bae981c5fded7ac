package chat.core;

import chat.commands.Command;
import chat.commands.conversation.NewMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches for silence: a conversation without messages gets a warning line (engine.event with
 * NewMessage.INACTIVITY_WARNING, about its first member) after conversationInactivityWarningTime
 * and is closed (engine.closeConversation) after conversationInactivityTime; a client that sent
 * nothing for ServerEngine.USER_TIME_FOR_INACTIVE is treated as gone (user.disconnect()); when that
 * time changes, the clients are sent their new keep-alive period (Command.KEEP_ALIVE). The times
 * it reads are Conversation.lastActivity and User.lastActivity, which the engine keeps. The times
 * are read at each check, a few times a second; 0 or less turns that check off.
 */
class Inactivity {

	private static final long CHECK_EVERY = 200;

	private final ServerEngine engine;
	private Timer timer;
	/** The conversations warned, with the lastActivity they were warned for. */
	private final Map<Conversation, Long> warned = new HashMap<Conversation, Long>();
	/** The user inactivity time the clients' keep-alive period was given for. */
	private long keepAliveFor;

	Inactivity(ServerEngine engine) {
		this.engine = engine;
	}

	/** The keep-alive period (ms) that a client is given for the user inactivity time. */
	static long keepAlive() {
		return ServerEngine.USER_TIME_FOR_INACTIVE > 0 ? Math.max(1000, ServerEngine.USER_TIME_FOR_INACTIVE / 3) : 30000;
	}

	void start() {
		final Timer timer = new Timer("Chat-Inactivity", true);
		this.timer = timer;
		warned.clear();
		keepAliveFor = ServerEngine.USER_TIME_FOR_INACTIVE;
		timer.schedule(new TimerTask() {
			public void run() {
				synchronized (engine) {
					try {
						if (Inactivity.this.timer == timer) {
							check(System.currentTimeMillis());
						}
					} catch (RuntimeException e) {
						// Keeps the timer alive for the next check.
						engine.log("Inactivity check failed: " + e);
					}
				}
			}
		}, CHECK_EVERY, CHECK_EVERY);
	}

	void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void check(long now) {
		ServerEngine.Options options = engine.options();
		warned.keySet().retainAll(engine.conversations());
		for (Conversation conversation : new ArrayList<Conversation>(engine.conversations())) {
			long silent = now - conversation.lastActivity;
			if (options.conversationInactivityTime > 0 && silent >= options.conversationInactivityTime) {
				engine.log("Conversation " + conversation + " closed after " + silent / 1000 + " s without messages.");
				engine.closeConversation(conversation);
			} else if (options.conversationInactivityWarningTime > 0 && silent >= options.conversationInactivityWarningTime
					&& !Long.valueOf(conversation.lastActivity).equals(warned.get(conversation)) && !conversation.members.isEmpty()) {
				warned.put(conversation, conversation.lastActivity);
				engine.event(conversation, conversation.members.get(0), NewMessage.INACTIVITY_WARNING, "No messages for " + silent / 1000 + " s.", null);
			}
		}
		long userTime = ServerEngine.USER_TIME_FOR_INACTIVE;
		if (userTime != keepAliveFor) {
			// Each client takes its new period and has the new time from now to send it.
			keepAliveFor = userTime;
			for (User user : engine.users()) {
				user.lastActivity = now;
				user.send(new Command(Command.KEEP_ALIVE, keepAlive()));
			}
		}
		if (userTime > 0) {
			for (User user : new ArrayList<User>(engine.users())) {
				if (now - user.lastActivity >= userTime) {
					engine.log("User " + user + " sent nothing for " + (now - user.lastActivity) / 1000 + " s; disconnected.");
					user.disconnect();
				}
			}
		}
	}
}
