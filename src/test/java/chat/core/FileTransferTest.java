/*
 * Runs file offers between MainComunicator clients through a NetworkServer that has both a command
 * and a transfer port on free local ports. Each test client queues the file lines it is sent,
 * types 1001 and up, and answers them from its own fields. saveTo chooses between accept and
 * decline, quitOnAccept leaves instead of uploading, and the offered latch holds the answer back
 * until the test opens it. The tests read those queues with until and compare the type sequences
 * as strings such as "[1001, 1003]".
 */
package chat.core;

import static chat.client.TestClient.freePort;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import chat.client.ComunicatorException;
import chat.commands.conversation.NewMessage;
import chat.commands.conversation.request.ConversationRequest;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;
import chat.gui.client.window.MainComunicator;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Files between two window clients (their MainComunicator file helpers) through a real server on
 * 127.0.0.1; each client reacts to the file lines as its ChatWindow does.
 */
public class FileTransferTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private NetworkServer server;
	private int portCommand;
	private int portTransfer;
	private Client alice;
	private Client bob;

	/** Answers offers and accepts like ChatWindow.processMessage, without the dialogs. */
	private static class Client extends MainComunicator {
		/**
		 * Callbacks add to these queues while the test thread polls them with a 10 s limit.
		 */
		final BlockingQueue<Long> conversations = new LinkedBlockingQueue<Long>();
		final BlockingQueue<NewMessage> files = new LinkedBlockingQueue<NewMessage>();
		final BlockingQueue<ComunicatorException> errors = new LinkedBlockingQueue<ComunicatorException>();
		/** Where an offer is saved; null declines it. */
		File saveTo;
		/** Leaves the conversation instead of uploading. */
		boolean quitOnAccept;
		/**
		 * Opened once the offerer's sendFile has returned: MainComunicator records the file only
		 * then, and a person takes longer to answer anyway.
		 */
		final CountDownLatch offered = new CountDownLatch(1);

		Client(int portCommand, int portTransfer) {
			super("127.0.0.1", portCommand, portTransfer);
		}

		public void processConversationMessage(Long id, NewMessage message) {
			// Plain messages have types below 1001 and are dropped, so files only ever holds file
			// lines.
			if (message.type < 1001) {
				return;
			}
			files.add(message);
			// Compares user ids, so a client ignores the echo of its own offer and of its own
			// accept.
			boolean mine = message.user.id.equals(getUserId());
			try {
				if (message.type == NewMessage.FILE_OFFERED && !mine) {
					// The result of await is ignored, so after 10 s the client answers anyway.
					offered.await(10, TimeUnit.SECONDS);
					if (saveTo != null) {
						acceptFile(id, message.extraId, message.message, saveTo);
					} else {
						cancelFile(id, message.extraId, message.message);
					}
				} else if (message.type == NewMessage.FILE_ACCEPTED && !mine) {
					if (quitOnAccept) {
						quitConversation(id);
					} else {
						// Uploads under extraId, the id that every line of one transfer shares.
						sendFile(id, message.extraId);
					}
				}
			} catch (ComunicatorException e) {
				errors.add(e);
			} catch (InterruptedException e) {
			}
		}

		public void processNewConversation(Long id, String title) {
			conversations.add(id);
		}

		public void processListOfUsers(Collection<RegisterUser> users) {
		}

		public void processListOfGroups(Collection<RegisterGroup> groups) {
		}

		public void processListOfRequests(Collection<ConversationRequest> requests) {
		}

		public void processConversationMemebers(Long id, Collection<RegisterUser> users) {
		}

		public void processNewBroadcastMessage(NewMessage message) {
		}

		/** The lines of the given types until both are seen or 10 s pass. */
		List<NewMessage> until(int type, int count) throws InterruptedException {
			List<NewMessage> lines = new ArrayList<NewMessage>();
			// Keeps every file line, not only the matching ones, and stops at the count-th line of
			// the given type, so the list always ends with that type. For example,
			// until(FILE_COMPLETED, 1) on a full transfer returns four lines, [1001, 1002, 1005,
			// 1004]. A 10 s gap fails the test and lists what had arrived.
			for (int seen = 0; seen < count;) {
				NewMessage line = files.poll(10, TimeUnit.SECONDS);
				if (line == null) {
					fail("Only got " + types(lines));
				}
				lines.add(line);
				seen += line.type == type ? 1 : 0;
			}
			return lines;
		}
	}

	@Before
	public void setUp() throws Exception {
		// The two ports differ, because freePort never hands out the same number twice.
		portCommand = freePort();
		portTransfer = freePort();
		server = new NetworkServer(portCommand, portTransfer);
		server.start(new ServerEngine.Options());
		alice = new Client(portCommand, portTransfer);
		bob = new Client(portCommand, portTransfer);
		// Both users join group sales and are activated before each test, so conversation and file
		// callbacks reach the queues.
		assertTrue(alice.connect("alice", "Alice", "test", true, "sales"));
		assertTrue(bob.connect("bob", "Bob", "test", true, "sales"));
		alice.activate();
		bob.activate();
	}

	@After
	public void tearDown() {
		// The clients leave before the server stops.
		alice.disconnect();
		bob.disconnect();
		server.shutdown();
	}

	@Test
	public void anAcceptedFileArrivesWholeAndBothSeeItsLines() throws Exception {
		File sent = folder.newFile("report.bin");
		// 300000 bytes from a Random seeded with 8, so the content is the same on every run; it is
		// compared byte for byte after the download.
		byte[] data = new byte[300000];
		new Random(8).nextBytes(data);
		Files.write(sent.toPath(), data);
		bob.saveTo = new File(folder.getRoot(), "saved.bin");
		Long conversation = talk();

		alice.sendFile(conversation, sent);
		// Opened only once sendFile has returned.
		bob.offered.countDown();

		List<NewMessage> aliceLines = alice.until(NewMessage.FILE_COMPLETED, 1);
		List<NewMessage> bobLines = bob.until(NewMessage.FILE_COMPLETED, 1);
		assertEquals("[1001, 1002, 1005, 1004]", types(aliceLines));
		assertEquals("[1001, 1002, 1005, 1004]", types(bobLines));
		assertArrayEquals(data, Files.readAllBytes(bob.saveTo.toPath()));
		// Every line of the transfer carries the file name and the extraId of alice's first line,
		// the offer; only the accept line is by bob.
		for (NewMessage line : bobLines) {
			assertEquals(line.type == NewMessage.FILE_ACCEPTED ? "bob" : "alice", line.user.name);
			assertEquals("report.bin", line.message);
			assertEquals(aliceLines.get(0).extraId, line.extraId);
		}
		assertTrue(alice.errors.isEmpty() && bob.errors.isEmpty());
	}

	@Test
	public void aDeclinedFileEndsCancelledAtTheOfferer() throws Exception {
		File sent = folder.newFile("notes.txt");
		Long conversation = talk();

		// bob's saveTo stays null, so his client declines with cancelFile.
		alice.sendFile(conversation, sent);
		bob.offered.countDown();

		List<NewMessage> aliceLines = alice.until(NewMessage.FILE_CANCELLED, 1);
		assertEquals("[1001, 1003]", types(aliceLines));
		assertEquals("bob", aliceLines.get(1).user.name);
		assertTrue(alice.errors.isEmpty() && bob.errors.isEmpty());
		try {
			// Uploading under the cancelled id is refused.
			alice.sendFile(conversation, aliceLines.get(1).extraId);
			fail("Uploaded with nobody waiting");
		} catch (ComunicatorException e) {
			assertEquals(ComunicatorException.REFUSED, e.getCode());
		}
	}

	@Test
	public void inAConversationOfThreeOnlyTheOffererAndWhoAcceptedFollowTheFile() throws Exception {
		File sent = folder.newFile("plan.txt");
		bob.saveTo = new File(folder.getRoot(), "plan-bob.txt");
		Client carol = new Client(portCommand, portTransfer);
		assertTrue(carol.connect("carol", "Carol", "test", true, "sales"));
		carol.activate();
		Long conversation = talk();
		// carol joins the existing two-person conversation and must see it announced within 10 s.
		alice.joinToConversation(conversation, carol.getUserId());
		assertEquals(conversation, carol.conversations.poll(10, TimeUnit.SECONDS));

		alice.sendFile(conversation, sent);
		bob.offered.countDown();
		assertEquals("[1001, 1002, 1005, 1004]", types(alice.until(NewMessage.FILE_COMPLETED, 1)));
		// carol declines only now; then a second offer comes after anything else she was sent.
		carol.offered.countDown();
		// Only the cancel line reaches alice now; the completed transfer's lines were already
		// consumed.
		assertEquals("[1003]", types(alice.until(NewMessage.FILE_CANCELLED, 1)));
		bob.saveTo = null;
		alice.sendFile(conversation, sent);
		// carol's queue holds both offers back to back, with none of bob's transfer lines between
		// them, so only the offerer and the one who accepted follow a transfer.
		assertEquals("[1001, 1001]", types(carol.until(NewMessage.FILE_OFFERED, 2)));
		// bob's queue holds his whole first transfer, then the 1003 of his decline of the second
		// offer, since saveTo is now null.
		assertEquals("[1001, 1002, 1005, 1004, 1003]", types(bob.until(NewMessage.FILE_CANCELLED, 1)));
		assertTrue(carol.errors.isEmpty());
		carol.disconnect();
	}

	@Test
	public void aDownloadEndsWithAnErrorWhenTheOffererLeaves() throws Exception {
		File sent = folder.newFile("gone.txt");
		bob.saveTo = new File(folder.getRoot(), "never.txt");
		// alice leaves the conversation instead of uploading once bob accepts.
		alice.quitOnAccept = true;
		Long conversation = talk();

		alice.sendFile(conversation, sent);
		bob.offered.countDown();

		// bob's acceptFile fails with CONNECTION, reported through errors, and no completion line
		// reaches him.
		ComunicatorException error = bob.errors.poll(10, TimeUnit.SECONDS);
		assertNotNull("acceptFile still waits", error);
		assertEquals(ComunicatorException.CONNECTION, error.getCode());
		assertFalse(types(bob.files).contains("1004"));
	}

	@Test
	public void aServerWithoutTransferPortRefusesOffers() throws Exception {
		// Replaces the setUp server with one built with -1, which has no transfer port.
		tearDown();
		portCommand = freePort();
		server = new NetworkServer(portCommand, -1);
		server.start(new ServerEngine.Options());
		// alice is given a transfer port of her own and bob none; bob reports file transfer as
		// disabled, and alice's offer still ends in REFUSED.
		alice = new Client(portCommand, freePort());
		bob = new Client(portCommand, -1);
		assertTrue(alice.connect("alice", "Alice", "test", true, "sales"));
		assertTrue(bob.connect("bob", "Bob", "test", true, "sales"));
		alice.activate();
		bob.activate();
		assertFalse(bob.fileTransferEnable());
		Long conversation = talk();
		try {
			alice.sendFile(conversation, "notes.txt");
			fail("Offered without a transfer port");
		} catch (ComunicatorException e) {
			assertEquals(ComunicatorException.REFUSED, e.getCode());
		}
	}

	/**
	 * Opens a conversation from alice to bob and returns its id once both clients have announced
	 * the same one.
	 */
	private Long talk() throws Exception {
		alice.startConversation("files", bob.getUserId());
		Long conversation = alice.conversations.poll(10, TimeUnit.SECONDS);
		assertEquals(conversation, bob.conversations.poll(10, TimeUnit.SECONDS));
		return conversation;
	}

	/**
	 * Renders the type codes as a list string, such as [1001, 1003], for comparison with literals.
	 */
	private static String types(Collection<NewMessage> lines) {
		List<Integer> types = new ArrayList<Integer>();
		for (NewMessage line : lines) {
			types.add(line.type);
		}
		return types.toString();
	}
}
