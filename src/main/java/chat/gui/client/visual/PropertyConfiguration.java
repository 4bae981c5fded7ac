/*
 * Holds the client's preferences as public static fields, each bound by its annotation to a key in
 * Preferences.properties, with a default value and a type. MainVisual passes the single instance
 * to ConfigurationLoader, which fills these statics on load and reads them back on save, while
 * MainVisual reads the fields directly.
 */
package chat.gui.client.visual;

import biz.statum.sdk.configuration.BaseConfiguration;
import biz.statum.sdk.configuration.ConfigurationPackage;
import biz.statum.sdk.configuration.ConfigurationParameter;
import biz.statum.sdk.util.ClassUtil;

import chat.gui.client.visual.frames.PreferencesFrame;

@ConfigurationPackage(configurationFile = "/chat/gui/client/visual/frames/Preferences.properties", loadType = ConfigurationPackage.Type.PROPERTY)
public class PropertyConfiguration extends BaseConfiguration {
	
	private static String propertiesFileName = "chat/gui/client/visual/frames/Preferences.properties";

	@ConfigurationParameter(propertyName = "Language", required = true, defValue = "English", type = ConfigurationParameter.Type.STRING)
	public static String LANGUAGE;

	/**
	 * MainVisual compares this with equals("Apia"); any other value makes login skip the web
	 * service and connect with the chat server settings below.
	 */
	@ConfigurationParameter(propertyName = "ConnectionType", required = true, defValue = "Apia", type = ConfigurationParameter.Type.STRING)
	public static String CONNECTION_TYPE;

	@ConfigurationParameter(propertyName = "ApiaURL", required = true, defValue = "http://localhost:8080/Apia", type = ConfigurationParameter.Type.STRING)
	public static String APIA_URL;

	/**
	 * Passed to MainComunicator as the host unless an Apia login supplies one.
	 */
	@ConfigurationParameter(propertyName = "ChatServerURL", required = true, defValue = "http://localhost", type = ConfigurationParameter.Type.STRING)
	public static String CHAT_URL;

	/**
	 * Ports are stored as strings and turned into ints with Integer.parseInt at login, so the
	 * default "7070" becomes 7070 and a non-numeric value fails there.
	 */
	@ConfigurationParameter(propertyName = "ChatServerCommandPort", required = true, defValue = "7070", type = ConfigurationParameter.Type.STRING)
	public static String CHAT_COMMAND_PORT;

	@ConfigurationParameter(propertyName = "ChatServerTransferPort", required = true, defValue = "7071", type = ConfigurationParameter.Type.STRING)
	public static String CHAT_TRANSFER_PORT;

	@ConfigurationParameter(propertyName = "DisplayBroadcastMessages", required = true, defValue = "true", type = ConfigurationParameter.Type.BOOLEAN)
	public static boolean DISPLAY_BROADCAST_MSG;

	@ConfigurationParameter(propertyName = "DisplayRequestNotification", required = true, defValue = "true", type = ConfigurationParameter.Type.BOOLEAN)
	public static boolean DISPLAY_REQUEST_NOTIFICATION;

	/**
	 * Checked together with system tray support before a new-user balloon and sound are shown.
	 */
	@ConfigurationParameter(propertyName = "DisplayPopup", required = true, defValue = "true", type = ConfigurationParameter.Type.BOOLEAN)
	public static boolean DISPLAY_POPUP;

	@ConfigurationParameter(propertyName = "ExecOnStartup", required = true, defValue = "true", type = ConfigurationParameter.Type.BOOLEAN)
	public static boolean EXCEC_ON_STARTUP;

	/**
	 * Passed to the Apia login call together with the password.
	 */
	@ConfigurationParameter(propertyName = "EncryptPassBeforeTransmit", required = true, defValue = "false", type = ConfigurationParameter.Type.BOOLEAN)
	public static boolean ENCRYPT_PASS_BERFORE_TRANSMIT;

	/**
	 * The only optional parameter here; its default is empty.
	 */
	@ConfigurationParameter(propertyName = "DefaultDownloadDirectory", required = false, defValue = "", type = ConfigurationParameter.Type.STRING)
	public static String DEFAULT_DOWNLOAD_DIR;

	@ConfigurationParameter(propertyName = "PlayLoginSound", required = true, defValue = "false", type = ConfigurationParameter.Type.BOOLEAN)
	public static boolean PLAY_LOGIN_SOUND;

	@ConfigurationParameter(propertyName = "PlayNotifiactionSound", required = true, defValue = "false", type = ConfigurationParameter.Type.BOOLEAN)
	public static boolean PLAY_NOTIFICATION_SOUND;
	
	@ConfigurationParameter(propertyName = "PlayShakeSound", required = true, defValue = "false", type = ConfigurationParameter.Type.BOOLEAN)
	public static boolean PLAY_SHAKE_SOUND;

	/**
	 * Private, so the static instance below is the only one.
	 */
	private PropertyConfiguration() {
		super(true);
		
	}

	private static PropertyConfiguration instance = new PropertyConfiguration();

	public static PropertyConfiguration getInstance() {
		return instance;
	}

	@Override
	public String getWorkinPath() {
		String propertiesFileLocation = ClassUtil
				.getClassLocation(PreferencesFrame.class);
		return propertiesFileLocation;
	}

	
	@Override
	public void apply() {
		// Do nothing
	}

}
