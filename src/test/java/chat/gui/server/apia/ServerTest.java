package chat.gui.server.apia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import chat.client.TestClient;
import chat.core.ServerEngine;

import java.util.HashMap;

import org.junit.Test;

/**
 * The embedding API: startup with a parameter map, a client on it, a live change through
 * updateParameters, shutdown.
 */
public class ServerTest {

	@Test
	public void startupUpdateParametersAndShutdown() throws Exception {
		int port = TestClient.freePort();
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(Server.PARAM_FORBIDDEN_WORDS_FILTER_TYPE, ServerEngine.ForbiddenWordsFilterType.REGEXPMSG);
		parameters.put(Server.PARAM_FORBIDDEN_REG_EXP, "(?i)darn");
		TestClient ann = new TestClient(port);
		TestClient bob = new TestClient(port);
		try {
			Server.startup(port, null, parameters);
			assertTrue(Server.isActiveCommand());
			assertFalse(Server.isActiveTransfer());
			assertTrue(ann.connect("ann", "Ann", "test", true, "g"));
			assertTrue(bob.connect("bob", "Bob", "test", true, "g"));
			ann.activate();
			bob.activate();
			ann.await("users [ann, bob]");
			ann.startConversation(null, ann.user("bob").id);
			Long id = Long.valueOf(bob.await("conversation ").split(" ")[1]);
			ann.sendMessage(id, "Darn it");
			bob.await("message " + id + " 0 ann * it");

			parameters.clear();
			parameters.put(Server.PARAM_FORBIDDEN_WORDS_TOKEN, "[...]");
			Server.updateParameters(parameters);
			ann.sendMessage(id, "darn again");
			bob.await("message " + id + " 0 ann [...] again");
		} finally {
			Server.shutdown();
			ann.disconnect();
			bob.disconnect();
		}
		assertFalse(Server.isActiveCommand());
	}
}
