package chat.client;

import chat.commands.Command;
import chat.commands.conversation.NewMessage;
import chat.commands.conversation.request.ConversationRequest;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A client's session with the chat server. connect logs in over the command port; from then on the
 * server pushes full snapshots of the users, groups and requests whenever they change, and the
 * conversation and broadcast events. They wait until activate() and are then handed to the process*
 * methods, one at a time, on a thread of their own (not the event dispatch thread).
 *
 * When the connection breaks, procesErrorOpenConnection is called; it may retry tryToReconnect,
 * which logs in again with the same data. If it returns with the connection still broken,
 * processErrorConnection follows while isConnected() is still true. The same instance can log in
 * again after disconnect().
 */
public abstract class Comunicator {

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int ANSWER_TIMEOUT = 20000;
	/** How often the keep-alive looks whether a ping is due. */
	private static final int KEEP_ALIVE_TICK = 100;
	/** Local events: the end of a login's events, and (args: the Connection) a broken connection. */
	private static final int STOP = -1;
	private static final int LOST = -2;

	private volatile String serverHost;
	private volatile int serverPortCommand;
	private volatile int serverPortTransfer;
	private final FileTransfer fileTransfer = new FileTransfer(this);

	// The login, from connect to disconnect.
	private volatile boolean connected;
	private volatile Long userId;
	private volatile Connection connection;
	private RegisterUser login;
	private volatile Object[] status;
	private BlockingQueue<Command> events;
	private boolean active;
	/** Set by the server at login, and when its user inactivity time changes (Command.KEEP_ALIVE). */
	private volatile long keepAliveTime;
	private volatile long lastPing;
	private Timer keepAlive;
	private volatile boolean suspended;
	/** When the connection broke. */
	private volatile long lostAt;

	public Comunicator(String serverHost, int serverPortCommand, int serverPortTransfer) {
		changeServerTo(serverHost, serverPortCommand, serverPortTransfer);
	}

	/**
	 * The server for the next connect. A transfer port of -1 means none.
	 */
	public void changeServerTo(String serverHost, int serverPortCommand, int serverPortTransfer) {
		this.serverHost = serverHost;
		this.serverPortCommand = serverPortCommand;
		this.serverPortTransfer = serverPortTransfer;
	}

	/**
	 * Logs in as a visible user. False when the server refuses (no name, or the name is connected
	 * already); throws when the server can't be reached.
	 */
	public boolean connect(String name, String displayName, String clientName, boolean acceptsBroadcastMessages, String... groups) throws ComunicatorException {
		return login(name, displayName, clientName, acceptsBroadcastMessages, true, groups);
	}

	/**
	 * Logs in; a user that is not visible doesn't appear in the others' lists.
	 */
	public boolean connect(String name, String displayName, String clientName, boolean acceptsBroadcastMessages, boolean visible, String... groups) throws ComunicatorException {
		return login(name, displayName, clientName, acceptsBroadcastMessages, visible, groups);
	}

	private synchronized boolean login(String name, String displayName, String clientName, boolean acceptsBroadcastMessages, boolean visible, String[] groups) throws ComunicatorException {
		disconnect();
		RegisterUser register = new RegisterUser(name, displayName, clientName, null);
		register.acceptsBroadcastMessages = acceptsBroadcastMessages;
		register.visible = visible;
		register.groupsNames = groups;
		BlockingQueue<Command> queue = new LinkedBlockingQueue<Command>();
		Connection opened;
		try {
			opened = new Connection(serverHost, serverPortCommand, queue);
		} catch (IOException e) {
			throw new ComunicatorException(ComunicatorException.CONNECTION, "Can't connect to " + serverHost + ":" + serverPortCommand + " (" + e.getMessage() + ").");
		}
		Command answer;
		try {
			answer = opened.call(new Command(Command.LOGIN, register));
		} catch (ComunicatorException e) {
			opened.close();
			throw e;
		}
		if (answer.arg(0) == null) {
			opened.close();
			return false;
		}
		userId = (Long) answer.arg(0);
		keepAliveTime = (Long) answer.arg(1);
		login = register;
		events = queue;
		connection = opened;
		status = null;
		active = false;
		suspended = false;
		connected = true;
		return true;
	}

	/**
	 * Ends the session; no callback follows. False if there was none. May be called from a callback.
	 */
	public boolean disconnect() {
		Connection closing;
		BlockingQueue<Command> queue;
		synchronized (this) {
			if (!connected) {
				return false;
			}
			connected = false;
			userId = null;
			closing = connection;
			connection = null;
			queue = events;
			events = null;
			login = null;
			active = false;
			if (keepAlive != null) {
				keepAlive.cancel();
				keepAlive = null;
			}
		}
		queue.clear();
		queue.add(new Command(STOP));
		closing.close();
		return true;
	}

