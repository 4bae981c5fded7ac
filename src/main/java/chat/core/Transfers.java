package chat.core;

import chat.commands.conversation.NewMessage;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * File transfers between the members of a conversation: the offers, accepts and cancels that come
 * as commands, and the data over the transfer port. The members follow a transfer through
 * engine.event(conversation, uploader, NewMessage.FILE_*, fileName, transferId); accepted and
 * cancelled lines name the member who did it. Every member reads the offer; the later lines go
 * only to the offerer and the members who accepted (an accept only to the offerer and that member).
 *
 * A transfer connection (see chat.client.FileTransfer) starts with a byte, 'D' (download) or 'U'
 * (upload), the transfer id and the user id (longs); the server answers "" (UTF) or the reason
 * for refusing. A member that accepts first connects for download, then sends the accept; the
 * offerer, told of it, connects for upload and sends the length (long) and the bytes, which go to
 * the first accepted download as length and bytes. The downloader answers a byte 1 when it has
 * them all, and the uploader then gets true (false when they did not arrive).
 *
 * An offer lasts while the offerer is in the conversation. The command methods are called under
 * the engine's lock; handle runs on a transfer-port thread and takes that lock for the state.
 */
class Transfers {

	private static final int BUFFER = 8192;
	private static final int HEADER_TIMEOUT = 20000;

	/** One offer, with the connections that serve it. */
	private static class Transfer {
		final Long id;
		final Conversation conversation;
		final User uploader;
		final String fileName;
		/** Connected downloads, in the order they came; accepted ones wait for an upload. */
		final List<Download> downloads = new ArrayList<Download>();
		final List<Socket> sockets = new ArrayList<Socket>();
		/** The offerer and the members who accepted. */
		final Set<User> followers = new HashSet<User>();

		Transfer(Long id, Conversation conversation, User uploader, String fileName) {
			this.id = id;
			this.conversation = conversation;
			this.uploader = uploader;
			this.fileName = fileName;
			followers.add(uploader);
		}
	}

	private static class Download {
		final User user;
		final Socket socket;
		boolean accepted;
		boolean taken;
		/** Null until the downloader has confirmed the bytes (true) or gone (false). */
		private Boolean received;

		Download(User user, Socket socket) {
			this.user = user;
			this.socket = socket;
		}

		synchronized void end(boolean ok) {
			if (received == null) {
				received = ok;
				notifyAll();
			}
		}

		synchronized boolean await() throws InterruptedException {
			while (received == null) {
				wait();
			}
			return received;
		}
	}

	private final ServerEngine engine;
	private final Map<Long, Transfer> transfers = new HashMap<Long, Transfer>();
	/** Whether the server listens on a transfer port; set by NetworkServer.start. */
	volatile boolean enabled;

	Transfers(ServerEngine engine) {
		this.engine = engine;
	}

	void start() {
	}

	/** The server stops: end the transfers. */
	void stop() {
		for (Transfer transfer : new ArrayList<Transfer>(transfers.values())) {
			end(transfer);
		}
	}

	/** user offers fileName to the conversation; returns the transfer id. */
	Long offer(User user, Conversation conversation, String fileName) {
		if (!enabled) {
			throw new IllegalArgumentException("File transfer is not available on this server.");
		}
		if (fileName == null || fileName.length() == 0) {
			throw new IllegalArgumentException("No file name given.");
		}
		Transfer transfer = new Transfer(ServerEngine.nextId(), conversation, user, fileName);
		transfers.put(transfer.id, transfer);
		engine.event(conversation, user, NewMessage.FILE_OFFERED, fileName, transfer.id);
		return transfer.id;
	}

	/** Needs the user's download connected first; the offerer is then told to upload. */
	void accept(User user, Conversation conversation, Long transferId, String fileName) {
		Transfer transfer = offered(conversation, transferId);
		for (Download download : transfer.downloads) {
			if (download.user == user && !download.accepted) {
				download.accepted = true;
				transfer.followers.add(user);
				engine.event(conversation, user, NewMessage.FILE_ACCEPTED, transfer.fileName, transfer.id, Arrays.asList(transfer.uploader, user));
				return;
			}
		}
		throw new IllegalArgumentException("Connect to the transfer port before accepting.");
	}

	/** A member declines; the offerer withdraws the offer. */
	void cancel(User user, Conversation conversation, Long transferId, String fileName) {
		Transfer transfer = offered(conversation, transferId);
		if (user == transfer.uploader) {
			end(transfer);
		} else {
			dropDownloads(transfer, user);
		}
		engine.event(conversation, user, NewMessage.FILE_CANCELLED, transfer.fileName, transfer.id, transfer.followers);
	}

