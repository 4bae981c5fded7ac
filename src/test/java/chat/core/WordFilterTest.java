/*
 * Checks the forbidden-words filters as bob receives ann's messages through a real server on a
 * free port. talk restarts the server with the given options and opens a conversation. received
 * sends a line and waits until bob gets the expected text. Tests change the options after start to
 * show that the token and the expression are read live, and that empty, missing or invalid
 * settings leave messages unchanged.
 */
package chat.core;


import chat.client.TestClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The forbidden words filters as a client receives the messages, through a real server on 127.0.0.1.
 */
public class WordFilterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private NetworkServer server;
	private TestClient ann;
	private TestClient bob;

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

	/** Starts a server with options and a conversation of ann with bob; returns its id. */
	private Long talk(ServerEngine.Options options) throws Exception {
		// Any earlier server and clients are shut down first, so each call starts on a new port.
		stop();
		int port = TestClient.freePort();
		server = new NetworkServer(port, -1);
		server.start(options);
		ann = TestClient.login(port, "ann", "Ann", true);
		bob = TestClient.login(port, "bob", "Bob", true);
		ann.await("users [ann, bob]");
		ann.startConversation(null, ann.user("bob").id);
		return Long.valueOf(bob.await("conversation ").split(" ")[1]);
	}

	private void received(Long id, String sent, String expected) throws Exception {
		ann.sendMessage(id, sent);
		bob.await("message " + id + " 0 ann " + expected);
	}

	@Test
	public void eachFilterMasksTheForbiddenWordsOfAMessage() throws Exception {
		File words = folder.newFile("words.txt");
		// Words are split on whitespace, and matching ignores case and takes whole words only. So
		// darned and hecks stay, while punctuation next to a word does not stop a match.
		Files.write(words.toPath(), "darn\n heck  blast\n".getBytes(StandardCharsets.UTF_8));
		ServerEngine.Options options = new ServerEngine.Options();
		options.forbiddenWordsFilterType = ServerEngine.ForbiddenWordsFilterType.SEARCHSET;
		options.forbiddenWordsPath = words.getPath();
		options.forbiddenWordsToken = "***";
		Long id = talk(options);
		received(id, "Darn, heck-blast: the darned hecks!", "***, ***-***: the darned hecks!");

		options = new ServerEngine.Options();
		options.forbiddenWordsFilterType = ServerEngine.ForbiddenWordsFilterType.REGEXPMSG;
		options.forbiddenRegExp = "\\d{4}-\\d{4}";
		// The token is inserted as written, so $1 appears literally in place of each match.
		options.forbiddenWordsToken = "$1";
		id = talk(options);
		received(id, "card 1234-5678 and 2222-3333", "card $1 and $1");
		// The token and the expression are read live.
		options.forbiddenWordsToken = "[x]";
		options.forbiddenRegExp = "secret";
		received(id, "the secret 1234-5678", "the [x] 1234-5678");
	}

	@Test
	public void missingOrBadSettingsLeaveMessagesAsTheyAre() throws Exception {
		ServerEngine.Options options = new ServerEngine.Options();
		options.forbiddenWordsFilterType = ServerEngine.ForbiddenWordsFilterType.SEARCHSET;
		// An empty path and a missing file both leave the text unchanged.
		options.forbiddenWordsPath = "";
		Long id = talk(options);
		received(id, "darn it", "darn it");

		options.forbiddenWordsPath = new File(folder.getRoot(), "missing.txt").getPath();
		id = talk(options);
		received(id, "darn it", "darn it");

		options = new ServerEngine.Options();
		options.forbiddenWordsFilterType = ServerEngine.ForbiddenWordsFilterType.REGEXPMSG;
		options.forbiddenRegExp = "";
		id = talk(options);
		received(id, "darn it", "darn it");
		// An invalid expression leaves the text alone, and a null token deletes each match.
		options.forbiddenRegExp = "(darn";
		received(id, "darn it again", "darn it again");
		options.forbiddenRegExp = "darn";
		options.forbiddenWordsToken = null;
		received(id, "darn it once more", " it once more");
	}
}