	/**
	 * Starts handing the server's events to the process* methods, and the keep-alive.
	 */
	public synchronized void activate() {
		if (!connected || active) {
			return;
		}
		active = true;
		final BlockingQueue<Command> queue = events;
		Thread dispatcher = new Thread(new Runnable() {
			public void run() {
				dispatch(queue);
			}
		}, "Chat-Events");
		dispatcher.setDaemon(true);
		dispatcher.start();
		startKeepAlive();
	}

	private void startKeepAlive() {
		keepAlive = new Timer("Chat-KeepAlive", true);
		lastPing = System.currentTimeMillis();
		keepAlive.schedule(new TimerTask() {
			public void run() {
				Connection current = connection;
				long now = System.currentTimeMillis();
				if (now - lastPing >= keepAliveTime && !suspended && current != null) {
					lastPing = now;
					current.post(new Command(Command.PING));
				}
			}
		}, KEEP_ALIVE_TICK, KEEP_ALIVE_TICK);
	}

	/** Pauses the keep-alive, e.g. while reconnecting. */
	public void suspend() {
		suspended = true;
	}

	public void resume() {
		suspended = false;
	}

	/**
	 * Opens a new connection and logs in again with the data of connect (and the last status). True
	 * when done or not needed; false to try again later; throws after disconnect(), and when the
	 * server has been unreachable for longer than its inactivity time.
	 */
	public boolean tryToReconnect() throws ComunicatorException {
		RegisterUser register;
		BlockingQueue<Command> queue;
		synchronized (this) {
			if (!connected) {
				throw new ComunicatorException(ComunicatorException.NOT_CONNECTED, "Not logged in.");
			}
			if (!connection.broken) {
				return true;
			}
			register = login;
			queue = events;
		}
		Connection opened;
		try {
			opened = new Connection(serverHost, serverPortCommand, queue);
		} catch (IOException e) {
			// After the server's inactivity time (three keep-alive periods) the session is gone
			// anyway: the server is taken as stopped.
			if (System.currentTimeMillis() - lostAt > 3 * keepAliveTime) {
				throw new ComunicatorException(ComunicatorException.CONNECTION, "The chat server can't be reached.");
			}
			return false;
		}
		Object[] lastStatus = status;
		try {
			Command answer = opened.call(new Command(Command.LOGIN, register));
			Long id = (Long) answer.arg(0);
			if (id == null) {
				// The server still holds the old session, or another user took the name.
				opened.close();
				return false;
			}
			if (lastStatus != null) {
				opened.call(new Command(Command.STATUS, lastStatus));
			}
			synchronized (this) {
				if (!connected || events != queue) {
					opened.close();
					throw new ComunicatorException(ComunicatorException.NOT_CONNECTED, "Not logged in.");
				}
				userId = id;
				connection = opened;
				// The server's keep-alive period may have changed meanwhile.
				keepAliveTime = (Long) answer.arg(1);
			}
			return true;
		} catch (ComunicatorException e) {
			opened.close();
			if (e.getCode() == ComunicatorException.NOT_CONNECTED) {
				throw e;
			}
			return false;
		}
	}

	/** True from a successful connect until disconnect, also while the connection is broken. */
	public boolean isConnected() {
		return connected;
	}

	/** The id the server gave this user; null when not logged in. */
	public Long getUserId() {
		return userId;
	}

	/** Whether files can be sent (the File buttons show). */
	public boolean fileTransferEnable() {
		return fileTransfer.isEnabled();
	}

	/** status: 0 available, 1 not available, 2 away, 3 busy; a null message keeps the current one. */
	public void changeStatus(int status, String message) throws ComunicatorException {
		call(Command.STATUS, status, message);
		this.status = new Object[] {status, message};
	}

	/** Both users get processNewConversation. */
	public void startConversation(String title, Long userId) throws ComunicatorException {
		call(Command.START_CONVERSATION, title, userId);
	}

	/** Asks a member of the group for a new conversation. */
	public void sendConversationRequest(String title, Long groupId) throws ComunicatorException {
		call(Command.REQUEST, title, groupId, null, false);
	}

	/** Asks a member of the group to join the conversation, or (transfer) to take it over. */
	public void sendConversationRequest(String title, Long groupId, Long conversationId, boolean transfer) throws ComunicatorException {
		call(Command.REQUEST, title, groupId, conversationId, transfer);
	}

