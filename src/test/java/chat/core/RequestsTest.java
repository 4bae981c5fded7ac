/*
 * Exercises group conversation requests end to end. Each test fills the shared options, starts a
 * NetworkServer on a free port and logs in Client instances that record what the server pushes. It
 * then polls those records with await or offered. The ring strategies, no-answer actions, limits,
 * unattended log and join or transfer requests are each checked by which clients hold a pending
 * request at a given moment. Several tests change options after start and expect the running
 * engine to follow them. stop disconnects every logged-in client before it shuts the server down.
 */
package chat.core;

import static chat.client.TestClient.freePort;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import chat.client.Comunicator;
import chat.client.ComunicatorException;
import chat.commands.conversation.NewMessage;
import chat.commands.conversation.request.ConversationRequest;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

/**
 * Group conversation requests through the network server and the clients' Comunicator, on 127.0.0.1.
 */
public class RequestsTest {

	/** A client that keeps what the server pushes. */
	static class Client extends Comunicator {
		/**
		 * Each pushed list replaces the whole collection, so volatile lets the polling test thread
		 * see the newest one; the test only reads it.
		 */
		volatile Collection<ConversationRequest> requests = new ArrayList<ConversationRequest>();
		volatile Collection<RegisterGroup> groups = new ArrayList<RegisterGroup>();
		/**
		 * Keyed by conversation id; the client's pushes write it while the test thread reads it,
		 * hence the concurrent map.
		 */
		final Map<Long, String> conversations = new ConcurrentHashMap<Long, String>();
		final Map<Long, Collection<RegisterUser>> members = new ConcurrentHashMap<Long, Collection<RegisterUser>>();
		/**
		 * Copy-on-write, so the test can read its size while broadcasts are still being added.
		 */
		final List<NewMessage> broadcasts = new CopyOnWriteArrayList<NewMessage>();

		Client(int port) {
			super("127.0.0.1", port, -1);
		}

		public void processListOfUsers(Collection<RegisterUser> users) {
		}

		public void processListOfGroups(Collection<RegisterGroup> groups) {
			this.groups = groups;
		}

		public void processListOfRequests(Collection<ConversationRequest> requests) {
			this.requests = requests;
		}

		public void processNewConversation(Long id, String title) {
			conversations.put(id, title);
		}

		public void processConversationMemebers(Long id, Collection<RegisterUser> users) {
			members.put(id, users);
		}

		public void processConversationMessage(Long id, NewMessage message) {
		}

		public void processNewBroadcastMessage(NewMessage message) {
			broadcasts.add(message);
		}

		public void procesErrorOpenConnection(ComunicatorException error) {
		}

		public void processErrorCommand(ComunicatorException error) {
		}

		public void processErrorConnection(ComunicatorException error) {
		}

		/**
		 * Polls until the pushed group list contains the name, then returns that group's id; await
		 * fails after 5 s if the group never appears.
		 */
		Long group(final String name) throws Exception {
			await(new Callable<Boolean>() {
				public Boolean call() {
					return find(name) != null;
				}
			});
			return find(name).id;
		}

		/**
		 * Linear scan by exact name; it returns null when the name is absent, which keeps group()
		 * polling.
		 */
		private RegisterGroup find(String name) {
			for (RegisterGroup group : groups) {
				if (group.name.equals(name)) {
					return group;
				}
			}
			return null;
		}

		/** Waits for the one conversation this client has and returns its id. */
		Long conversation() throws Exception {
			// Exactly one entry is required, so a second conversation keeps this waiting until the
			// timeout.
			await(new Callable<Boolean>() {
				public Boolean call() {
					return conversations.size() == 1;
				}
			});
			// With a single key, the iterator's first key is that conversation's id.
			return conversations.keySet().iterator().next();
		}
	}

	private NetworkServer server;
	private final List<Client> clients = new ArrayList<Client>();
	/**
	 * Tests set fields here before start. The same object goes to server.start, so writes made
	 * later act as live settings.
	 */
	private ServerEngine.Options options = new ServerEngine.Options();
	private int port;

	private void start() throws Exception {
		port = freePort();
		server = new NetworkServer(port, -1);
		server.start(options);
	}

	@After
	public void stop() {
		for (Client client : clients) {
			client.disconnect();
		}
		if (server != null) {
			server.shutdown();
		}
	}

