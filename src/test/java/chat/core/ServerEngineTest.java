/*
 * Checks the engine's rules for conversations, visibility and broadcasts, and the NetworkServer
 * lifecycle, through TestClient logins on a free local port. Tests read the clients' recorded
 * events as strings such as message, id, type, sender and text. They use waitFor, or a later
 * status change, to know that earlier pushes have arrived. One test loads the server's classes in
 * a fresh class loader for each run, so every run starts with new static state, as a new process
 * would. stop disconnects every client made by login and shuts the server down.
 */
package chat.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import chat.client.TestClient;
import chat.commands.user.RegisterUser;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

/**
 * The engine's rules for conversations, users and broadcasts, and the network server's life, through
 * real clients on 127.0.0.1.
 */
public class ServerEngineTest {

	private final List<TestClient> clients = new ArrayList<TestClient>();
	private NetworkServer server;
	private int port;

	@After
	public void stop() {
		for (TestClient client : clients) {
			client.disconnect();
		}
		if (server != null) {
			server.shutdown();
		}
	}

	private void startServer() throws Exception {
		port = TestClient.freePort();
		server = new NetworkServer(port, -1);
		server.start(new ServerEngine.Options());
	}

	/**
	 * The display name is the upper-cased login, the password is test and the group is g.
	 * broadcasts sets whether the user takes broadcasts, and visible whether others list the user.
	 */
	private TestClient login(String name, boolean visible, boolean broadcasts) throws Exception {
		TestClient client = new TestClient(port);
		clients.add(client);
		assertTrue(client.connect(name, name.toUpperCase(), "test", broadcasts, visible, "g"));
		client.activate();
		return client;
	}

	/**
	 * The second token of the client's first conversation event is the id.
	 */
	private static Long conversationId(TestClient client) throws Exception {
		return Long.valueOf(client.await("conversation ").split(" ")[1]);
	}

	@Test
	public void conversationsFollowJoinQuitTransferAndLogout() throws Exception {
		startServer();
		TestClient ann = login("ann", true, true);
		TestClient bob = login("bob", true, true);
		TestClient cat = login("cat", true, true);
		ann.await("users [ann, bob, cat]");

		ann.startConversation(null, ann.user("bob").id);
		Long id = conversationId(ann);
		bob.await("conversation " + id + " ");
		bob.await("members " + id + " [ann, bob]");
		ann.sendMessage(id, "hello");
		// Type 0 carries text and reaches the sender as well as the other member.
		bob.await("message " + id + " 0 ann hello");
		ann.await("message " + id + " 0 ann hello");

		// Adding cat shows as a type-1 message naming cat; quitting and leaving show as type-2
		// messages.
		ann.joinToConversation(id, ann.user("cat").id);
		cat.await("conversation " + id + " ");
		bob.await("message " + id + " 1 cat ");
		bob.await("members " + id + " [ann, bob, cat]");

		bob.quitConversation(id);
		cat.await("message " + id + " 2 bob ");
		// The transfer takes ann out and puts bob in, so cat sees bob in the members again and a
		// type-2 message for ann.
		ann.transferConversation(id, ann.user("bob").id);
		cat.await("members " + id + " [cat, bob]");
		cat.await("message " + id + " 2 ann ");
		// ann hears nothing more of it: once its next status change is seen, bob's join would
		// have arrived before it.
		ann.changeStatus(2, "gone");
		TestClient.waitFor("ann away", () -> ann.user("ann").status.status == 2);
		assertEquals(1, ann.count("message " + id + " 1 bob "));
		assertEquals(1, ann.count("message " + id + " 0 ann hello"));
		assertEquals(1, bob.count("message " + id + " 0 ann hello"));

		bob.disconnect();
		cat.await("members " + id + " [cat]");
		// bob's disconnect removes him, giving cat a second type-2 message for bob.
		assertEquals(2, cat.count("message " + id + " 2 bob "));
		cat.quitConversation(id);
		TestClient.waitFor("the conversation to end", new Callable<Boolean>() {
			public Boolean call() {
				return ServerEngine.getInstance().getAmountConversations() == 0;
			}
		});
		// Once the last member has quit and the engine holds no conversations, sending to the old
		// id fails with this message.
		try {
			cat.sendMessage(id, "anyone?");
			fail("the conversation is over");
		} catch (chat.client.ComunicatorException e) {
			assertEquals("You are not in that conversation.", e.getMessage());
		}
	}

