/*
 * Loads the visual client's preferences through ConfigurationLoader into the static
 * PropertyConfiguration fields and checks the values as shipped, then saves changed fields with
 * MainVisual.saveProperties and loads again to see them read back. The saved file is backed up
 * beforehand and afterwards restored, or deleted when there was none, then loaded once more so
 * later tests start from the shipped values.
 */
package chat.gui.client.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import biz.statum.sdk.configuration.ConfigurationLoader;

public class PropertyConfigurationTest {

	@Test
	public void loadsThePreferencesFile() {
		ConfigurationLoader.load(PropertyConfiguration.getInstance());
		assertEquals("Apia", PropertyConfiguration.CONNECTION_TYPE);
		// The ports are held as strings; parsing checks they are numbers as well as their values.
		assertEquals(7070, Integer.parseInt(PropertyConfiguration.CHAT_COMMAND_PORT));
		assertEquals(7071, Integer.parseInt(PropertyConfiguration.CHAT_TRANSFER_PORT));
		assertTrue(PropertyConfiguration.DISPLAY_POPUP);
		assertFalse(PropertyConfiguration.PLAY_SHAKE_SOUND);
		assertEquals("", PropertyConfiguration.DEFAULT_DOWNLOAD_DIR);
	}

	/** What the Preferences window saves is what the next start reads. */
	@Test
	public void savedSettingIsReadBackAtTheNextStart() throws Exception {
		PropertyConfiguration configuration = PropertyConfiguration.getInstance();
		File saved = new File(configuration.getWorkinPath(), "chat/gui/client/visual/frames/Preferences.properties");
		// Null when no saved file exists yet, which tells the finally block to delete the file
		// instead of rewriting it.
		byte[] original = saved.isFile() ? Files.readAllBytes(saved.toPath()) : null;
		try {
			ConfigurationLoader.load(configuration);
			PropertyConfiguration.CHAT_URL = "127.0.0.1";
			PropertyConfiguration.DISPLAY_POPUP = false;
			MainVisual.saveProperties();
			// Both fields get other values so that only the reload from the saved file can bring
			// back the address and false.
			PropertyConfiguration.CHAT_URL = null;
			PropertyConfiguration.DISPLAY_POPUP = true;

			ConfigurationLoader.load(configuration);
			assertEquals("127.0.0.1", PropertyConfiguration.CHAT_URL);
			assertFalse(PropertyConfiguration.DISPLAY_POPUP);
			// A field the test did not change must keep its value through the save and reload.
			assertEquals("7070", PropertyConfiguration.CHAT_COMMAND_PORT);
		} finally {
			if (original != null) {
				Files.write(saved.toPath(), original);
			} else {
				saved.delete();
			}
			ConfigurationLoader.load(configuration);
		}
	}
}