	public void acceptConversationRequest(Long groupId, Long requestId) throws ComunicatorException {
		call(Command.ACCEPT_REQUEST, groupId, requestId);
	}

	public void joinToConversation(Long conversationId, Long userId) throws ComunicatorException {
		call(Command.JOIN_CONVERSATION, conversationId, userId);
	}

	/** Brings the user in and takes this one out. */
	public void transferConversation(Long conversationId, Long userId) throws ComunicatorException {
		call(Command.TRANSFER_CONVERSATION, conversationId, userId);
	}

	/** Leaves the conversation; does nothing when not connected. */
	public void quitConversation(Long conversationId) {
		Connection current = connection;
		if (connected && current != null) {
			current.post(new Command(Command.QUIT_CONVERSATION, conversationId));
		}
	}

	/** Every member, this one included, gets the message back. */
	public void sendMessage(Long conversationId, String text) throws ComunicatorException {
		call(Command.MESSAGE, conversationId, text);
	}

	/** Goes to the given users and the members of the given groups that accept broadcasts. */
	public void sendBroadcastMessage(String message, Collection<Long> toUserIds, Collection<Long> toGroupIds, boolean block) throws ComunicatorException {
		call(Command.BROADCAST, message, toUserIds == null ? null : new ArrayList<Long>(toUserIds), toGroupIds == null ? null : new ArrayList<Long>(toGroupIds), block);
	}

	/** Offers a file to the conversation; returns the transfer id. */
	public Long sendFile(Long conversationId, String fileName) throws ComunicatorException {
		return fileTransfer.offer(conversationId, fileName);
	}

	/** Uploads an accepted file; returns when all of it is sent. */
	public void sendFile(Long conversationId, Long transferId, String fileName, long length, InputStream in) throws ComunicatorException {
		fileTransfer.upload(conversationId, transferId, fileName, length, in);
	}

	/** Accepts an offered file; returns when all of it is written to out. */
	public void acceptFile(Long conversationId, Long transferId, String fileName, OutputStream out) throws ComunicatorException {
		fileTransfer.download(conversationId, transferId, fileName, out);
	}

	/** Declines an offered file. */
	public void cancelFile(Long conversationId, Long transferId, String fileName) throws ComunicatorException {
		fileTransfer.cancel(conversationId, transferId, fileName);
	}

	public abstract void processListOfUsers(Collection<RegisterUser> users);

	public abstract void processListOfGroups(Collection<RegisterGroup> groups);

	public abstract void processListOfRequests(Collection<ConversationRequest> requests);

	public abstract void processNewConversation(Long id, String title);

	public abstract void processConversationMemebers(Long id, Collection<RegisterUser> users);

	public abstract void processConversationMessage(Long id, NewMessage message);

	public abstract void processNewBroadcastMessage(NewMessage message);

	public abstract void procesErrorOpenConnection(ComunicatorException error);

	public abstract void processErrorCommand(ComunicatorException error);

	public abstract void processErrorConnection(ComunicatorException error);

	String getServerHost() {
		return serverHost;
	}

	int getServerPortTransfer() {
		return serverPortTransfer;
	}

	/** Sends a command and waits for its answer; returns the answer's first value. */
	Object call(int type, Object... args) throws ComunicatorException {
		Connection current = connection;
		if (!connected || current == null) {
			throw new ComunicatorException(ComunicatorException.NOT_CONNECTED, "Not connected to the server.");
		}
		return current.call(new Command(type, args)).arg(0);
	}

