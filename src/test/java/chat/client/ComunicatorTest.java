/*
 * Checks one client's session life cycle against a NetworkServer started on a free port. It covers
 * failures before the server exists, callbacks held back until activate, refusal of a second login
 * under a taken name, and a clean reconnect of the same instance after disconnect.
 */
package chat.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import chat.core.NetworkServer;
import chat.core.ServerEngine;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

/**
 * The session rules of Comunicator against a real server on 127.0.0.1.
 */
public class ComunicatorTest {

	private NetworkServer server;

	@After
	public void stop() {
		if (server != null) {
			server.shutdown();
		}
	}

	@Test
	public void loginFailuresAreToldAndCallbacksWaitForActivate() throws Exception {
		int port = TestClient.freePort();
		final TestClient ann = new TestClient(port);
		try {
			ann.connect("ann", "Ann", "test", true, "g");
			fail("connected to a closed port");
		} catch (ComunicatorException e) {
			assertEquals(ComunicatorException.CONNECTION, e.getCode());
		}
		try {
			ann.sendMessage(1L, "hi");
			fail("sent without a session");
		} catch (ComunicatorException e) {
			assertEquals(ComunicatorException.NOT_CONNECTED, e.getCode());
		}
		// Quitting a conversation without a session must not throw.
		ann.quitConversation(1L);

		// The server starts only now, on the port that refused the first connect; -1 gives it no
		// transfer port.
		server = new NetworkServer(port, -1);
		server.start(new ServerEngine.Options());
		assertTrue(ann.connect("ann", "Ann", "test", true, "g"));
		assertNotNull(ann.getUserId());
		// Neither the status change nor the 300 ms pause produces events, because callbacks wait
		// for activate.
		ann.changeStatus(2, "out");
		Thread.sleep(300);
		assertTrue(ann.events.toString(), ann.events.isEmpty());
		ann.activate();
		ann.await("users [ann]");
		// The list of the login may come before the one with the new status.
		TestClient.waitFor("ann's new status", new Callable<Boolean>() {
			public Boolean call() {
				return ann.user("ann").status.status == 2;
			}
		});
		assertEquals("out", ann.user("ann").status.message);

		TestClient twin = new TestClient(port);
		// A taken user name is refused by returning false rather than by an exception, and twin is
		// left with no session and no id.
		assertFalse(twin.connect("ann", "Other", "test", true));
		assertFalse(twin.isConnected());
		assertNull(twin.getUserId());

		try {
			ann.sendMessage(12345L, "hi");
			fail("sent to a conversation it is not in");
		} catch (ComunicatorException e) {
			assertEquals(ComunicatorException.REFUSED, e.getCode());
			assertEquals("You are not in that conversation.", e.getMessage());
		}

		// disconnect returns true once and false on a second call.
		assertTrue(ann.disconnect());
		assertFalse(ann.isConnected());
		assertNull(ann.getUserId());
		ann.quitConversation(1L);
		assertFalse(ann.disconnect());

		// The same instance logs in again, now as twin could not.
		ann.events.clear();
		assertTrue(ann.connect("ann", "Ann", "test", true, "g"));
		ann.activate();
		ann.await("users [ann]");
		ann.disconnect();
	}
}
