package chat.gui.client.desktop.log;

import chat.gui.client.desktop.PropertyConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends the conversation lines to the file named by PropertyConfiguration.LOG_FILE, one line each:
 * "[date] conversation - author: message". Options > Search conversation opens that file.
 */
public class MainLogger {

	public static void saveToLog(String convTitle, String author, Date date, String message) {
		write("[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + "] " + convTitle + " - "
				+ author + ": " + message.trim());
	}

	/**
	 * A line without author, for the control messages of a conversation.
	 */
	public static void saveToLog(String convTitle, Date date, String message) {
		write("[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + "] " + convTitle + " - "
				+ message.trim());
	}

	private static synchronized void write(String line) {
		File file = new File(PropertyConfiguration.LOG_FILE);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
			out.write(line + System.lineSeparator());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
