package chat.gui.client.desktop;

import biz.statum.sdk.configuration.ConfigurationLoader;

import chat.gui.client.desktop.frames.MainFrame;

import javax.swing.SwingUtilities;

/**
 * Starts the desktop client and loads and saves its preferences and labels.
 */
public class Main {

	public static void main(String[] args) {
		// Swing components are built and shown on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame.getInstance().setVisible(true);
			}
		});
	}

	/**
	 * Loads the preferences, then the labels of the language they name.
	 */
	public static void loadProperties() {
		try {
			ConfigurationLoader.load(PropertyConfiguration.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ("1".equals(PropertyConfiguration.LANGUAGE)) {
			ConfigurationLoader.load(LabelsSpanishConfiguration.getInstance());
			Labels.initSpanish();
		} else {
			ConfigurationLoader.load(LabelsEnglishConfiguration.getInstance());
			Labels.initEnglish();
		}
	}

	public static void saveProperties() {
		try {
			ConfigurationLoader.save(PropertyConfiguration.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isWindows() {
		String os = System.getProperty("os.name").toLowerCase();
		return (os.indexOf("win") >= 0);
	}

	/**
	 * "nix" matches unix and "nux" matches linux.
	 */
	public static boolean isUnix() {
		String os = System.getProperty("os.name").toLowerCase();
		return (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0);
	}
}
