/*
 * Checks that loading each language's configuration and then initialising Labels leaves every
 * public Labels field non-null, with a few spot checks, and that loading the English configuration
 * with a required key removed fails with an IllegalStateException naming that key.
 */
package chat.gui.client.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import biz.statum.sdk.configuration.ConfigurationLoader;

public class LabelsTest {

	@Test
	public void everyLabelIsSetInBothLanguages() throws Exception {
		// The configuration must be loaded before initSpanish, which fills the Labels fields. The
		// Spanish pass runs first, so the English checks below show the fields are overwritten
		// rather than left from before.
		ConfigurationLoader.load(LabelsSpanishConfiguration.getInstance());
		Labels.initSpanish();
		assertAllLabelsSet();
		assertEquals("Nueva conversación", Labels.menuLblNewConversation);
		// The login-type combo label is a comma-separated list whose first entry is expected to be
		// the same in both languages.
		assertEquals("Apia", Labels.preferencesConnectionComboLoginType.split(",")[0]);

		ConfigurationLoader.load(LabelsEnglishConfiguration.getInstance());
		Labels.initEnglish();
		assertAllLabelsSet();
		assertEquals("File", Labels.menuLblFile);
		assertEquals("Apia", Labels.preferencesConnectionComboLoginType.split(",")[0]);
		assertTrue(Labels.requestLblPendingReq.contains("<TOK1>"));
	}

	@Test
	public void missingRequiredLabelIsReported() throws Exception {
		LabelsEnglishConfiguration configuration = LabelsEnglishConfiguration.getInstance();
		File file = new File(configuration.getWorkinPath(), "chat/gui/client/desktop/properties/eng.properties");
		byte[] original = Files.readAllBytes(file.toPath());
		try {
			String text = new String(original, StandardCharsets.UTF_8);
			// In multiline mode this regex blanks the whole menuLblExit line, so the key is absent
			// rather than present with an empty value.
			Files.write(file.toPath(), text.replaceAll("(?m)^menuLblExit=.*$", "").getBytes(StandardCharsets.UTF_8));
			ConfigurationLoader.load(configuration);
			fail("a missing required key must be reported");
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("menuLblExit"));
		} finally {
			// Puts the original bytes back and reloads, even when the load did not throw, so later
			// tests see the full English configuration.
			Files.write(file.toPath(), original);
			ConfigurationLoader.load(configuration);
		}
	}

	private static void assertAllLabelsSet() throws IllegalAccessException {
		// getFields returns only public fields. get(null) works only if they are static, and each
		// field name becomes the failure message.
		for (Field field : Labels.class.getFields()) {
			assertNotNull(field.getName(), field.get(null));
		}
	}
}
