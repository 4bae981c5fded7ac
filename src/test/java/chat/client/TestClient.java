package chat.client;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import chat.commands.conversation.NewMessage;
import chat.commands.conversation.request.ConversationRequest;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A client for the tests: writes every callback as a line ("users Ann Bob", "conversation 7 title",
 * "members 7 ann bob", "message 7 0 ann hello", "broadcast ann hello true", "lost", ...) and keeps
 * the last users snapshot.
 */
public class TestClient extends Comunicator {

	public final List<String> events = new CopyOnWriteArrayList<String>();
	public volatile Collection<RegisterUser> users;

	public TestClient(int port) {
		super("127.0.0.1", port, -1);
	}

	private static final Set<Integer> GIVEN = new HashSet<Integer>();
	private static final Random RANDOM = new Random();

	/**
	 * A port that is free now and was not handed out before, below the range the system takes for
	 * outgoing connections (32768 and up), so that no client socket takes it before the server does.
	 */
	public static synchronized int freePort() throws IOException {
		while (true) {
			int port = 20000 + RANDOM.nextInt(12000);
			if (GIVEN.add(port)) {
				try {
					new ServerSocket(port).close();
					return port;
				} catch (IOException busy) {
					// taken: try another
				}
			}
		}
	}

	/** A client logged in on port as name, shown as display, in group g; activated when active. */
	public static TestClient login(int port, String name, String display, boolean active) throws ComunicatorException {
		TestClient client = new TestClient(port);
		assertTrue(client.connect(name, display, "test", true, "g"));
		if (active) {
			client.activate();
		}
		return client;
	}

	/** Waits up to 10 s for the condition. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Waits for an event line starting with start and returns it. */
	public String await(final String start) throws Exception {
		final String[] found = new String[1];
		waitFor("\"" + start + "\" in " + events, new Callable<Boolean>() {
			public Boolean call() {
				for (String event : events) {
					if (event.startsWith(start)) {
						found[0] = event;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	public int count(String event) {
		int count = 0;
		for (String each : events) {
			if (each.equals(event)) {
				count++;
			}
		}
		return count;
	}

	public RegisterUser user(String name) {
		for (RegisterUser user : users) {
			if (user.name.equals(name)) {
				return user;
			}
		}
		return null;
	}

	private static String names(Collection<RegisterUser> users) {
		List<String> names = new ArrayList<String>();
		for (RegisterUser user : users) {
			names.add(user.name);
		}
		return names.toString();
	}

	public void processListOfUsers(Collection<RegisterUser> users) {
		this.users = users;
		events.add("users " + names(users));
	}

	public void processListOfGroups(Collection<RegisterGroup> groups) {
		events.add("groups " + groups);
	}

	public void processListOfRequests(Collection<ConversationRequest> requests) {
		events.add("requests " + requests);
	}

	public void processNewConversation(Long id, String title) {
		events.add("conversation " + id + " " + title);
	}

	public void processConversationMemebers(Long id, Collection<RegisterUser> users) {
		events.add("members " + id + " " + names(users));
	}

	public void processConversationMessage(Long id, NewMessage message) {
		events.add("message " + id + " " + message.type + " " + message.user.name + " " + message.message);
	}

	public void processNewBroadcastMessage(NewMessage message) {
		events.add("broadcast " + message.user.name + " " + message.message + " " + message.block);
	}

	public void procesErrorOpenConnection(ComunicatorException error) {
		events.add("lost");
	}

	public void processErrorCommand(ComunicatorException error) {
		events.add("error " + error.getMessage());
	}

	public void processErrorConnection(ComunicatorException error) {
		events.add("fatal");
	}
}
