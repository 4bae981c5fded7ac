package chat.core;

import chat.commands.Command;
import chat.commands.conversation.NewMessage;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * The chat in memory: the connected users, their groups and the running conversations. One
 * instance; a NetworkServer starts it with its options and stops it. Every change happens under
 * this object's lock, and the changes are pushed to the clients as full snapshots.
 *
 * The parts that the options govern live in their own classes, each called under this lock:
 * Requests (group requests), Transfers (files), Storage (saving, index, search), WordFilter
 * (forbidden words), Inactivity (idle users and conversations) and ServerLog (log lines).
 */
public class ServerEngine {

	/**
	 * Time (ms) after which a client that sent nothing, not even its keep-alive, counts as gone.
	 */
	public static long USER_TIME_FOR_INACTIVE = 120000;

	public enum RingAlgorithmType { RINGALL, ROUNDROBIN, LEASTRECENT, FEWESTCALLS, RANDOM }

	public enum ForbiddenWordsFilterType { NONE, SEARCHSET, REGEXPMSG }

	public enum NoAnswerActionType { NONE, TRANSFERGROUP, HANGUP }

	/**
	 * The server's settings. The engine reads the fields each time it uses them, so a change to the
	 * running server's options takes effect. Times are in ms.
	 */
	public static class Options {
		public boolean saveChats;
		public String saveChatsAt;
		public boolean indexChats;
		public String indexChatsAt;
		public boolean logToConsole;
		public Logger logger;
		public RingAlgorithmType ringStrategy = RingAlgorithmType.RINGALL;
		public int ringTime = 15000;
		public ForbiddenWordsFilterType forbiddenWordsFilterType = ForbiddenWordsFilterType.NONE;
		public String forbiddenWordsPath;
		public String forbiddenWordsToken = "*";
		public String forbiddenRegExp = "";
		public NoAnswerActionType noAnswerActionType = NoAnswerActionType.NONE;
		public int noAnswerTime = 600000;
		public String noAnswerActionGroup = "";
		public String noAnswerActionMessage = "";
		public int conversationInactivityTime = 600000;
		public int conversationInactivityWarningTime = 540000;
		/** Null: no limit. */
		public Integer maxConcurrentGroupChats;
		/** Null: no limit. */
		public Integer maxUnattededGroupChats;
		public boolean doUnattendedRequestLog;
		public String unattendedRequestLogPath = "";
	}

