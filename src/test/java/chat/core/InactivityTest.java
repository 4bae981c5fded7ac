/*
 * Checks the server's inactivity timers through a real NetworkServer on a free local port, with
 * two TestClient logins. A silent conversation must get exactly one type-3 message between the
 * warning time and the closing time, and then lose its members. A lowered USER_TIME_FOR_INACTIVE
 * on a running server must drop only the client that sends no keep-alives. Each test calls start
 * before it uses the clients, and stop puts the static time back.
 */
package chat.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import chat.client.TestClient;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

/**
 * Silent conversations are warned and closed after the set times, silent clients are dropped;
 * through a real server on 127.0.0.1.
 */
public class InactivityTest {

	/**
	 * JUnit reads this when it builds the instance for each test, so it holds the static value
	 * from before that test changes it.
	 */
	private final long userTime = ServerEngine.USER_TIME_FOR_INACTIVE;
	private NetworkServer server;
	private TestClient ann;
	private TestClient bob;

	@After
	public void stop() {
		// USER_TIME_FOR_INACTIVE is static, so it is restored here; later tests in the same JVM
		// then start from the saved value.
		ServerEngine.USER_TIME_FOR_INACTIVE = userTime;
		ann.disconnect();
		bob.disconnect();
		server.shutdown();
	}

	/**
	 * bobActive is passed to login; the keep-alive test passes false so that bob never sends
	 * anything.
	 */
	private void start(ServerEngine.Options options, boolean bobActive) throws Exception {
		int port = TestClient.freePort();
		server = new NetworkServer(port, -1);
		server.start(options);
		ann = TestClient.login(port, "ann", "Ann", true);
		bob = TestClient.login(port, "bob", "Bob", bobActive);
		// Waiting for this list ensures both logins are known to the server before the test goes
		// on.
		ann.await("users [ann, bob]");
	}

	@Test
	public void aSilentConversationIsWarnedThenClosed() throws Exception {
		ServerEngine.Options options = new ServerEngine.Options();
		options.conversationInactivityWarningTime = 400;
		options.conversationInactivityTime = 1000;
		start(options, true);
		ann.startConversation("t", ann.user("bob").id);
		// The second token of bob's first conversation event is the new conversation's id.
		Long id = Long.valueOf(bob.await("conversation ").split(" ")[1]);
		long sent = System.currentTimeMillis();
		ann.sendMessage(id, "anyone?");
		bob.await("message " + id + " 3 ann");
		long warned = System.currentTimeMillis();
		bob.await("members " + id + " []");
		long closed = System.currentTimeMillis();
		// With the times set above, the warning must come 400 ms or more but under 1000 ms after
		// the send, and the closing at 1000 ms or later.
		assertTrue(warned - sent >= 400 && warned - sent < 1000);
		assertTrue(closed - sent >= 1000);
		// Counts every type-3 message of this conversation, so a repeated warning makes the test
		// fail.
		int warnings = 0;
		for (String event : bob.events) {
			warnings += event.startsWith("message " + id + " 3 ") ? 1 : 0;
		}
		assertEquals(1, warnings);
		// Once its members are gone, the engine holds no conversation at all.
		assertEquals(0, ServerEngine.getInstance().getAmountConversations());
	}

	@Test
	public void aLowerTimeOnARunningServerDropsOnlyTheClientsThatSendNothing() throws Exception {
		// Keep-alive every 3 s; bob, never activated, sends none.
		ServerEngine.USER_TIME_FOR_INACTIVE = 9000;
		start(new ServerEngine.Options(), false);
		// ann is told to send every second from now on.
		ServerEngine.USER_TIME_FOR_INACTIVE = 2000;
		// Polls until the engine counts a single user, meaning bob has been dropped.
		TestClient.waitFor("bob dropped", new Callable<Boolean>() {
			public Boolean call() {
				return ServerEngine.getInstance().getAmountUsers() == 1;
			}
		});
		// Still there after twice the time.
		Thread.sleep(4000);
		// ann, who keeps sending, must never have seen a lost connection.
		assertEquals(0, ann.count("lost"));
		assertEquals(1, ServerEngine.getInstance().getAmountUsers());
	}
}
