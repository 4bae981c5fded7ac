package chat.core;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The server's network side: listens on the command port (one ClientHandler thread per client) and
 * on the transfer port (one thread per file transfer connection, handed to Transfers), and starts
 * and stops the ServerEngine. A port of -1 for the transfer port leaves file transfer off.
 */
public class NetworkServer {

	private final int portCommand;
	private final int portTransfer;
	private ServerSocket commandSocket;
	private ServerSocket transferSocket;
	private ServerEngine.Options options;
	private final Collection<ClientHandler> handlers = new HashSet<ClientHandler>();
	private final AtomicInteger transferThreads = new AtomicInteger();
	/** The threads that accept on the ports; a port is free once its thread has ended. */
	private final Collection<Thread> listeners = new ArrayList<Thread>();
	private boolean started;
	private volatile boolean stopped;

	public NetworkServer(int portCommand, int portTransfer) {
		this.portCommand = portCommand;
		this.portTransfer = portTransfer;
	}

	/**
	 * Opens the ports and starts the engine with options. Throws when a port can't be opened; nothing
	 * is left open then.
	 */
	public synchronized void start(ServerEngine.Options options) throws IOException {
		if (started) {
			throw new IllegalStateException("The server was started already.");
		}
		if (portCommand == -1) {
			throw new IOException("No command port given.");
		}
		try {
			commandSocket = listen(portCommand);
			if (portTransfer != -1) {
				transferSocket = listen(portTransfer);
			}
		} catch (IOException | IllegalArgumentException e) {
			close(commandSocket);
			close(transferSocket);
			commandSocket = null;
			transferSocket = null;
			throw new IOException("Can't open port: " + e.getMessage(), e);
		}
		started = true;
		this.options = options;
		ServerEngine.getInstance().transfers.enabled = transferSocket != null;
		ServerEngine.getInstance().start(options);
		ServerEngine.getInstance().log("Server started on port " + portCommand + (transferSocket != null ? ", transfers on port " + portTransfer : "") + ".");
		accept(commandSocket, "Chat-Command", false);
		if (transferSocket != null) {
			accept(transferSocket, "Chat-Transfer", true);
		}
	}

	/**
	 * Closes the ports and every connection and stops the engine; returns once the ports are free.
	 * Safe to call more than once and after a failed start.
	 */
	public void shutdown() {
		Collection<ClientHandler> open;
		synchronized (this) {
			if (!started || stopped) {
				return;
			}
			stopped = true;
			close(commandSocket);
			close(transferSocket);
			open = new ArrayList<ClientHandler>(handlers);
		}
		ServerEngine.getInstance().log("Server stopped.");
		ServerEngine.getInstance().stop();
		for (ClientHandler handler : open) {
			handler.close();
		}
		// A port closed while its thread waits in accept is only let go when that thread wakes.
		for (Thread listener : listeners) {
			try {
				listener.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public synchronized boolean isActiveCommand() {
		return commandSocket != null && !commandSocket.isClosed();
	}

	public synchronized boolean isActiveTransfer() {
		return transferSocket != null && !transferSocket.isClosed();
	}

	/** The clients connected to the command port. */
	public synchronized int getCommandThreadsCount() {
		return handlers.size();
	}

	/** The file transfer connections being served. */
	public int getTransferThreadsCount() {
		return transferThreads.get();
	}

	/** The options given to start, which the engine reads live; null before start. */
	public ServerEngine.Options getCurrentOptions() {
		return options;
	}

	synchronized void handlerEnded(ClientHandler handler) {
		handlers.remove(handler);
	}

	private static ServerSocket listen(int port) throws IOException {
		ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(port));
		return socket;
	}

	private void accept(final ServerSocket listener, final String name, final boolean transfer) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				int count = 0;
				while (!stopped) {
					final Socket socket;
					try {
						socket = listener.accept();
					} catch (IOException e) {
						// Closed by shutdown.
						break;
					}
					Runnable job;
					if (transfer) {
						job = new Runnable() {
							public void run() {
								transferThreads.incrementAndGet();
								try {
									ServerEngine.getInstance().transfers.handle(socket);
								} finally {
									transferThreads.decrementAndGet();
									close(socket);
								}
							}
						};
					} else {
						ClientHandler handler = new ClientHandler(socket, ServerEngine.getInstance(), NetworkServer.this);
						synchronized (NetworkServer.this) {
							if (stopped) {
								close(socket);
								break;
							}
							handlers.add(handler);
						}
						job = handler;
					}
					new Thread(job, name + "-" + (++count)).start();
				}
			}
		}, name + "-listener");
		thread.setDaemon(true);
		listeners.add(thread);
		thread.start();
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
