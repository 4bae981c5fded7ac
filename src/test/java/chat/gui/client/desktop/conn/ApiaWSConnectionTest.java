/*
 * Logs in to the web service through the ApiaWSConnection singleton and checks the response for a
 * known account, for a wrong password and for an unknown login. The service settings come from the
 * preferences, loaded once before the class.
 */
package chat.gui.client.desktop.conn;

import static org.junit.Assert.assertEquals;

import chat.gui.client.desktop.PropertyConfiguration;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import biz.statum.sdk.configuration.ConfigurationLoader;

public class ApiaWSConnectionTest {

	@BeforeClass
	public static void loadPreferences() {
		// the environment and the web service address come from the preferences, as in MainFrame
		ConfigurationLoader.load(PropertyConfiguration.getInstance());
	}

	@Test
	public void knownAccountGetsItsChatServerGroupsAndName() {
		// The service credentials are static and are set before each call, to the same pair that
		// is then passed to apiaLogin.
		ApiaWSConnection.setWsUsername("alice");
		ApiaWSConnection.setWsPassword("alice123");
		ApiaChatResponse response = ApiaWSConnection.getInstance().apiaLogin("alice", "alice123", false);
		assertEquals(ApiaChatResponse.OK, response.getCodeResponse());
		// Host and ports come back as strings, so they are compared as text.
		assertEquals("127.0.0.1", response.getHost());
		assertEquals("7070", response.getChattingPort());
		assertEquals("7071", response.getTransferPort());
		// The groups must come back as a list in exactly this order.
		assertEquals(Arrays.asList("Sales", "Support"), response.getGroups());
		assertEquals("Alice Smith", response.getDisplayName());
	}

	@Test
	public void wrongPasswordOrUnknownLoginGetsItsCode() {
		ApiaWSConnection.setWsUsername("alice");
		ApiaWSConnection.setWsPassword("wrong");
		// A wrong password and an unknown login give different codes, and each is checked on its
		// own.
		assertEquals(ApiaChatResponse.INVALID_PASSWORD, ApiaWSConnection.getInstance().apiaLogin("alice", "wrong", true).getCodeResponse());
		ApiaWSConnection.setWsUsername("nobody");
		ApiaWSConnection.setWsPassword("x");
		assertEquals(ApiaChatResponse.INVALID_LOGIN, ApiaWSConnection.getInstance().apiaLogin("nobody", "x", false).getCodeResponse());
	}
}
