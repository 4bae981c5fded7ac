package chat.core;

import chat.commands.Command;
import chat.commands.conversation.NewMessage;
import chat.commands.conversation.request.ConversationRequest;
import chat.commands.user.RegisterUser;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Group conversation requests: ring strategies, no-answer actions, limits and the unattended-request
 * log (options ringStrategy, ringTime, noAnswer*, maxConcurrentGroupChats, maxUnattededGroupChats,
 * doUnattendedRequestLog, unattendedRequestLogPath).
 *
 * A request waits until a member of its group accepts it. The members it is offered to (rung) follow
 * the ring strategy among the eligible ones: connected members of the group other than the requester,
 * not in the conversation already and below maxConcurrentGroupChats group conversations. A tick,
 * every TICK ms, re-applies the live options: it moves the round-robin ring on, fires the no-answer
 * action, drops requests whose conversation ended, and sends each client its list when it changed.
 *
 * Every method is called under the engine's lock; the tick takes that lock.
 */
class Requests {

	static final long TICK = 100;

	/** A waiting request and its ring. */
	private static class Waiting {
		/** Replaced by a copy with the new group when the request moves. */
		Conversation.Request request;
		/** When it entered its group: the no-answer clock (ms). */
		long since;
		/** When the round-robin ring last moved (ms). */
		long rungAt;
		final Set<User> ringing = new LinkedHashSet<User>();
	}

	private final ServerEngine engine;
	private final Map<Long, Waiting> waiting = new LinkedHashMap<Long, Waiting>();
	/** The member each group's round-robin rang last. */
	private final Map<Group, User> lastRung = new HashMap<Group, User>();
	/** The request ids each client was sent last. */
	private final Map<User, Set<Long>> shown = new HashMap<User, Set<Long>>();
	/** Conversations that members entered through a group request (they count as group conversations). */
	private final Set<Long> groupConversations = new HashSet<Long>();
	private final Random random = new Random();
	private Timer timer;

	Requests(ServerEngine engine) {
		this.engine = engine;
	}

	/** The server starts, with engine.options() set. */
	void start() {
		final Timer started = new Timer("Chat-Requests", true);
		timer = started;
		started.schedule(new TimerTask() {
			public void run() {
				synchronized (engine) {
					if (timer == started) {
						refresh();
					}
				}
			}
		}, TICK, TICK);
	}

