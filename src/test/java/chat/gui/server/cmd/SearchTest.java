/*
 * Runs Server.main on a thread with System.in fed from a pipe and System.out captured into a byte
 * buffer, types the start answers, and has two test clients hold a short talk. Each console
 * command is then typed after recording the current output length, so awaitOutput only matches
 * what was printed in reply to that command. The finally block disconnects the clients, types
 * shutdown and puts the standard streams back, and only then are the console thread's end and its
 * exception checked.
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console server with saving and indexing on: two clients talk, then search, searchrange and
 * load find and print their conversation; a search for "shutdown" and a range of one date stop
 * nothing.
 */
public class SearchTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set by the console thread if Server.main throws; read after the join.
	 */
	private volatile Exception failure;
	/**
	 * ByteArrayOutputStream's own methods lock the stream itself, so text() locks the same monitor
	 * while the console thread writes.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	/**
	 * Write end of the pipe that serves as System.in during the test; it must be set before type
	 * is called.
	 */
	private PipedOutputStream keys;

	private void type(String line) throws Exception {
		// A string with embedded line breaks types several answers at once, as in the start line
		// below.
		keys.write((line + "\n").getBytes("UTF-8"));
		keys.flush();
	}

	/** Waits for the console output after mark to match pattern, and returns the match. */
	private Matcher awaitOutput(final int mark, String pattern) throws Exception {
		final Pattern compiled = Pattern.compile(pattern);
		// A one-element array, because the anonymous Callable cannot assign a local; it keeps the
		// last matcher, and its find() succeeded, so the caller can read its groups.
		final Matcher[] found = new Matcher[1];
		TestClient.waitFor(pattern + " on the console", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Only output after mark is searched, so an earlier "Results: 1" cannot satisfy a
				// later wait.
				Matcher matcher = compiled.matcher(text().substring(mark));
				found[0] = matcher;
				return matcher.find();
			}
		});
		return found[0];
	}

	private String text() throws Exception {
		synchronized (output) {
			return output.toString("UTF-8");
		}
	}

	@Test
	public void searchSearchRangeAndLoadFindATalk() throws Exception {
		int port = TestClient.freePort();
		String chats = folder.newFolder("chats").getPath();
		String index = folder.newFolder("index").getPath();
		// System.in and System.out are global, so the originals are kept and restored in finally.
		InputStream stdin = System.in;
		PrintStream stdout = System.out;
		keys = new PipedOutputStream();
		System.setIn(new PipedInputStream(keys));
		System.setOut(new PrintStream(output, true, "UTF-8"));
		Thread console = new Thread(new Runnable() {
			public void run() {
				try {
					Server.main(new String[0]);
				} catch (Exception e) {
					failure = e;
				}
			}
		});
		TestClient ann = new TestClient(port);
		TestClient bob = new TestClient(port);
		try {
			console.start();
			// Answers in the same order as in the cmd ServerTest: command port, a second port, an
			// empty answer, then true with the chats folder and true with the index folder.
			type(port + "\n" + TestClient.freePort() + "\n\ntrue\n" + chats + "\ntrue\n" + index);
			awaitOutput(0, "Server started");
			assertTrue(ann.connect("ann", "Ann", "test", true, "sales"));
			assertTrue(bob.connect("bob", "Bob", "test", true, "sales"));
			ann.activate();
			bob.activate();
			ann.await("users [ann, bob]");
			ann.startConversation("Budget", ann.user("bob").id);
			// The second space-separated token of the "conversation " line is the id, for example
			// 7 from "conversation 7 ...".
			Long id = Long.valueOf(bob.await("conversation ").split(" ")[1]);
			ann.sendMessage(id, "The zanzibar figures are in");
			bob.sendMessage(id, "Thanks, reading them");
			// Waiting until ann receives bob's reply means both messages were handled before any
			// search runs.
			ann.await("message " + id + " 0 bob Thanks, reading them");

			int mark = text().length();
			type("search zanzibar");
			// \R accepts any line break; group 1 is the stored talk's location, reused by
			// searchrange and load.
			Matcher hit = awaitOutput(mark, "Results: 1\\R(\\S+) - [-0-9: ]+ - Budget\\R");
			String location = hit.group(1);

			mark = text().length();
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			type("searchrange " + today + " " + today);
			// Pattern.quote is needed because the location is a path and may hold regex characters
			// such as backslashes.
			awaitOutput(mark, "Results: 1\\R" + Pattern.quote(location) + " - " + today + " \\d{6} - Budget\\R");

			mark = text().length();
			// Shutdown as a search word gives a result count, and the commands after it still get
			// answers.
			type("search shutdown");
			awaitOutput(mark, "Results: 0\\R");

			mark = text().length();
			// A single date prints the format hint instead of results.
			type("searchrange " + today);
			awaitOutput(mark, "date format YYYYMMDD");

			mark = text().length();
			// A found word ANDed with an absent one gives 0 hits.
			type("search figures AND nothing");
			awaitOutput(mark, "Results: 0\\R");

			mark = text().length();
			type("load " + location);
			// (?s) lets .* cross lines, so other lines may come between the title and the
			// messages.
			awaitOutput(mark, "(?s)Title: Budget\\R.* ann: The zanzibar figures are in\\R.* bob: Thanks, reading them");
		} finally {
			ann.disconnect();
			bob.disconnect();
			// Typed even after a failure, so the console thread can end; the join waits at most 10
			// seconds.
			type("shutdown");
			console.join(10000);
			System.setIn(stdin);
			System.setOut(stdout);
		}
		// Kept outside finally, so the streams are restored even when these asserts fail.
		assertFalse(console.isAlive());
		assertNull(failure);
	}
}
