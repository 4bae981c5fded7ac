package chat.core;

import chat.commands.conversation.request.ConversationRequest;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Group conversation requests: ring strategies, no-answer actions, limits and the unattended-request
 * log (options ringStrategy, ringTime, noAnswer*, maxConcurrentGroupChats, maxUnattededGroupChats,
 * doUnattendedRequestLog, unattendedRequestLogPath).
 *
 * Not written yet (issue 7): requests are refused. Every method is called under the engine's lock;
 * timers must take that lock (synchronized (engine)) before touching anything. The engine offers
 * openConversation(title, group, members...), join, leave, pushRequests() / pushRequests(user),
 * getGroupByName, users(), options() and log(text).
 */
class Requests {

	private final ServerEngine engine;

	Requests(ServerEngine engine) {
		this.engine = engine;
	}

	/** The server starts, with engine.options() set. */
	void start() {
	}

	/** The server stops: end the timers and forget the requests. */
	void stop() {
	}

	/**
	 * user asks group for a conversation titled title (never null); with conversation set, the
	 * acceptor joins that one instead, and with transfer the user then leaves it. Returns the
	 * request id.
	 */
	Long request(User user, Group group, String title, Conversation conversation, boolean transfer) {
		throw new IllegalArgumentException("Group conversation requests are not available on this server.");
	}

	/** user accepts request requestId of group (null if there is no such group). */
	void accept(User user, Group group, Long requestId) {
		throw new IllegalArgumentException("Group conversation requests are not available on this server.");
	}

	/** The requests that user may accept now, as sent to its client (fresh objects). */
	ArrayList<ConversationRequest> pendingFor(User user) {
		return new ArrayList<ConversationRequest>();
	}

	/** The requests to group that wait for a member (the inspect window's list). */
	Collection<Conversation.Request> pendingOf(Group group) {
		return new ArrayList<Conversation.Request>();
	}

	/** user has logged in and joined its groups (a new member to ring). */
	void userLoggedIn(User user) {
	}

	/** user is gone, after leaving its conversations and groups (its own requests end). */
	void userLoggedOut(User user) {
	}

	/** The live options' noAnswerActionMessage, noAnswerActionGroup (and type) changed. */
	void updateNoAnswerParams() {
	}

	/** The live options' maxConcurrentGroupChats changed. */
	void updateMaxConcurrentGroupConversationPerUser() {
	}
}