	/** The server stops: end the timers and forget the requests. */
	void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		for (Waiting entry : new ArrayList<Waiting>(waiting.values())) {
			end(entry, "the server stopped");
		}
		lastRung.clear();
		shown.clear();
		groupConversations.clear();
	}

	/**
	 * user asks group for a conversation titled title (never null); with conversation set, the
	 * acceptor joins that one instead, and with transfer the user then leaves it. Returns the
	 * request id.
	 */
	Long request(User user, Group group, String title, Conversation conversation, boolean transfer) {
		Integer max = engine.options().maxUnattededGroupChats;
		if (max != null) {
			int count = 0;
			for (Waiting entry : waiting.values()) {
				if (entry.request.user == user) {
					count++;
				}
			}
			if (count >= max) {
				throw new IllegalArgumentException("Too many of your requests are waiting already (at most " + max + ").");
			}
		}
		Waiting entry = new Waiting();
		entry.request = new Conversation.Request(ServerEngine.nextId(), group, user, title, conversation == null ? null : conversation.id, transfer);
		entry.since = System.currentTimeMillis();
		waiting.put(entry.request.id, entry);
		engine.log("Request " + entry.request + (conversation == null ? "" : (transfer ? " to take over " : " to join ") + conversation) + ".");
		refresh();
		return entry.request.id;
	}

	/** user accepts request requestId of group (null if there is no such group). */
	void accept(User user, Group group, Long requestId) {
		Waiting entry = waiting.get(requestId);
		if (entry == null || group == null || !entry.request.group.equals(group)) {
			throw new IllegalArgumentException("That request is no longer waiting.");
		}
		if (!entry.ringing.contains(user) || !eligible(entry.request).contains(user)) {
			throw new IllegalArgumentException("That request is not offered to you.");
		}
		Conversation.Request request = entry.request;
		Conversation conversation;
		if (request.conversationId == null) {
			waiting.remove(requestId);
			conversation = engine.openConversation(request.title, request.group, request.user, user);
		} else {
			conversation = engine.getConversation(request.conversationId);
			if (conversation == null) {
				end(entry, "the conversation ended");
				refresh();
				throw new IllegalArgumentException("That conversation has ended.");
			}
			waiting.remove(requestId);
			engine.join(conversation, user);
			if (request.transfer && conversation.members.contains(request.user)) {
				// The requester learns that it has left; its client closes the conversation.
				request.user.send(new Command(Command.CONVERSATION_MESSAGE, conversation.id, engine.newMessage(request.user, NewMessage.LEFT, "", null)));
				engine.leave(conversation, request.user);
			}
		}
		groupConversations.add(conversation.id);
		engine.log("Request " + request + " accepted by " + user + ".");
		refresh();
	}

	/** The requests that user may accept now, as sent to its client (fresh objects). */
	ArrayList<ConversationRequest> pendingFor(User user) {
		ArrayList<ConversationRequest> list = new ArrayList<ConversationRequest>();
		Set<Long> ids = new HashSet<Long>();
		for (Waiting entry : waiting.values()) {
			if (entry.ringing.contains(user)) {
				ConversationRequest sent = new ConversationRequest();
				sent.id = entry.request.id;
				sent.group = entry.request.group.register();
				sent.user = entry.request.user.register();
				sent.title = entry.request.title;
				list.add(sent);
				ids.add(sent.id);
			}
		}
		shown.put(user, ids);
		return list;
	}

	/** The requests to group that wait for a member (the inspect window's list). */
	Collection<Conversation.Request> pendingOf(Group group) {
		Collection<Conversation.Request> list = new ArrayList<Conversation.Request>();
		for (Waiting entry : waiting.values()) {
			if (entry.request.group.equals(group)) {
				list.add(entry.request);
			}
		}
		return list;
	}

	/** user has logged in and joined its groups (a new member to ring). */
	void userLoggedIn(User user) {
		refresh();
	}

	/** user is gone, after leaving its conversations and groups (its own requests end). */
	void userLoggedOut(User user) {
		for (Waiting entry : new ArrayList<Waiting>(waiting.values())) {
			if (entry.request.user == user) {
				end(entry, "the requester left");
			}
		}
		shown.remove(user);
		refresh();
	}

	/** The live options' noAnswerActionMessage, noAnswerActionGroup (and type) changed. */
	void updateNoAnswerParams() {
		refresh();
	}

	/** The live options' maxConcurrentGroupChats changed. */
	void updateMaxConcurrentGroupConversationPerUser() {
		refresh();
	}

	/**
	 * Applies the options to every waiting request, then sends the clients whose list changed.
	 */
	private void refresh() {
		ServerEngine.Options options = engine.options();
		long now = System.currentTimeMillis();
		for (Waiting entry : new ArrayList<Waiting>(waiting.values())) {
			if (entry.request.conversationId != null && engine.getConversation(entry.request.conversationId) == null) {
				end(entry, "the conversation ended");
				continue;
			}
			if (options.noAnswerActionType != ServerEngine.NoAnswerActionType.NONE && now - entry.since >= options.noAnswerTime) {
				noAnswer(entry, options, now);
				if (!waiting.containsValue(entry)) {
					continue;
				}
			}
			ring(entry, options, now);
		}
		for (User user : engine.users()) {
			Set<Long> ids = new HashSet<Long>();
			for (Waiting entry : waiting.values()) {
				if (entry.ringing.contains(user)) {
					ids.add(entry.request.id);
				}
			}
			Set<Long> last = shown.get(user);
			if (!ids.equals(last == null ? new HashSet<Long>() : last)) {
				engine.pushRequests(user);
			}
		}
	}

	/** Picks the members the request is offered to, following the ring strategy. */
	private void ring(Waiting entry, ServerEngine.Options options, long now) {
		List<User> eligible = eligible(entry.request);
		entry.ringing.retainAll(eligible);
		switch (options.ringStrategy) {
			case ROUNDROBIN:
				if (!eligible.isEmpty() && (entry.ringing.isEmpty() || now - entry.rungAt >= options.ringTime)) {
					// The member after the one this group rang last, in the group's order.
					List<User> members = new ArrayList<User>(entry.request.group.users);
					int last = members.indexOf(lastRung.get(entry.request.group));
					User next = null;
					for (int i = 1; i <= members.size() && next == null; i++) {
						User member = members.get((last + i) % members.size());
						if (eligible.contains(member)) {
							next = member;
						}
					}
					entry.ringing.clear();
					entry.ringing.add(next);
					entry.rungAt = now;
					lastRung.put(entry.request.group, next);
				}
				break;
			case LEASTRECENT:
			case FEWESTCALLS:
			case RANDOM:
				if (entry.ringing.isEmpty() && !eligible.isEmpty()) {
					User pick = eligible.get(0);
					if (options.ringStrategy == ServerEngine.RingAlgorithmType.RANDOM) {
						pick = eligible.get(random.nextInt(eligible.size()));
					} else {
						for (User member : eligible) {
							if (options.ringStrategy == ServerEngine.RingAlgorithmType.LEASTRECENT ? member.lastConversationTime < pick.lastConversationTime : member.conversations.size() < pick.conversations.size()) {
								pick = member;
							}
						}
					}
					entry.ringing.add(pick);
				}
				break;
			default:
				entry.ringing.addAll(eligible);
		}
	}

	/**
	 * The connected members of the request's group, in order, other than the requester, not in its
	 * conversation already, and below maxConcurrentGroupChats group conversations.
	 */
	private List<User> eligible(Conversation.Request request) {
		Integer max = engine.options().maxConcurrentGroupChats;
		Conversation conversation = request.conversationId == null ? null : engine.getConversation(request.conversationId);
		List<User> eligible = new ArrayList<User>();
		for (User member : request.group.users) {
			if (member == request.user || conversation != null && conversation.members.contains(member)) {
				continue;
			}
			if (max != null) {
				int count = 0;
				for (Conversation joined : member.conversations) {
					if (joined.group != null || groupConversations.contains(joined.id)) {
						count++;
					}
				}
				if (count >= max) {
					continue;
				}
			}
			eligible.add(member);
		}
		return eligible;
	}

	/** The no-answer time passed: move the request to the action's group, or hang up. */
	private void noAnswer(Waiting entry, ServerEngine.Options options, long now) {
		if (options.noAnswerActionType == ServerEngine.NoAnswerActionType.HANGUP) {
			end(entry, "no answer");
			String text = options.noAnswerActionMessage;
			if (text != null && text.length() > 0) {
				Group group = entry.request.group;
				NewMessage message = new NewMessage();
				message.user = new RegisterUser(group.name, group.name, null, null);
				message.type = NewMessage.TEXT;
				message.message = text;
				entry.request.user.send(new Command(Command.BROADCAST_MESSAGE, message));
			}
			return;
		}
		// TRANSFERGROUP. Without such a group (or already there) it keeps waiting and tries again
		// after another no-answer time.
		entry.since = now;
		Group target = engine.getGroupByName(options.noAnswerActionGroup == null ? "" : options.noAnswerActionGroup.trim());
		Conversation.Request request = entry.request;
		if (target != null && !target.equals(request.group)) {
			entry.request = new Conversation.Request(request.id, target, request.user, request.title, request.conversationId, request.transfer);
			entry.ringing.clear();
			engine.log("Request " + request + " not answered, moved to group " + target.name + ".");
		}
	}

	/** The request ends unaccepted: it is dropped, and written to the unattended-request log. */
	private void end(Waiting entry, String reason) {
		waiting.remove(entry.request.id);
		Conversation.Request request = entry.request;
		engine.log("Request " + request + " ended unaccepted: " + reason + ".");
		ServerEngine.Options options = engine.options();
		if (!options.doUnattendedRequestLog) {
			return;
		}
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\t" + request.id + "\t" + request.group.name + "\t" + request.user.name + "\t" + request.title.replaceAll("[\t\r\n]", " ") + "\t" + reason + System.getProperty("line.separator");
		Writer writer = null;
		try {
			writer = new FileWriter(options.unattendedRequestLogPath, true);
			writer.write(line);
		} catch (IOException e) {
			engine.log("Couldn't write the unattended request log " + options.unattendedRequestLogPath + ": " + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
