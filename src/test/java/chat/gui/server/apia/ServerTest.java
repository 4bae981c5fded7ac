package chat.gui.server.apia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import chat.client.TestClient;
import chat.core.Group;
import chat.core.ServerEngine;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The embedding API: startup with a parameter map, a client on it, live changes through
 * updateParameters (a longer no-answer time keeps a request waiting), shutdown.
 */
public class ServerTest {

	@Test
	public void startupUpdateParametersAndShutdown() throws Exception {
		int port = TestClient.freePort();
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(Server.PARAM_FORBIDDEN_WORDS_FILTER_TYPE, ServerEngine.ForbiddenWordsFilterType.REGEXPMSG);
		parameters.put(Server.PARAM_FORBIDDEN_REG_EXP, "(?i)darn");
		parameters.put(Server.PARAM_NO_ANSWER_TIME, 3000);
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

			// A request waits past the no-answer time (then a hang-up) while the engine's lock
			// keeps its timer out; a longer time given then keeps it waiting.
			final Group group = ServerEngine.getInstance().getGroups().iterator().next();
			ann.sendConversationRequest("Help", group.getId());
			TestClient.waitFor("the request", new Callable<Boolean>() {
				public Boolean call() {
					return group.getPendingRequests().size() == 1;
				}
			});
			synchronized (ServerEngine.getInstance()) {
				Thread.sleep(3100);
				parameters.put(Server.PARAM_NO_ANSWER_TIME, 600000);
				Server.updateParameters(parameters);
				assertEquals(1, group.getPendingRequests().size());
			}
		} finally {
			Server.shutdown();
			ann.disconnect();
			bob.disconnect();
		}
		assertFalse(Server.isActiveCommand());
	}
}
