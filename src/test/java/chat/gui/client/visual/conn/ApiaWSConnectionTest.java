/*
 * Checks the login call on the shared connection instance: a known account's reply carries the
 * chat server's host, chatting port, transfer port, groups and display name, while the result code
 * tells a correct password from a wrong one (with the flag false or true) and from an unknown
 * account.
 */
package chat.gui.client.visual.conn;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ApiaWSConnectionTest {

	@Test
	public void knownAccountGetsItsChatServerGroupsAndName() {
		ApiaChatResponse response = ApiaWSConnection.getInstance().apiaLogin("alice", "alice123", false);
		assertEquals(ApiaChatResponse.OK, response.getCodeResponse());
		assertEquals("127.0.0.1", response.getHost());
		assertEquals("7070", response.getChattingPort());
		assertEquals("7071", response.getTransferPort());
		assertEquals(Arrays.asList("Sales", "Support"), response.getGroups());
		assertEquals("Alice Smith", response.getDisplayName());
	}

	@Test
	public void digestPasswordIsAcceptedAndWrongOrUnknownAreRefused() {
		ApiaWSConnection connection = ApiaWSConnection.getInstance();
		// With the third argument true, bob's password is still accepted.
		assertEquals(ApiaChatResponse.OK, connection.apiaLogin("bob", "bob123", true).getCodeResponse());
		assertEquals(ApiaChatResponse.INVALID_PASSWORD, connection.apiaLogin("alice", "wrong", false).getCodeResponse());
		assertEquals(ApiaChatResponse.INVALID_PASSWORD, connection.apiaLogin("alice", "wrong", true).getCodeResponse());
		assertEquals(ApiaChatResponse.INVALID_LOGIN, connection.apiaLogin("nobody", "x", false).getCodeResponse());
	}
}