	/** user has left the conversation. */
	void userLeft(Conversation conversation, User user) {
		for (Transfer transfer : new ArrayList<Transfer>(transfers.values())) {
			if (transfer.conversation == conversation) {
				if (transfer.uploader == user) {
					end(transfer);
				} else {
					dropDownloads(transfer, user);
				}
			}
		}
	}

	/**
	 * Serves one connection to the transfer port, on its own thread (counted by
	 * NetworkServer.getTransferThreadsCount); the socket is closed when this returns.
	 */
	void handle(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			socket.setSoTimeout(HEADER_TIMEOUT);
			int mode = in.read();
			Long transferId = in.readLong();
			Long userId = in.readLong();
			socket.setSoTimeout(0);
			if (mode == 'D') {
				download(socket, in, out, transferId, userId);
			} else if (mode == 'U') {
				upload(socket, in, out, transferId, userId);
			}
		} catch (IOException e) {
			// The other side went away.
		}
	}

	private void download(Socket socket, DataInputStream in, DataOutputStream out, Long transferId, Long userId) throws IOException {
		Transfer transfer;
		Download download;
		synchronized (engine) {
			transfer = transfers.get(transferId);
			User user = engine.getUser(userId);
			if (transfer == null || user == null || user == transfer.uploader || !transfer.conversation.members.contains(user)) {
				download = null;
			} else {
				download = new Download(user, socket);
				transfer.downloads.add(download);
				transfer.sockets.add(socket);
			}
		}
		if (download == null) {
			out.writeUTF("That file is not offered to you.");
			return;
		}
		try {
			out.writeUTF("");
			out.flush();
			// Nothing more comes until the downloader has all the bytes, or it goes away.
			download.end(in.read() == 1);
		} finally {
			download.end(false);
			synchronized (engine) {
				transfer.downloads.remove(download);
				transfer.sockets.remove(socket);
			}
		}
	}

	private void upload(Socket socket, DataInputStream in, DataOutputStream out, Long transferId, Long userId) throws IOException {
		Transfer transfer;
		Download download = null;
		synchronized (engine) {
			transfer = transfers.get(transferId);
			if (transfer != null && transfer.uploader.id.equals(userId)) {
				for (Download waiting : transfer.downloads) {
					if (waiting.accepted && !waiting.taken) {
						waiting.taken = true;
						download = waiting;
						transfer.sockets.add(socket);
						break;
					}
				}
			}
		}
		if (download == null) {
			out.writeUTF(transfer == null ? "That file is not offered any more." : "Nobody waits for that file.");
			return;
		}
		boolean ok = false;
		try {
			out.writeUTF("");
			out.flush();
			long length = in.readLong();
			event(transfer, NewMessage.FILE_PROGRESS);
			DataOutputStream to = new DataOutputStream(new BufferedOutputStream(download.socket.getOutputStream(), BUFFER));
			to.writeLong(length);
			copy(in, to, length);
			to.flush();
			ok = download.await();
			out.writeBoolean(ok);
			out.flush();
		} catch (InterruptedException e) {
			// Not expected: the thread is not interrupted.
		} finally {
			if (!ok) {
				close(download.socket);
			}
			synchronized (engine) {
				transfer.sockets.remove(socket);
			}
			event(transfer, ok ? NewMessage.FILE_COMPLETED : NewMessage.FILE_ERROR);
		}
	}

	/** Tells the members, if the conversation still runs. */
	private void event(Transfer transfer, int type) {
		synchronized (engine) {
			if (engine.getConversation(transfer.conversation.id) == transfer.conversation) {
				engine.event(transfer.conversation, transfer.uploader, type, transfer.fileName, transfer.id, transfer.followers);
			}
		}
	}

	private static void copy(InputStream in, DataOutputStream out, long length) throws IOException {
		byte[] buffer = new byte[BUFFER];
		for (long left = length; left > 0;) {
			int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
			if (read < 0) {
				throw new IOException("The upload ended early.");
			}
			out.write(buffer, 0, read);
			left -= read;
		}
	}

	/** Forgets the offer and closes its connections. */
	private void end(Transfer transfer) {
		transfers.remove(transfer.id);
		for (Socket socket : transfer.sockets) {
			close(socket);
		}
	}

	/** Closes the user's downloads of the transfer. */
	private void dropDownloads(Transfer transfer, User user) {
		for (Iterator<Download> it = transfer.downloads.iterator(); it.hasNext();) {
			Download download = it.next();
			if (download.user == user) {
				it.remove();
				close(download.socket);
			}
		}
	}

	private Transfer offered(Conversation conversation, Long transferId) {
		Transfer transfer = transfers.get(transferId);
		if (transfer == null || transfer.conversation != conversation) {
			throw new IllegalArgumentException("That file is not offered any more.");
		}
		return transfer;
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