	private void dispatch(BlockingQueue<Command> queue) {
		while (true) {
			Command event;
			try {
				event = queue.take();
			} catch (InterruptedException e) {
				return;
			}
			if (event.type == STOP) {
				return;
			}
			try {
				deliver(event);
			} catch (RuntimeException e) {
				// A fault in a callback must not end the delivery.
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void deliver(Command event) {
		switch (event.type) {
			case Command.USERS:
				processListOfUsers((Collection<RegisterUser>) event.arg(0));
				break;
			case Command.GROUPS:
				processListOfGroups((Collection<RegisterGroup>) event.arg(0));
				break;
			case Command.REQUESTS:
				processListOfRequests((Collection<ConversationRequest>) event.arg(0));
				break;
			case Command.NEW_CONVERSATION:
				processNewConversation((Long) event.arg(0), (String) event.arg(1));
				break;
			case Command.MEMBERS:
				processConversationMemebers((Long) event.arg(0), (Collection<RegisterUser>) event.arg(1));
				break;
			case Command.CONVERSATION_MESSAGE:
				processConversationMessage((Long) event.arg(0), (NewMessage) event.arg(1));
				break;
			case Command.BROADCAST_MESSAGE:
				processNewBroadcastMessage((NewMessage) event.arg(0));
				break;
			case Command.ERROR:
				processErrorCommand(new ComunicatorException(ComunicatorException.REFUSED, (String) event.arg(0)));
				break;
			case LOST:
				Connection lost = (Connection) event.arg(0);
				if (lost == connection) {
					lostAt = System.currentTimeMillis();
					ComunicatorException error = new ComunicatorException(ComunicatorException.CONNECTION, "The connection to the server was lost.");
					procesErrorOpenConnection(error);
					if (connected && lost == connection) {
						processErrorConnection(error);
					}
				}
				break;
		}
	}

	/**
	 * One socket to the command port. Its thread reads what the server sends: answers go to the
	 * waiting call, everything else to the login's events.
	 */
	private class Connection implements Runnable {

		private final Socket socket = new Socket();
		private final ObjectOutputStream out;
		private final ObjectInputStream in;
		private final BlockingQueue<Command> events;
		private final Map<Long, BlockingQueue<Command>> waiting = new ConcurrentHashMap<Long, BlockingQueue<Command>>();
		private final AtomicLong seqs = new AtomicLong();
		/** Closed on purpose. */
		private volatile boolean closed;
		/** Nothing more can be read. */
		volatile boolean broken;

		Connection(String host, int port, BlockingQueue<Command> events) throws IOException {
			this.events = events;
			try {
				socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
				socket.setSoTimeout(ANSWER_TIMEOUT);
				out = new ObjectOutputStream(socket.getOutputStream());
				out.flush();
				in = new ObjectInputStream(socket.getInputStream());
				socket.setSoTimeout(0);
			} catch (IOException e) {
				socket.close();
				throw e;
			}
			Thread receiver = new Thread(this, "Chat-Receiver");
			receiver.setDaemon(true);
			receiver.start();
		}

		public void run() {
			try {
				while (true) {
					Command command = (Command) in.readObject();
					BlockingQueue<Command> waiter = waiting.remove(command.seq);
					if (waiter != null) {
						waiter.add(command);
					} else if (command.type == Command.KEEP_ALIVE) {
						if (this == connection) {
							keepAliveTime = (Long) command.arg(0);
						}
					} else if (command.type != Command.REPLY) {
						events.add(command);
					}
				}
			} catch (Exception e) {
				broken = true;
				try {
					socket.close();
				} catch (IOException ignored) {
				}
				for (BlockingQueue<Command> waiter : waiting.values()) {
					waiter.add(new Command(LOST));
				}
				if (!closed) {
					events.add(new Command(LOST, this));
				}
			}
		}

		/** Sends the command and waits for its answer; throws if it is an error. */
		Command call(Command command) throws ComunicatorException {
			BlockingQueue<Command> answer = new LinkedBlockingQueue<Command>();
			command.seq = seqs.incrementAndGet();
			waiting.put(command.seq, answer);
			Command reply = null;
			boolean sent = false;
			try {
				// A receiver that broke after the waiter was put has woken it; one that broke before
				// is seen here.
				sent = !broken && write(command);
				if (sent) {
					reply = answer.poll(ANSWER_TIMEOUT, TimeUnit.MILLISECONDS);
				}
			} catch (InterruptedException e) {
			} finally {
				waiting.remove(command.seq);
			}
			if (!sent || broken || reply != null && reply.type == LOST) {
				throw new ComunicatorException(ComunicatorException.CONNECTION, "The connection to the server was lost.");
			}
			if (reply == null) {
				throw new ComunicatorException(ComunicatorException.TIMEOUT, "The server did not answer.");
			}
			if (reply.type == Command.ERROR) {
				throw new ComunicatorException(ComunicatorException.REFUSED, (String) reply.arg(0));
			}
			return reply;
		}

		/** Sends the command without waiting; an error answer goes to processErrorCommand. */
		void post(Command command) {
			command.seq = seqs.incrementAndGet();
			write(command);
		}

		private boolean write(Command command) {
			try {
				synchronized (out) {
					out.writeObject(command);
					out.reset();
					out.flush();
				}
				return true;
			} catch (IOException e) {
				// The receiver sees the closed socket and reports the broken connection.
				try {
					socket.close();
				} catch (IOException ignored) {
				}
				return false;
			}
		}

		void close() {
			closed = true;
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
