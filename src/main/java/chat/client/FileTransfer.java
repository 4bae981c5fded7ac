package chat.client;

import chat.commands.Command;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The client's side of file transfers: offers and cancels go as commands (Comunicator.call), the
 * data over the server's transfer port (Comunicator.getServerHost, getServerPortTransfer; -1 means
 * none). upload and download return only when the bytes are through, since the callers close the
 * streams right after.
 *
 * Not written yet (issue 8): transfers are off and the File buttons hidden.
 */
class FileTransfer {

	private final Comunicator comunicator;

	FileTransfer(Comunicator comunicator) {
		this.comunicator = comunicator;
	}

	boolean isEnabled() {
		return false;
	}

	/** Returns the transfer id. */
	Long offer(Long conversationId, String fileName) throws ComunicatorException {
		return (Long) comunicator.call(Command.FILE_OFFER, conversationId, fileName);
	}

	void upload(Long conversationId, Long transferId, String fileName, long length, InputStream in) throws ComunicatorException {
		throw new ComunicatorException(ComunicatorException.REFUSED, "File transfer is not available.");
	}

	void download(Long conversationId, Long transferId, String fileName, OutputStream out) throws ComunicatorException {
		throw new ComunicatorException(ComunicatorException.REFUSED, "File transfer is not available.");
	}

	void cancel(Long conversationId, Long transferId, String fileName) throws ComunicatorException {
		comunicator.call(Command.FILE_CANCEL, conversationId, transferId, fileName);
	}
}