	/**
	 * Logs in with the name as both login and display name and test as the password, then
	 * activates. The assertion fails the test if connect returns false. Only clients added here
	 * are disconnected in stop.
	 */
	private Client login(String name, String... groups) throws Exception {
		Client client = new Client(port);
		assertTrue(client.connect(name, name, "test", true, groups));
		client.activate();
		clients.add(client);
		return client;
	}

	/**
	 * Polls every 20 ms for up to 5000 ms. fail throws, so a condition that never holds ends the
	 * test instead of looping forever.
	 */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out.");
			}
			Thread.sleep(20);
		}
	}

	/** Waits until exactly these clients are offered a request (the others none) and returns it. */
	private static ConversationRequest offered(final Collection<Client> all, final Client... to) throws Exception {
		// Example: offered(team, a, b, c) waits until a, b and c each hold one request and r holds
		// none. offered(team) waits until nobody holds one and returns null. The request returned
		// is the only one held by to[0].
		final List<Client> ringing = Arrays.asList(to);
		await(new Callable<Boolean>() {
			public Boolean call() {
				for (Client client : all) {
					if (client.requests.size() != (ringing.contains(client) ? 1 : 0)) {
						return false;
					}
				}
				return true;
			}
		});
		return to.length == 0 ? null : to[0].requests.iterator().next();
	}

	/** The members a, b, c of sales, and the requester r (in guests); index order. */
	private List<Client> team() throws Exception {
		// Login order fixes each client's list index, which the tests use to pick a, b, c and r.
		List<Client> team = new ArrayList<Client>();
		team.add(login("a", "sales"));
		team.add(login("b", "sales"));
		team.add(login("c", "sales"));
		team.add(login("r", "guests"));
		return team;
	}

	/**
	 * A set, so comparing members ignores the order of the pushed list.
	 */
	private static Set<String> names(Collection<RegisterUser> users) {
		Set<String> names = new HashSet<String>();
		for (RegisterUser user : users) {
			names.add(user.name);
		}
		return names;
	}

	@Test
	public void aRequestRingsEveryMemberAndTheAcceptorSharesANewConversation() throws Exception {
		start();
		List<Client> team = team();
		Client a = team.get(0), b = team.get(1), c = team.get(2), r = team.get(3);
		// Waits until r's pushed group list includes sales before using its id.
		Long sales = r.group("sales");
		r.sendConversationRequest("prices", sales);
		// All three sales members are rung at once; the requester is not.
		ConversationRequest request = offered(team, a, b, c);
		assertEquals("r @ sales: prices", request.toString());
		// The engine keeps the request pending until someone accepts it.
		assertEquals(1, ServerEngine.getInstance().getGroup(sales).getPendingRequests().size());

		b.acceptConversationRequest(request.group.id, request.id);
		// After b accepts, the offer is withdrawn from everyone else.
		offered(team);
		Long chat = r.conversation();
		assertEquals(chat, b.conversation());
		assertEquals("prices", b.conversations.get(chat));
		assertTrue(ServerEngine.getInstance().getGroup(sales).getPendingRequests().isEmpty());
		// Accepting the same request id a second time must fail with this message and leave a
		// outside the conversation.
		try {
			a.acceptConversationRequest(request.group.id, request.id);
			fail("Accepted twice.");
		} catch (ComunicatorException e) {
			assertEquals("That request is no longer waiting.", e.getMessage());
		}
		assertTrue(a.conversations.isEmpty());
	}

	@Test
	public void roundRobinRingsOneMemberAtATimeAndMovesOnAfterTheRingTime() throws Exception {
		// Each member is rung for 400 ms before the offer moves on.
		options.ringStrategy = ServerEngine.RingAlgorithmType.ROUNDROBIN;
		options.ringTime = 400;
		start();
		List<Client> team = team();
		Client a = team.get(0), b = team.get(1), c = team.get(2), r = team.get(3);
		r.sendConversationRequest("one", r.group("sales"));
		// The offer passes from a to b to c, each after 400 ms, and after c it wraps back to a.
		offered(team, a);
		offered(team, b);
		offered(team, c);
		offered(team, a);
		// The next request starts after the member rung last.
		r.sendConversationRequest("two", r.group("sales"));
		// clients holds the logins in order, so index 1 is b and index 0 is a. Request two rings b
		// while a is still being rung for request one.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return clients.get(1).requests.size() == 1 && clients.get(0).requests.size() == 1;
			}
		});
	}

	@Test
	public void leastRecentRingsTheMemberWhoseLastConversationIsOldest() throws Exception {
		options.ringStrategy = ServerEngine.RingAlgorithmType.LEASTRECENT;
		start();
		List<Client> team = team();
		Client a = team.get(0), b = team.get(1), c = team.get(2), r = team.get(3);
		// b and c share the older conversation. The 20 ms pause makes a's conversation with r the
		// newer one, so a is not picked, and the test expects b.
		b.startConversation("", c.getUserId());
		c.conversation();
		Thread.sleep(20);
		a.startConversation("", r.getUserId());
		a.conversation();
		r.sendConversationRequest("", r.group("sales"));
		offered(team, b);
	}

	@Test
	public void fewestCallsRingsTheMemberInTheFewestConversations() throws Exception {
		options.ringStrategy = ServerEngine.RingAlgorithmType.FEWESTCALLS;
		start();
		List<Client> team = team();
		Client a = team.get(0), b = team.get(1), c = team.get(2), r = team.get(3);
		// After these steps, a and c are each in two conversations, and b, once the engine sees
		// its quit, is in none.
		a.startConversation("1", c.getUserId());
		a.startConversation("2", c.getUserId());
		b.startConversation("3", r.getUserId());
		b.quitConversation(b.conversation());
		// Waits until the engine drops b's conversation, so the counts are settled before the
		// request arrives.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ServerEngine.getInstance().getUser(clients.get(1).getUserId()).getConversations().isEmpty();
			}
		});
		r.sendConversationRequest("", r.group("sales"));
		offered(team, b);
	}

	@Test
	public void randomRingsOneMemberEachTime() throws Exception {
		options.ringStrategy = ServerEngine.RingAlgorithmType.RANDOM;
		start();
		final List<Client> team = team();
		Client r = team.get(3);
		// Each of the 12 requests rings one member; their total of 12 across a, b and c shows
		// that. More than one member holding requests shows that the pick varies.
		for (int i = 0; i < 12; i++) {
			r.sendConversationRequest("" + i, r.group("sales"));
		}
		await(new Callable<Boolean>() {
			public Boolean call() {
				return team.get(0).requests.size() + team.get(1).requests.size() + team.get(2).requests.size() == 12;
			}
		});
		int members = 0;
		for (Client member : team.subList(0, 3)) {
			members += member.requests.isEmpty() ? 0 : 1;
		}
		assertTrue(members > 1);
	}

	@Test
	public void noAnswerKeepsWaitingMovesToTheNamedGroupOrHangsUp() throws Exception {
		// After 300 ms without an answer, a request is moved to support. The message set here is
		// used by the hang-up case further down.
		options.noAnswerTime = 300;
		options.noAnswerActionType = ServerEngine.NoAnswerActionType.TRANSFERGROUP;
		options.noAnswerActionGroup = "support";
		options.noAnswerActionMessage = "Nobody is free, call again later.";
		start();
		Client a = login("a", "sales");
		Client s = login("s", "support");
		Client r = login("r", "guests");
		List<Client> all = Arrays.asList(a, s, r);
		r.sendConversationRequest("help", r.group("sales"));
		// a is rung in sales first; after 300 ms only s is rung in support, and toString shows the
		// new group.
		offered(all, a);
		ConversationRequest moved = offered(all, s);
		assertEquals("r @ support: help", moved.toString());
		// In the named group already: it keeps waiting there.
		Thread.sleep(700);
		offered(all, s);

		// Switched while the server runs: with NONE, a request past its no-answer time stays with
		// a.
		options.noAnswerActionType = ServerEngine.NoAnswerActionType.NONE;
		r.sendConversationRequest("wait", r.group("sales"));
		Thread.sleep(700);
		assertEquals(1, a.requests.size());

		// With HANGUP, both waiting requests end (one in support, one in sales). r gets one
		// broadcast for each, carrying the message; the members get none.
		options.noAnswerActionType = ServerEngine.NoAnswerActionType.HANGUP;
		offered(all);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// In this test's login order (a, s, r), index 2 of clients is r.
				return clients.get(2).broadcasts.size() == 2;
			}
		});
		assertEquals("Nobody is free, call again later.", r.broadcasts.get(0).message);
		assertEquals(0, a.broadcasts.size() + s.broadcasts.size());
	}

	@Test
	public void limitsBoundGroupConversationsPerMemberAndWaitingRequestsPerUser() throws Exception {
		// Each member may hold one group conversation, and each requester one waiting request.
		options.maxConcurrentGroupChats = 1;
		options.maxUnattededGroupChats = 1;
		start();
		Client a = login("a", "sales");
		Client b = login("b", "sales");
		Client r = login("r", "guests");
		Client q = login("q", "guests");
		List<Client> all = Arrays.asList(a, b, r, q);
		Long sales = r.group("sales");
		r.sendConversationRequest("first", sales);
		ConversationRequest first = offered(all, a, b);
		// By accepting, a reaches its limit of one, so the next request rings only b.
		a.acceptConversationRequest(sales, first.id);
		Long chat = a.conversation();

		r.sendConversationRequest("second", sales);
		offered(all, b);
		// r already has the second request waiting, so a third is refused with a message
		// mentioning waiting.
		try {
			r.sendConversationRequest("third", sales);
			fail("A second waiting request was taken.");
		} catch (ComunicatorException e) {
			assertTrue(e.getMessage().contains("waiting"));
		}
		// Back under the limit, a is offered the waiting request again.
		a.quitConversation(chat);
		offered(all, a, b);
		// The live limit is applied at once.
		options.maxConcurrentGroupChats = 0;
		ServerEngine.getInstance().updateMaxConcurrentGroupConversationPerUser();
		offered(all);
	}

	@Test
	public void requestsThatEndUnacceptedGoToTheLog() throws Exception {
		// With HANGUP after 300 ms, the first request ends unaccepted with no answer.
		File log = File.createTempFile("unattended", ".log");
		log.deleteOnExit();
		options.doUnattendedRequestLog = true;
		options.unattendedRequestLogPath = log.getPath();
		options.noAnswerActionType = ServerEngine.NoAnswerActionType.HANGUP;
		options.noAnswerTime = 300;
		start();
		Client a = login("a", "sales");
		Client r = login("r", "guests");
		r.sendConversationRequest("prices", r.group("sales"));
		offered(Arrays.asList(a, r), a);
		offered(Arrays.asList(a, r));
		// A long no-answer time keeps bye waiting until r leaves, which is the second way a
		// request ends unaccepted.
		options.noAnswerTime = 60000;
		r.sendConversationRequest("bye", r.group("sales"));
		offered(Arrays.asList(a, r), a);
		r.disconnect();
		offered(Arrays.asList(a));
		// Each ended request gives one tab-separated line: date and time, a number, group,
		// requester, title and reason.
		List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\t\\d+\tsales\tr\tprices\tno answer"));
		assertTrue(lines.get(1), lines.get(1).endsWith("\tsales\tr\tbye\tthe requester left"));
	}

	@Test
	public void joinBringsTheAcceptorInAndTransferTakesTheRequesterOut() throws Exception {
		start();
		Client a = login("a", "sales");
		Client b = login("b", "sales");
		Client r = login("r", "guests");
		Client x = login("x", "guests");
		final List<Client> all = Arrays.asList(a, b, r, x);
		Long sales = r.group("sales");
		// r and x share the conversation that the next requests refer to.
		r.startConversation("deal", x.getUserId());
		final Long chat = r.conversation();

		// With false, the acceptor is brought into chat instead of getting a new conversation.
		r.sendConversationRequest("deal", sales, chat, false);
		ConversationRequest join = offered(all, a, b);
		a.acceptConversationRequest(sales, join.id);
		assertEquals(chat, a.conversation());
		await(new Callable<Boolean>() {
			public Boolean call() {
				// all.get(3) is x, who sees the member list change.
				return names(all.get(3).members.get(chat)).equals(new HashSet<String>(Arrays.asList("r", "x", "a")));
			}
		});

		// Members already in the conversation are not offered it.
		r.sendConversationRequest("deal", sales, chat, true);
		// With true, b's acceptance adds b to the conversation and takes r out of it.
		ConversationRequest transfer = offered(all, b);
		b.acceptConversationRequest(sales, transfer.id);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return names(all.get(3).members.get(chat)).equals(new HashSet<String>(Arrays.asList("x", "a", "b")));
			}
		});

		// A request whose conversation ends goes away.
		x.sendConversationRequest("", x.group("guests"), chat, false);
		offered(all, r);
		// Once the remaining members quit, the conversation ends, and x's pending request ends
		// with it.
		for (Client member : new Client[] {x, a, b}) {
			member.quitConversation(chat);
		}
		offered(all);
	}
}
