/*
 * Starts Server.main on a thread with System.in piped from keys and its output discarded, types
 * two free ports, an empty answer and false, and waits until the first port accepts connections.
 * It then checks the second port, a client login, and that typing shutdown ends the thread with no
 * exception and closes the first port.
 */
package chat.gui.server.cmd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import chat.client.TestClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The console server as typed at: ports and answers on the console with LF and CR LF line ends, then
 * shutdown.
 */
public class ServerTest {

	private volatile Exception failure;

	/**
	 * True only if a TCP connection to localhost opens; any exception counts as not listening.
	 */
	private static boolean listening(int port) {
		try {
			new Socket("127.0.0.1", port).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void startsOnTheTypedPortsAndStopsOnShutdown() throws Exception {
		final int command = TestClient.freePort();
		int transfer = TestClient.freePort();
		InputStream stdin = System.in;
		PrintStream stdout = System.out;
		PipedOutputStream keys = new PipedOutputStream();
		System.setIn(new PipedInputStream(keys));
		System.setOut(new PrintStream(new ByteArrayOutputStream(), true));
		try {
			Thread console = new Thread(new Runnable() {
				public void run() {
					try {
						Server.main(new String[0]);
					} catch (Exception e) {
						failure = e;
					}
				}
			});
			console.start();
			// The second answer ends in CR LF and the others in LF, so both line ends must be
			// accepted.
			keys.write((command + "\n" + transfer + "\r\n\nfalse\n").getBytes());
			keys.flush();
			TestClient.waitFor("the server on port " + command, new Callable<Boolean>() {
				public Boolean call() {
					return listening(command);
				}
			});
			assertTrue(listening(transfer));
			TestClient ann = new TestClient(command);
			assertTrue(ann.connect("ann", "Ann", "test", true, "g"));
			ann.disconnect();

			keys.write("shutdown\n".getBytes());
			keys.flush();
			console.join(10000);
			assertFalse(console.isAlive());
			assertNull(failure);
			// Checked after the join: the command port must be closed once shutdown has returned.
			assertFalse(listening(command));
		} finally {
			System.setIn(stdin);
			System.setOut(stdout);
		}
	}
}
