package chat.client;

import chat.commands.Command;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The client's side of file transfers: offers, accepts and cancels go as commands (Comunicator.call),
 * the data over the server's transfer port (Comunicator.getServerHost, getServerPortTransfer; -1
 * means none). upload and download return only when the bytes are through, since the callers close
 * the streams right after.
 *
 * A transfer connection starts with 'U' (upload) or 'D' (download), the transfer id and the user id;
 * the server answers "" or the reason it refuses. A download then accepts the offer, reads the
 * length and the bytes, and confirms them with a byte 1; an upload sends the length and the bytes
 * and reads whether they arrived (see chat.core.Transfers).
 */
class FileTransfer {

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int ANSWER_TIMEOUT = 20000;
	private static final int BUFFER = 8192;

	private final Comunicator comunicator;

	FileTransfer(Comunicator comunicator) {
		this.comunicator = comunicator;
	}

	boolean isEnabled() {
		return comunicator.getServerPortTransfer() > 0;
	}

	/** Returns the transfer id. */
	Long offer(Long conversationId, String fileName) throws ComunicatorException {
		if (!isEnabled()) {
			throw new ComunicatorException(ComunicatorException.REFUSED, "File transfer is not available.");
		}
		return (Long) comunicator.call(Command.FILE_OFFER, conversationId, fileName);
	}

	void upload(Long conversationId, Long transferId, String fileName, long length, InputStream in) throws ComunicatorException {
		Socket socket = open('U', transferId);
		try {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), BUFFER));
			out.writeLong(length);
			byte[] buffer = new byte[BUFFER];
			for (long left = length; left > 0;) {
				int read;
				try {
					read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
				} catch (IOException e) {
					throw new ComunicatorException(ComunicatorException.FILE, e);
				}
				if (read < 0) {
					throw new ComunicatorException(ComunicatorException.FILE, "The file " + fileName + " is shorter than it was.");
				}
				out.write(buffer, 0, read);
				left -= read;
			}
			out.flush();
			if (!new DataInputStream(socket.getInputStream()).readBoolean()) {
				throw new ComunicatorException(ComunicatorException.CONNECTION, "The file " + fileName + " did not arrive.");
			}
		} catch (IOException e) {
			throw new ComunicatorException(ComunicatorException.CONNECTION, "Sending the file " + fileName + " failed (" + e.getMessage() + ").");
		} finally {
			close(socket);
		}
	}

	void download(Long conversationId, Long transferId, String fileName, OutputStream out) throws ComunicatorException {
		Socket socket = open('D', transferId);
		try {
			comunicator.call(Command.FILE_ACCEPT, conversationId, transferId, fileName);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] buffer = new byte[BUFFER];
			for (long left = in.readLong(); left > 0;) {
				int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
				if (read < 0) {
					throw new IOException("the sender went away");
				}
				try {
					out.write(buffer, 0, read);
				} catch (IOException e) {
					throw new ComunicatorException(ComunicatorException.FILE, e);
				}
				left -= read;
			}
			socket.getOutputStream().write(1);
			socket.getOutputStream().flush();
		} catch (IOException e) {
			throw new ComunicatorException(ComunicatorException.CONNECTION, "Receiving the file " + fileName + " failed (" + e.getMessage() + ").");
		} finally {
			close(socket);
		}
	}

	void cancel(Long conversationId, Long transferId, String fileName) throws ComunicatorException {
		comunicator.call(Command.FILE_CANCEL, conversationId, transferId, fileName);
	}

	/** Connects to the transfer port for the transfer; throws when the server refuses. */
	private Socket open(int mode, Long transferId) throws ComunicatorException {
		Long userId = comunicator.getUserId();
		if (userId == null) {
			throw new ComunicatorException(ComunicatorException.NOT_CONNECTED, "Not connected to the server.");
		}
		if (!isEnabled()) {
			throw new ComunicatorException(ComunicatorException.REFUSED, "File transfer is not available.");
		}
		Socket socket = new Socket();
		String reason;
		try {
			socket.connect(new InetSocketAddress(comunicator.getServerHost(), comunicator.getServerPortTransfer()), CONNECT_TIMEOUT);
			socket.setSoTimeout(ANSWER_TIMEOUT);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.write(mode);
			out.writeLong(transferId);
			out.writeLong(userId);
			out.flush();
			reason = new DataInputStream(socket.getInputStream()).readUTF();
			// The data may wait for the other side as long as it takes.
			socket.setSoTimeout(0);
		} catch (IOException e) {
			close(socket);
			throw new ComunicatorException(ComunicatorException.CONNECTION, "Can't reach the transfer port " + comunicator.getServerPortTransfer() + " (" + e.getMessage() + ").");
		}
		if (reason.length() > 0) {
			close(socket);
			throw new ComunicatorException(ComunicatorException.REFUSED, reason);
		}
		return socket;
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
