/*
 * Fills the control window's port fields, ticks the boxes at (25, 170) and (25, 235), writes the
 * two folder paths straight into the labels beside them, and starts the server. After bob sends
 * ann one message, the test queries the engine singleton in this process. It expects one hit, a
 * file inside the chats folder, files in the index folder, and a "saved at" line naming that file
 * in the log area. The finally block disconnects the clients, restores the standard streams and
 * disposes the window.
 */
package chat.gui.server.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import chat.client.TestClient;
import chat.core.SearchResult;
import chat.core.ServerEngine;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server control window with its Save and Index boxes and folders: a talk is stored and indexed
 * there, and the log area shows where.
 */
public class StorageTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The control placed at (x, y) of the window's content, which has no layout manager. */
	private static Component at(Container container, int x, int y) {
		// Only direct children are searched, with content-pane coordinates; the first child whose
		// bounds hold the point wins.
		for (Component component : container.getComponents()) {
			if (component.getBounds().contains(x, y)) {
				return component;
			}
		}
		return null;
	}

	/**
	 * Takes AbstractButton, so the same helper clicks both the check boxes and the Enable toggle.
	 */
	private static void click(final AbstractButton button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	@Test
	public void theSaveAndIndexBoxesStoreAndIndexATalk() throws Exception {
		PrintStream out = System.out;
		PrintStream err = System.err;
		Server window = new Server();
		// Null until built, so finally skips the disconnects if the server start failed first.
		TestClient ann = null;
		TestClient bob = null;
		try {
			final Container pane = window.getContentPane();
			int port = TestClient.freePort();
			((JTextField) at(pane, 70, 20)).setText("" + port);
			((JTextField) at(pane, 140, 20)).setText("" + TestClient.freePort());
			File chats = folder.newFolder("chats");
			File index = folder.newFolder("index");
			// The Save and Index boxes are ticked before Enable is clicked.
			click((AbstractButton) at(pane, 25, 170));
			click((AbstractButton) at(pane, 25, 235));
			// What the Browse buttons' folder choosers write.
			((JLabel) at(pane, 25, 205)).setText(chats.getPath());
			((JLabel) at(pane, 25, 265)).setText(index.getPath());
			AbstractButton enable = (AbstractButton) at(pane, 200, 20);
			click(enable);
			assertTrue(enable.isSelected());

			ann = new TestClient(port);
			bob = new TestClient(port);
			assertTrue(ann.connect("ann", "Ann", "test", true, "sales"));
			assertTrue(bob.connect("bob", "Bob", "test", true, "sales"));
			ann.activate();
			bob.activate();
			ann.await("users [ann, bob]");
			ann.startConversation("Stock", ann.user("bob").id);
			// The second token of the "conversation " line is the id, for example 3 from
			// "conversation 3 ...".
			Long id = Long.valueOf(bob.await("conversation ").split(" ")[1]);
			bob.sendMessage(id, "Twelve crates of quinces arrived");
			// Once ann has the message, the server has handled it, so it can be searched.
			ann.await("message " + id + " 0 bob Twelve crates of quinces arrived");

			// Passing null for both dates searches without a date range.
			SearchResult result = ServerEngine.getInstance().search("quinces", null, null);
			assertEquals(1, result.amount.intValue());
			final String location = result.conversations.iterator().next().getFileLocation();
			// The location is compared as a File against the absolute chats folder, so only its
			// parent directory matters.
			assertEquals(chats.getAbsoluteFile(), new File(location).getParentFile());
			// list() is not null here, because the index folder was created above.
			assertTrue(index.list().length > 0);
			// The log is the view inside the scroll pane found at (400, 300).
			final JTextArea log = (JTextArea) ((JScrollPane) at(pane, 400, 300)).getViewport().getView();
			TestClient.waitFor("the saved line in the log area", new Callable<Boolean>() {
				public Boolean call() {
					return log.getText().contains("saved at " + location);
				}
			});

			// Stops the server before the window is disposed.
			click(enable);
		} finally {
			if (ann != null) {
				ann.disconnect();
				bob.disconnect();
			}
			System.setOut(out);
			System.setErr(err);
			window.dispose();
		}
	}
}
