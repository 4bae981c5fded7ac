/*
 * Runs one client's command connection on two threads that share the outbox and the closed flag.
 * The reader loop passes each command through handle and execute to the engine and queues a reply
 * carrying the request's seq. The writer drains the outbox in order until it takes the CLOSE
 * marker. Either thread can call close, which stops both: the marker ends the writer and the
 * closed socket ends the reader's readObject. When the reader ends, the user is logged out and the
 * handler is removed from the server.
 */
package chat.core;

import chat.commands.Command;
import chat.commands.user.RegisterUser;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One client's command connection: its thread reads the commands and carries them out on the
 * engine; a writer thread sends what the engine queues, in order, so the engine never waits on a
 * client. Closing the connection logs the user out.
 */
class ClientHandler implements Runnable {

	/**
	 * Marker that ends the writer loop, found by identity (!=), so it is never written to the
	 * client.
	 */
	private static final Command CLOSE = new Command(0);

	private final Socket socket;
	private final ServerEngine engine;
	private final NetworkServer server;
	private final LinkedBlockingQueue<Command> outbox = new LinkedBlockingQueue<Command>();
	private volatile boolean closed;
	private User user;

	ClientHandler(Socket socket, ServerEngine engine, NetworkServer server) {
		this.socket = socket;
		this.engine = engine;
		this.server = server;
	}

	public void run() {
		try {
			final ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			// The header is flushed before the input stream is opened, because each
			// ObjectInputStream constructor blocks until it reads the peer's header; if both ends
			// waited on input first, they would wait forever.
			out.flush();
			Thread writer = new Thread(new Runnable() {
				public void run() {
					write(out);
				}
			}, Thread.currentThread().getName() + "-writer");
			writer.setDaemon(true);
			writer.start();
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			while (!closed) {
				handle((Command) in.readObject());
			}
		} catch (Exception e) {
			// The client went away or sent something that is not a command.
		} finally {
			close();
			if (user != null) {
				// Runs after close, so the logout's own sends are dropped rather than queued for a
				// writer that has stopped.
				engine.logout(user);
			}
			server.handlerEnded(this);
		}
	}

	/** Queues a command for the client; never blocks. */
	void send(Command command) {
		// Once closed, nothing more is queued, because the writer may already have ended and would
		// never drain it.
		if (!closed) {
			outbox.add(command);
		}
	}

	void close() {
		closed = true;
		// Adding the marker wakes a writer blocked in take; closing the socket makes a blocked
		// readObject throw.
		outbox.add(CLOSE);
		try {
			socket.close();
		} catch (Exception e) {
		}
	}

	private void write(ObjectOutputStream out) {
		try {
			for (Command command = outbox.take(); command != CLOSE; command = outbox.take()) {
				out.writeObject(command);
				// Forget what was sent, so a later snapshot goes out whole and not as a reference.
				out.reset();
				out.flush();
			}
		} catch (Exception e) {
		} finally {
			// A failed write closes the socket, which also ends the reader thread.
			close();
		}
	}

	private void handle(Command command) {
		Command answer;
		try {
			if (user != null) {
				// Refreshed before executing, so even a failing command counts as activity for
				// Inactivity's check.
				user.lastActivity = System.currentTimeMillis();
			}
			answer = new Command(Command.REPLY, execute(command));
		} catch (RuntimeException e) {
			// IllegalArgumentException messages reach the client as written; any other
			// RuntimeException, such as a ClassCastException from a badly typed argument, is
			// reported with a "Server error: " prefix.
			answer = new Command(Command.ERROR, e instanceof IllegalArgumentException ? e.getMessage() : "Server error: " + e);
		}
		// A seq of 0 asks for no answer, so its reply and any error from it are dropped.
		if (command.seq != 0) {
			answer.seq = command.seq;
			send(answer);
		}
	}

	@SuppressWarnings("unchecked")
	private Object[] execute(Command command) {
		if (command.type == Command.LOGIN) {
			if (user != null) {
				throw new IllegalArgumentException("Already logged in.");
			}
			user = engine.login(this, (RegisterUser) command.arg(0));
			// The reply is the new user's id (null when engine.login returns null) and the
			// keep-alive period in ms.
			return new Object[] {user != null ? user.id : null, Inactivity.keepAlive()};
		}
		if (user == null) {
			throw new IllegalArgumentException("Not logged in.");
		}
		Object[] args = command.args;
		switch (command.type) {
			case Command.PING:
				return null;
			case Command.STATUS:
				engine.changeStatus(user, (Integer) args[0], (String) args[1]);
				return null;
			case Command.START_CONVERSATION:
				return new Object[] {engine.startConversation(user, (String) args[0], (Long) args[1])};
			case Command.JOIN_CONVERSATION:
				engine.joinConversation(user, (Long) args[0], (Long) args[1]);
				return null;
			case Command.TRANSFER_CONVERSATION:
				engine.transferConversation(user, (Long) args[0], (Long) args[1]);
				return null;
			case Command.QUIT_CONVERSATION:
				engine.quitConversation(user, (Long) args[0]);
				return null;
			case Command.MESSAGE:
				engine.sendMessage(user, (Long) args[0], (String) args[1]);
				return null;
			case Command.BROADCAST:
				engine.broadcast(user, (String) args[0], (Collection<Long>) args[1], (Collection<Long>) args[2], (Boolean) args[3]);
				return null;
			case Command.REQUEST:
				return new Object[] {engine.request(user, (String) args[0], (Long) args[1], (Long) args[2], (Boolean) args[3])};
			case Command.ACCEPT_REQUEST:
				engine.acceptRequest(user, (Long) args[0], (Long) args[1]);
				return null;
			case Command.FILE_OFFER:
				return new Object[] {engine.offerFile(user, (Long) args[0], (String) args[1])};
			case Command.FILE_ACCEPT:
				engine.acceptFile(user, (Long) args[0], (Long) args[1], (String) args[2]);
				return null;
			case Command.FILE_CANCEL:
				engine.cancelFile(user, (Long) args[0], (Long) args[1], (String) args[2]);
				return null;
			default:
				throw new IllegalArgumentException("Unknown command " + command.type + ".");
		}
	}
}