	@Test
	public void hiddenUsersStatusAndBroadcasts() throws Exception {
		startServer();
		TestClient ann = login("ann", true, true);
		TestClient bob = login("bob", true, true);
		TestClient ghost = login("ghost", false, true);
		TestClient deaf = login("deaf", true, false);
		// ghost is hidden, so only ghost lists itself, while the group count g (4) still includes
		// it.
		ghost.await("users [ann, bob, ghost, deaf]");
		ann.await("users [ann, bob, deaf]");
		ann.await("groups [g (4)]");

		bob.changeStatus(2, "lunch");
		TestClient.waitFor("bob away", new Callable<Boolean>() {
			public Boolean call() {
				RegisterUser bob = ann.user("bob");
				return bob.status.status == 2 && "lunch".equals(bob.status.message);
			}
		});

		Long group = Long.valueOf(ServerEngine.getInstance().getGroups().iterator().next().getId());
		// bob is named directly and is also in group g, yet must receive the broadcast only once.
		// ghost gets it through the group. deaf, who takes no broadcasts, and ann, the sender, get
		// none.
		ann.sendBroadcastMessage("drill", Arrays.asList(bob.getUserId()), Arrays.asList(group), true);
		bob.await("broadcast ann drill true");
		ghost.await("broadcast ann drill true");
		// Pushes reach each client in order: once the next status change is seen, a broadcast
		// would have arrived before it.
		ann.changeStatus(3, "done");
		for (final TestClient client : clients) {
			TestClient.waitFor(client.getUserId() + " sees ann busy", new Callable<Boolean>() {
				public Boolean call() {
					return client.user("ann").status.status == 3;
				}
			});
		}
		assertEquals(1, bob.count("broadcast ann drill true"));
		assertFalse(deaf.events.toString().contains("broadcast"));
		assertFalse(ann.events.toString().contains("broadcast"));
	}

	@Test
	public void aNetworkServerFailsCleanlyAndAnotherStartsOnTheSamePorts() throws Exception {
		port = TestClient.freePort();
		int transfer = TestClient.freePort();
		// Holding the transfer port makes start throw IOException. After that the command side is
		// not active, and shutdown may be called twice.
		ServerSocket busy = new ServerSocket(transfer);
		server = new NetworkServer(port, transfer);
		try {
			server.start(new ServerEngine.Options());
			fail("started on a busy port");
		} catch (IOException e) {
			assertFalse(server.isActiveCommand());
		} finally {
			busy.close();
		}
		server.shutdown();
		server.shutdown();

		// A transfer port of -1 starts no transfer side.
		server = new NetworkServer(port, -1);
		server.start(new ServerEngine.Options());
		assertTrue(server.isActiveCommand());
		assertFalse(server.isActiveTransfer());
		final TestClient ann = login("ann", true, true);
		ann.await("users [ann]");
		// With ann connected, the server runs one command thread.
		assertEquals(1, server.getCommandThreadsCount());
		server.shutdown();
		assertFalse(server.isActiveCommand());
		// Shutdown tells the client the connection is lost and clears the engine's users.
		ann.await("lost");
		assertEquals(0, ServerEngine.getInstance().getAmountUsers());

		// The ports are free once shutdown returns: a start right after it works, with clients
		// connected, and nothing answers on them in between.
		for (int run = 0; run < 20; run++) {
			server = new NetworkServer(port, transfer);
			server.start(new ServerEngine.Options());
			assertTrue(server.isActiveTransfer());
			login("bob" + run, true, true).await("users [bob" + run + "]");
			server.shutdown();
			try {
				new Socket("127.0.0.1", port).close();
				fail("the command port answers after shutdown");
			} catch (IOException e) {
				// refused, as it should be
			}
		}
	}

	/** Loads the server's classes anew, as a new run of the server (a new process) does. */
	private static Object newServerProcess(int port) throws Exception {
		// This loader loads chat.core classes itself instead of asking its parent, so each run
		// gets its own statics, such as the engine instance. Other classes, including the
		// clients', come from the parent. The lock stops two threads from defining one class
		// twice. The loaded NetworkServer is a different class from the test's, so it is created
		// and started by reflection.
		URL classes = ServerEngine.class.getProtectionDomain().getCodeSource().getLocation();
		ClassLoader process = new URLClassLoader(new URL[] {classes}, ServerEngineTest.class.getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					if (!name.startsWith("chat.core.")) {
						return super.loadClass(name, resolve);
					}
					Class<?> loaded = findLoadedClass(name);
					return loaded != null ? loaded : findClass(name);
				}
			}
		};
		Object server = process.loadClass("chat.core.NetworkServer").getConstructor(int.class, int.class).newInstance(port, -1);
		Object options = process.loadClass("chat.core.ServerEngine$Options").newInstance();
		server.getClass().getMethod("start", options.getClass()).invoke(server, options);
		return server;
	}

	@Test
	public void aRestartedServerGivesNoIdOfAnEarlierRun() throws Exception {
		port = TestClient.freePort();
		Set<Long> ids = new HashSet<Long>();
		// Two runs with the login order reversed; every user id across both runs must be one not
		// seen before.
		for (String[] order : new String[][] {{"ann", "bob"}, {"bob", "ann"}}) {
			Object run = newServerProcess(port);
			for (String name : order) {
				TestClient client = login(name, true, true);
				assertTrue(ids.add(client.getUserId()));
				client.disconnect();
			}
			run.getClass().getMethod("shutdown").invoke(run);
		}
	}
}
