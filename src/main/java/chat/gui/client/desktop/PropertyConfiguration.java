/*
 * Maps each key of the preferences properties file onto a public static field. Each
 * ConfigurationParameter annotation names the key, says whether it is required, gives the default
 * text, and says whether the value is read as a string or a boolean. Because the fields are
 * static, readers use them directly and never need the instance. The single instance, reached
 * through getInstance, is the object the base class works on, with getWorkinPath and apply as its
 * hooks. Port numbers and the language index are stored as text, so any caller that needs a number
 * must parse it.
 */
package chat.gui.client.desktop;

import biz.statum.sdk.configuration.BaseConfiguration;
import biz.statum.sdk.configuration.ConfigurationPackage;
import biz.statum.sdk.configuration.ConfigurationParameter;
import biz.statum.sdk.util.ClassUtil;

import chat.gui.client.desktop.frames.PreferencesFrame;

/**
 * Holds the user preferences as static fields. Every reader sees the values from the last load.
 * Main loads it before the main frame is built and writes it back through saveProperties.
 */
@ConfigurationPackage(configurationFile = "/chat/gui/client/desktop/frames/Preferences.properties", loadType = ConfigurationPackage.Type.PROPERTY)
public class PropertyConfiguration extends BaseConfiguration {

	/**
	 * The index of the language combo in the preferences as a decimal string: "0" English,
	 * "1" Spanish.
	 */
	@ConfigurationParameter(propertyName = "Language", required = true, defValue = "0", type = ConfigurationParameter.Type.STRING)
	public static String LANGUAGE;

	@ConfigurationParameter(propertyName = "ConnectionType", required = true, defValue = "Apia", type = ConfigurationParameter.Type.STRING)
	public static String CONNECTION_TYPE;

	/**
	 * A required string whose default names a server on the local machine, so a file without this
	 * key still yields a well-formed address.
	 */
	@ConfigurationParameter(propertyName = "ApiaURL", required = true, defValue = "http://localhost:8080/Apia", type = ConfigurationParameter.Type.STRING)
	public static String APIA_URL;

	@ConfigurationParameter(propertyName = "ApiaEnvironment", required = true, defValue = "DEFAULT_PRODUCCION", type = ConfigurationParameter.Type.STRING)
	public static String APIA_ENVIRONMENT;

	/**
	 * Holds the host name only; the command and transfer ports are separate keys, so changing the
	 * host leaves them as they are.
	 */
	@ConfigurationParameter(propertyName = "ChatServerURL", required = true, defValue = "localhost", type = ConfigurationParameter.Type.STRING)
	public static String CHAT_URL;

	/**
	 * Both ports are kept as text: the command port defaults to 7070 and the transfer port to the
	 * next number, 7071.
	 */
	@ConfigurationParameter(propertyName = "ChatServerCommandPort", required = true, defValue = "7070", type = ConfigurationParameter.Type.STRING)
	public static String CHAT_COMMAND_PORT;

	@ConfigurationParameter(propertyName = "ChatServerTransferPort", required = true, defValue = "7071", type = ConfigurationParameter.Type.STRING)
	public static String CHAT_TRANSFER_PORT;

	/**
	 * From here the flags are declared as Type.BOOLEAN on primitive boolean fields, each with the
	 * text true or false as its default.
	 */
	@ConfigurationParameter(propertyName = "DisplayBroadcastMessages", required = true, defValue = "true", type = ConfigurationParameter.Type.BOOLEAN)
	public static boolean DISPLAY_BROADCAST_MSG;

	@ConfigurationParameter(propertyName = "DisplayRequestNotification", required = true, defValue = "true", type = ConfigurationParameter.Type.BOOLEAN)
	public static boolean DISPLAY_REQUEST_NOTIFICATION;

	@ConfigurationParameter(propertyName = "DisplayPopup", required = true, defValue = "true", type = ConfigurationParameter.Type.BOOLEAN)
	public static boolean DISPLAY_POPUP;

	@ConfigurationParameter(propertyName = "ExecOnStartup", required = true, defValue = "true", type = ConfigurationParameter.Type.BOOLEAN)
	public static boolean EXCEC_ON_STARTUP;

