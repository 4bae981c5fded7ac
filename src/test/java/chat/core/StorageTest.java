/*
 * Checks saving, searching and indexing of conversations with a real server and two clients on a
 * free port, saving under a temporary folder. start restarts the server with the given options and
 * returns them, so a test can change them while the server runs. talk opens a conversation and
 * sends lines, each awaited at bob. The seven-argument search filters saved conversations and the
 * three-argument one queries the index; both return null when nothing matches.
 */
package chat.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import chat.client.TestClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of saving, indexing and searching the conversations, through a real server and clients
 * on 127.0.0.1.
 */
public class StorageTest {

	/**
	 * Milliseconds in one day, used for the dates one day before and after now.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private NetworkServer server;
	private TestClient ann;
	private TestClient bob;

	/**
	 * The null checks are needed because start calls stop before anything has been set up.
	 */
	@After
	public void stop() {
		if (ann != null) {
			ann.disconnect();
			bob.disconnect();
		}
		if (server != null) {
			server.shutdown();
		}
	}

	private ServerEngine.Options start(ServerEngine.Options options) throws Exception {
		// Shutting down any earlier server first lets one test restart with the same folders.
		stop();
		int port = TestClient.freePort();
		server = new NetworkServer(port, -1);
		server.start(options);
		ann = TestClient.login(port, "ann", "Ann", true);
		bob = TestClient.login(port, "bob", "Bob", true);
		ann.await("users [ann, bob]");
		return options;
	}

	private ServerEngine.Options saving(boolean index) throws Exception {
		ServerEngine.Options options = new ServerEngine.Options();
		options.saveChats = true;
		options.saveChatsAt = new File(folder.getRoot(), "chats").getPath();
		options.indexChats = index;
		options.indexChatsAt = new File(folder.getRoot(), "index").getPath();
		return options;
	}

	/** A conversation of ann with bob, with ann's lines; returns its id. */
	private Long talk(String title, String... lines) throws Exception {
		ann.startConversation(title, ann.user("bob").id);
		String started = bob.await("conversation ");
		// Removing this event makes the next await for a conversation match the new one, not an
		// earlier one still in the list.
		bob.events.remove(started);
		Long id = Long.valueOf(started.split(" ")[1]);
		for (String line : lines) {
			say(id, line);
		}
		return id;
	}

	private void say(Long id, String line) throws Exception {
		ann.sendMessage(id, line);
		bob.await("message " + id + " 0 ann " + line);
	}

	private static List<String> titles(SearchResult result) {
		List<String> titles = new ArrayList<String>();
		for (Conversation conversation : result.conversations) {
			titles.add(conversation.getTitle());
		}
		return titles;
	}

	@Test
	public void searchByDateTakesWholeDaysAndEachFilter() throws Exception {
		start(saving(false));
		talk("Apples", "green ones");
		talk("Pears", "ripe ones");
		ServerEngine engine = ServerEngine.getInstance();
		Date now = new Date();
		Date yesterday = new Date(now.getTime() - DAY);
		Date tomorrow = new Date(now.getTime() + DAY);

		// A date range covers whole days: now to now finds both talks, yesterday alone finds none,
		// and from tomorrow onward finds none.
		assertEquals("[Apples, Pears]", titles(engine.search(null, null, now, now, null, null, null)).toString());
		assertEquals(2, engine.search(null, null, yesterday, now, null, null, null).amount.intValue());
		assertNull(engine.search(null, null, yesterday, yesterday, null, null, null));
		assertNull(engine.search(null, null, tomorrow, null, null, null, null));
		assertEquals(2, engine.search(null, null, null, null, null, null, null).amount.intValue());

		// Text matching ignores case. The second argument matches part of the title. The user
		// filter needs the exact name, and group g matches nothing here. The last argument limits
		// the list to one while amount still counts two.
		assertEquals("[Pears]", titles(engine.search("RIPE", null, null, null, null, null, null)).toString());
		assertEquals("[Apples]", titles(engine.search(null, "app", null, null, null, null, null)).toString());
		assertEquals(2, engine.search(null, null, null, null, "bob", null, null).amount.intValue());
		assertNull(engine.search(null, null, null, null, "bo", null, null));
		assertNull(engine.search(null, null, null, null, null, "g", null));
		SearchResult first = engine.search(null, null, null, null, null, null, 1);
		assertEquals(2, first.amount.intValue());
		assertEquals("[Apples]", titles(first).toString());
	}

	@Test
	public void theIndexFindsRunningTalksPagesAndOutlivesARestart() throws Exception {
		ServerEngine engine = ServerEngine.getInstance();
		start(saving(true));
		talk("One", "the harbour is closed");
		Long two = talk("Two", "nothing yet");
		say(two, "the harbour opens at nine");
		talk("Three", "quiet");

		assertEquals(2, engine.search("harbour", null, null).amount.intValue());
		// Offset 1 with count 5 skips one of the two hits; count 0 returns none. An unknown word
		// or a malformed query gives null.
		SearchResult page = engine.search("harbour", 1, 5);
		assertEquals(2, page.amount.intValue());
		assertEquals(1, page.conversations.size());
		assertEquals(0, engine.search("harbour", 0, 0).conversations.size());
		assertNull(engine.search("lighthouse", null, null));
		assertNull(engine.search("harbour AND", null, null));

		// Restarting with the same folders keeps the index. The stored file begins with the title
		// and holds each line as sender: text.
		start(saving(true));
		SearchResult found = engine.search("nine", null, null);
		assertEquals("[Two]", titles(found).toString());
		Conversation stored = found.conversations.iterator().next();
		String content = engine.getConversationContent(stored.getFileLocation());
		assertTrue(content, content.startsWith("Title: Two\n"));
		assertTrue(content, content.contains(" ann: the harbour opens at nine\n"));
		assertTrue(stored.getTimeCreated() <= System.currentTimeMillis());
	}

	@Test
	public void savingAndIndexingFollowTheLiveOptions() throws Exception {
		ServerEngine engine = ServerEngine.getInstance();
		ServerEngine.Options options = start(saving(true));
		// Saving is off when the talk starts, so nothing is stored yet. Once it is switched on,
		// the file also holds the earlier line, and the index finds it.
		options.saveChats = false;
		Long id = talk("Late", "before saving");
		assertNull(engine.search(null, null, null, null, null, null, null));
		options.saveChats = true;
		say(id, "after saving");
		SearchResult saved = engine.search(null, null, null, null, null, null, null);
		assertNotNull(saved);
		String content = engine.getConversationContent(saved.conversations.iterator().next().getFileLocation());
		assertTrue(content, content.contains(" ann: before saving\n") && content.contains(" ann: after saving\n"));
		assertEquals(1, engine.search("before", null, null).amount.intValue());

		// The control window sends an empty folder when none was chosen.
		options.saveChatsAt = "";
		// With an empty folder nothing is saved, and asking for the content of a missing file
		// gives null.
		talk("Nowhere", "lost words");
		assertNull(engine.search(null, null, null, null, null, null, null));
		assertNull(engine.getConversationContent(new File(folder.getRoot(), "none.txt").getPath()));

		// Indexing without saving indexes nothing.
		options = start(saving(true));
		// With saving off, the index folder is never created.
		options.saveChats = false;
		options.indexChatsAt = new File(folder.getRoot(), "index2").getPath();
		talk("Unsaved", "index me");
		assertNull(engine.search("index", null, null));
		assertFalse(new File(options.indexChatsAt).exists());
	}
}