	private static final ServerEngine INSTANCE = new ServerEngine();
	/**
	 * Ids go on from the start time in microseconds, so that a later run of the server (a new
	 * process) hands out none that an earlier one did: the clients keep what they know by id.
	 */
	private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 1000);

	private Options options = new Options();
	private final Map<Long, User> users = new LinkedHashMap<Long, User>();
	private final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
	private final Map<Long, Conversation> conversations = new LinkedHashMap<Long, Conversation>();

	final Requests requests = new Requests(this);
	final Transfers transfers = new Transfers(this);
	final Storage storage = new Storage(this);
	final WordFilter wordFilter = new WordFilter(this);
	final Inactivity inactivity = new Inactivity(this);
	final ServerLog log = new ServerLog(this);

	private ServerEngine() {
	}

	public static ServerEngine getInstance() {
		return INSTANCE;
	}

	static Long nextId() {
		return IDS.incrementAndGet();
	}

	synchronized void start(Options options) {
		this.options = options;
		log.start();
		storage.start();
		wordFilter.start();
		requests.start();
		transfers.start();
		inactivity.start();
	}

	/**
	 * Drops every user, group and conversation. The clients' connections are closed by the caller.
	 */
	synchronized void stop() {
		inactivity.stop();
		transfers.stop();
		requests.stop();
		for (Conversation conversation : conversations.values()) {
			storage.conversationClosed(conversation);
		}
		storage.stop();
		wordFilter.stop();
		log.stop();
		users.clear();
		groups.clear();
		conversations.clear();
	}

	synchronized Options options() {
		return options;
	}

	public synchronized int getAmountUsers() {
		return users.size();
	}

	public synchronized int getAmountGroups() {
		return groups.size();
	}

	public synchronized int getAmountConversations() {
		return conversations.size();
	}

	/**
	 * The connected users; with onlyVisible, without those logged in as not visible.
	 */
	public synchronized Collection<User> getUsers(boolean onlyVisible) {
		Collection<User> result = new ArrayList<User>();
		for (User user : users.values()) {
			if (user.visible || !onlyVisible) {
				result.add(user);
			}
		}
		return result;
	}

	/** Null when no such user is connected. */
	public synchronized User getUser(Long id) {
		return users.get(id);
	}

	public synchronized Collection<Group> getGroups() {
		return new ArrayList<Group>(groups.values());
	}

	public synchronized Group getGroup(Long id) {
		return groups.get(id);
	}

	/** The running conversations. */
	public synchronized Collection<Conversation> getConversations() {
		return new ArrayList<Conversation>(conversations.values());
	}

	public synchronized Conversation getConversation(Long id) {
		return conversations.get(id);
	}

	/** Searches the index of the stored conversations; see Storage. */
	public SearchResult search(String query, Integer start, Integer max) {
		return storage.search(query, start, max);
	}

	/** Scans the stored conversations without the index; see Storage. */
	public SearchResult search(String query, String title, Date from, Date to, String user, String group, Integer max) {
		return storage.search(query, title, from, to, user, group, max);
	}

	/** The stored text of the conversation at location (a Conversation.getFileLocation()). */
	public String getConversationContent(String location) {
		return storage.getContent(location);
	}

	/** Applies the live options' no-answer settings to the waiting requests. */
	public synchronized void updateNoAnswerParams() {
		requests.updateNoAnswerParams();
	}

	/** Applies the live options' maxConcurrentGroupChats to the waiting requests. */
	public synchronized void updateMaxConcurrentGroupConversationPerUser() {
		requests.updateMaxConcurrentGroupConversationPerUser();
	}

	// The clients' commands, called by their ClientHandler. A refusal is an
	// IllegalArgumentException whose message the client shows.

	/**
	 * Logs a user in with its groups (made by name when new). Null when refused: no name, or the
	 * name is already connected.
	 */
	synchronized User login(ClientHandler handler, RegisterUser register) {
		if (register == null || register.name == null || register.name.trim().length() == 0) {
			return null;
		}
		for (User user : users.values()) {
			if (user.name.equals(register.name.trim())) {
				return null;
			}
		}
		User user = new User(nextId(), register, handler);
		users.put(user.id, user);
		if (register.groupsNames != null) {
			for (String name : register.groupsNames) {
				if (name != null && name.trim().length() > 0) {
					Group group = getGroupByName(name.trim());
					if (group == null) {
						group = new Group(nextId(), name.trim());
						groups.put(group.id, group);
					}
					group.users.add(user);
					user.groups.add(group);
				}
			}
		}
		log("User " + user + " logged in from " + user.clientName + ".");
		pushUsers();
		pushGroups();
		requests.userLoggedIn(user);
		pushRequests(user);
		return user;
	}

	/** The user leaves its conversations and groups. Nothing happens if it is not logged in. */
	synchronized void logout(User user) {
		if (users.get(user.id) != user) {
			return;
		}
		users.remove(user.id);
		for (Conversation conversation : new ArrayList<Conversation>(user.conversations)) {
			leave(conversation, user);
		}
		for (Group group : user.groups) {
			group.users.remove(user);
		}
		requests.userLoggedOut(user);
		log("User " + user + " logged out.");
		pushUsers();
		pushGroups();
	}

	/** A null message keeps the current one. */
	synchronized void changeStatus(User user, int status, String message) {
		user.status = status;
		if (message != null) {
			user.statusMessage = message;
		}
		pushUsers();
	}

	synchronized Long startConversation(User user, String title, Long userId) {
		User other = connected(userId);
		if (other == user) {
			throw new IllegalArgumentException("A conversation needs another user.");
		}
		return openConversation(title, null, user, other).id;
	}

	synchronized void joinConversation(User user, Long conversationId, Long userId) {
		join(member(user, conversationId), connected(userId));
	}

	/** The user is brought in and the caller leaves; the caller hears nothing more of it. */
	synchronized void transferConversation(User user, Long conversationId, Long userId) {
		Conversation conversation = member(user, conversationId);
		User other = connected(userId);
		if (other != user) {
			conversation.members.remove(user);
			join(conversation, other);
			conversation.members.add(user);
		}
		leave(conversation, user);
	}

	/** Nothing happens if the user is not in the conversation. */
	synchronized void quitConversation(User user, Long conversationId) {
		Conversation conversation = conversations.get(conversationId);
		if (conversation != null) {
			leave(conversation, user);
		}
	}

	/** Empty text is ignored. */
	synchronized void sendMessage(User user, Long conversationId, String text) {
		Conversation conversation = member(user, conversationId);
		if (text == null || text.length() == 0) {
			return;
		}
		conversation.lastActivity = System.currentTimeMillis();
		event(conversation, user, NewMessage.TEXT, wordFilter.filter(text), null);
	}

	/**
	 * Sends text to the given users and the members of the given groups that accept broadcasts, the
	 * sender left out.
	 */
	synchronized void broadcast(User user, String text, Collection<Long> userIds, Collection<Long> groupIds, boolean block) {
		Set<User> receivers = new LinkedHashSet<User>();
		if (userIds != null) {
			for (Long id : userIds) {
				if (users.containsKey(id)) {
					receivers.add(users.get(id));
				}
			}
		}
		if (groupIds != null) {
			for (Long id : groupIds) {
				if (groups.containsKey(id)) {
					receivers.addAll(groups.get(id).users);
				}
			}
		}
		receivers.remove(user);
		NewMessage message = newMessage(user, NewMessage.TEXT, text, null);
		message.block = block;
		for (User receiver : receivers) {
			if (receiver.acceptsBroadcastMessages) {
				receiver.send(new Command(Command.BROADCAST_MESSAGE, message));
			}
		}
	}

	synchronized Long request(User user, String title, Long groupId, Long conversationId, boolean transfer) {
		Group group = groups.get(groupId);
		if (group == null) {
			throw new IllegalArgumentException("There is no such group.");
		}
		return requests.request(user, group, title == null ? "" : title, conversationId == null ? null : member(user, conversationId), transfer);
	}

	synchronized void acceptRequest(User user, Long groupId, Long requestId) {
		requests.accept(user, groups.get(groupId), requestId);
	}

	synchronized Long offerFile(User user, Long conversationId, String fileName) {
		return transfers.offer(user, member(user, conversationId), fileName);
	}

	synchronized void acceptFile(User user, Long conversationId, Long transferId, String fileName) {
		transfers.accept(user, member(user, conversationId), transferId, fileName);
	}

	synchronized void cancelFile(User user, Long conversationId, Long transferId, String fileName) {
		transfers.cancel(user, member(user, conversationId), transferId, fileName);
	}

	// Building blocks for the parts, called under this lock.

	/** Opens a conversation among members; each gets it, the member list and a joined line per member. */
	Conversation openConversation(String title, Group group, User... members) {
		Conversation conversation = new Conversation(nextId(), title, System.currentTimeMillis());
		conversation.group = group;
		conversations.put(conversation.id, conversation);
		for (User member : members) {
			conversation.members.add(member);
			member.conversations.add(conversation);
			member.lastConversationTime = conversation.timeCreated;
		}
		storage.conversationStarted(conversation);
		for (User member : members) {
			member.send(new Command(Command.NEW_CONVERSATION, conversation.id, conversation.title));
		}
		sendMembers(conversation);
		for (User member : members) {
			event(conversation, member, NewMessage.JOINED, "", null);
		}
		log("Conversation " + conversation + " started.");
		return conversation;
	}

	/** Brings user into the conversation; nothing happens if it is a member already. */
	void join(Conversation conversation, User user) {
		if (conversation.members.contains(user)) {
			return;
		}
		conversation.members.add(user);
		user.conversations.add(conversation);
		user.lastConversationTime = System.currentTimeMillis();
		user.send(new Command(Command.NEW_CONVERSATION, conversation.id, conversation.title));
		sendMembers(conversation);
		event(conversation, user, NewMessage.JOINED, "", null);
	}

	/** Takes user out; the others read that it left. The last one out closes the conversation. */
	void leave(Conversation conversation, User user) {
		if (!conversation.members.remove(user)) {
			return;
		}
		user.conversations.remove(conversation);
		transfers.userLeft(conversation, user);
		if (conversation.members.isEmpty()) {
			closeConversation(conversation);
			return;
		}
		event(conversation, user, NewMessage.LEFT, "", null);
		sendMembers(conversation);
	}

	/** Ends the conversation; its members get an empty member list. */
	void closeConversation(Conversation conversation) {
		if (conversations.remove(conversation.id) == null) {
			return;
		}
		for (User member : conversation.members) {
			member.conversations.remove(conversation);
			member.send(new Command(Command.MEMBERS, conversation.id, new ArrayList<RegisterUser>()));
		}
		conversation.members.clear();
		storage.conversationClosed(conversation);
		log("Conversation " + conversation + " ended.");
	}

	/** Sends every member a line of the given type (see NewMessage) about user, and keeps it. */
	void event(Conversation conversation, User user, int type, String text, Long extraId) {
		event(conversation, user, type, text, extraId, conversation.members);
	}

	/** The same, sent only to the members among to. */
	void event(Conversation conversation, User user, int type, String text, Long extraId, Collection<User> to) {
		Message kept = new Message(user, text, type);
		conversation.messages.add(kept);
		storage.messageAdded(conversation, kept);
		NewMessage message = newMessage(user, type, text, extraId);
		for (User member : conversation.members) {
			if (to.contains(member)) {
				member.send(new Command(Command.CONVERSATION_MESSAGE, conversation.id, message));
			}
		}
	}

	NewMessage newMessage(User user, int type, String text, Long extraId) {
		NewMessage message = new NewMessage();
		message.user = user.register();
		message.type = type;
		message.message = text;
		message.extraId = extraId;
		return message;
	}

	void sendMembers(Conversation conversation) {
		ArrayList<RegisterUser> members = new ArrayList<RegisterUser>();
		for (User member : conversation.members) {
			members.add(member.register());
		}
		for (User member : conversation.members) {
			member.send(new Command(Command.MEMBERS, conversation.id, members));
			// The clients take the join candidates from the users list.
			pushUsers(member);
		}
	}

	/** Sends every user the visible users, itself included. */
	void pushUsers() {
		for (User user : users.values()) {
			pushUsers(user);
		}
	}

	void pushUsers(User user) {
		ArrayList<RegisterUser> list = new ArrayList<RegisterUser>();
		for (User other : users.values()) {
			if (other.visible || other == user) {
				list.add(other.register());
			}
		}
		user.send(new Command(Command.USERS, list));
	}

	void pushGroups() {
		ArrayList<RegisterGroup> list = new ArrayList<RegisterGroup>();
		for (Group group : groups.values()) {
			list.add(group.register());
		}
		for (User user : users.values()) {
			user.send(new Command(Command.GROUPS, list));
		}
	}

	/** Sends every user the requests it may accept. */
	void pushRequests() {
		for (User user : users.values()) {
			pushRequests(user);
		}
	}

	void pushRequests(User user) {
		user.send(new Command(Command.REQUESTS, requests.pendingFor(user)));
	}

	Collection<User> users() {
		return users.values();
	}

	Collection<Conversation> conversations() {
		return conversations.values();
	}

	Group getGroupByName(String name) {
		for (Group group : groups.values()) {
			if (group.name.equals(name)) {
				return group;
			}
		}
		return null;
	}

	User connected(Long userId) {
		User user = users.get(userId);
		if (user == null) {
			throw new IllegalArgumentException("That user is not connected.");
		}
		return user;
	}

	Conversation member(User user, Long conversationId) {
		Conversation conversation = conversations.get(conversationId);
		if (conversation == null || !conversation.members.contains(user)) {
			throw new IllegalArgumentException("You are not in that conversation.");
		}
		return conversation;
	}

	void log(String text) {
		log.log(text);
	}
}