	@ConfigurationParameter(propertyName = "Reconnect", required = true, defValue = "true", type = ConfigurationParameter.Type.BOOLEAN)
	public static boolean RECONNECT;

	/**
	 * Off by default, unlike the five display and connection flags above it, which all default to
	 * true.
	 */
	@ConfigurationParameter(propertyName = "EncryptPassBeforeTransmit", required = true, defValue = "false", type = ConfigurationParameter.Type.BOOLEAN)
	public static boolean ENCRYPT_PASS_BERFORE_TRANSMIT;

	/**
	 * Not required and empty by default, so readers can meet an empty string here.
	 */
	@ConfigurationParameter(propertyName = "DefaultDownloadDirectory", required = false, defValue = "", type = ConfigurationParameter.Type.STRING)
	public static String DEFAULT_DOWNLOAD_DIR;

	/**
	 * The three sound flags all default to false.
	 */
	@ConfigurationParameter(propertyName = "PlayLoginSound", required = true, defValue = "false", type = ConfigurationParameter.Type.BOOLEAN)
	public static boolean PLAY_LOGIN_SOUND;

	/**
	 * The key is spelled PlayNotifiactionSound, and the properties file must use that exact
	 * spelling for its value to be read.
	 */
	@ConfigurationParameter(propertyName = "PlayNotifiactionSound", required = true, defValue = "false", type = ConfigurationParameter.Type.BOOLEAN)
	public static boolean PLAY_NOTIFICATION_SOUND;

	@ConfigurationParameter(propertyName = "PlayShakeSound", required = true, defValue = "false", type = ConfigurationParameter.Type.BOOLEAN)
	public static boolean PLAY_SHAKE_SOUND;

	/**
	 * The groups joined at login, separated by commas.
	 */
	@ConfigurationParameter(propertyName = "UserGroups", required = true, defValue = "Users", type = ConfigurationParameter.Type.STRING)
	public static String USER_GROUPS;

	/**
	 * "user%%%displayName" of the last login with Remember me ticked, else empty.
	 */
	@ConfigurationParameter(propertyName = "RememberedUser", required = false, defValue = "", type = ConfigurationParameter.Type.STRING)
	public static String REMEMBERED_USER;

	/**
	 * Like REMEMBERED_USER, this is optional with an empty default, so both can be empty.
	 */
	@ConfigurationParameter(propertyName = "RememberedPassword", required = false, defValue = "", type = ConfigurationParameter.Type.STRING)
	public static String REMEMBERED_PASSWORD;

	/**
	 * "Default" or "Balloon".
	 */
	@ConfigurationParameter(propertyName = "Skin", required = true, defValue = "Default", type = ConfigurationParameter.Type.STRING)
	public static String SKIN;

	/**
	 * The default is a relative path: MainLogger opens it as a File, so it resolves against the
	 * working directory, and its write creates any missing parent directories.
	 */
	@ConfigurationParameter(propertyName = "LogFile", required = true, defValue = "log/conversations.log", type = ConfigurationParameter.Type.STRING)
	public static String LOG_FILE;

	/**
	 * Also a relative path by default.
	 */
	@ConfigurationParameter(propertyName = "HelpFile", required = true, defValue = "help/index.html", type = ConfigurationParameter.Type.STRING)
	public static String HELP_FILE;

	/**
	 * Runs once, during class initialisation, when the instance field below is set.
	 */
	private PropertyConfiguration() {
		super(true);
	}

	/**
	 * Created eagerly when the class loads. The private constructor keeps it the only instance.
	 */
	private static PropertyConfiguration instance = new PropertyConfiguration();

	/**
	 * Returns the eagerly built instance; the first use of any static member of this class
	 * triggers its construction.
	 */
	public static PropertyConfiguration getInstance() {
		return instance;
	}

	/**
	 * Answers the base class with the location ClassUtil reports for PreferencesFrame, whose
	 * frames package is the directory that configurationFile names.
	 */
	@Override
	public String getWorkinPath() {
		String propertiesFileLocation = ClassUtil
				.getClassLocation(PreferencesFrame.class);
		return propertiesFileLocation;
	}

	/**
	 * Nothing is done after a load, since readers take the values straight from the static fields.
	 */
	@Override
	public void apply() {
		// Do nothing
	}

}
