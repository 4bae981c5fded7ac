/*
 * Holds the Spanish text for the desktop client's labels, messages, statuses and errors as public
 * static String fields, one per key, each annotated with its property name, a required flag and
 * the STRING type. The class-level annotation names the esp.properties resource and a PROPERTY
 * load type for the whole set. A single instance is built eagerly during class initialization
 * through a private constructor that hands true to BaseConfiguration, and getInstance returns that
 * one object. Because the label fields are static, they can be read straight off the class without
 * the instance, and one value per field is shared by everything using this loaded class.
 * getWorkinPath derives a location from the PreferencesFrame class through ClassUtil.
 */
package chat.gui.client.desktop;

import biz.statum.sdk.configuration.BaseConfiguration;
import biz.statum.sdk.configuration.ConfigurationPackage;
import biz.statum.sdk.configuration.ConfigurationParameter;
import biz.statum.sdk.util.ClassUtil;

import chat.gui.client.desktop.frames.PreferencesFrame;

/**
 * The annotation ties the class to one resource path and a PROPERTY load type, while the field
 * annotations below give the keys expected in that resource. Changing the path here moves the
 * source of every label in this class at once, since no field names its own file.
 */
@ConfigurationPackage(
		configurationFile="/chat/gui/client/desktop/properties/esp.properties",
		loadType=ConfigurationPackage.Type.PROPERTY)
public class LabelsSpanishConfiguration extends BaseConfiguration{ 

	/**
	 * Private copy of the same path given in configurationFile above, leading slash included. The
	 * two are separate literals, so editing one leaves the other as it was. Static initializers
	 * run in textual order, so this field already holds the path when the constructor runs from
	 * the instance initializer near the bottom.
	 */
	private static String propertiesFileName="/chat/gui/client/desktop/properties/esp.properties"; 
	/**
	 * Every label in this class uses the same pattern: propertyName equal to the field name,
	 * required=true and type STRING. The key is the propertyName string, not the Java identifier,
	 * so renaming a field with a refactoring tool leaves the key unchanged, while changing a key
	 * also requires changing esp.properties. No field has an initializer, so each stays null until
	 * something assigns it.
	 */
	@ConfigurationParameter(propertyName="menuLblFile",required=true, type=ConfigurationParameter.Type.STRING)
	public static String menuLblFile;
	@ConfigurationParameter(propertyName="menuLblNewConversation",required=true, type=ConfigurationParameter.Type.STRING)
	public static String menuLblNewConversation;
	@ConfigurationParameter(propertyName="menuLblLogout",required=true, type=ConfigurationParameter.Type.STRING)
	public static String menuLblLogout;
	@ConfigurationParameter(propertyName="menuLblClose",required=true, type=ConfigurationParameter.Type.STRING)
	public static String menuLblClose;
	@ConfigurationParameter(propertyName="menuLblExit",required=true, type=ConfigurationParameter.Type.STRING)
	public static String menuLblExit;
	@ConfigurationParameter(propertyName="menuLblOptions",required=true, type=ConfigurationParameter.Type.STRING)
	public static String menuLblOptions;
	@ConfigurationParameter(propertyName="menuLblSearchConversation",required=true, type=ConfigurationParameter.Type.STRING)
	public static String menuLblSearchConversation;
	@ConfigurationParameter(propertyName="menuLblPreferences",required=true, type=ConfigurationParameter.Type.STRING)
	public static String menuLblPreferences;
	@ConfigurationParameter(propertyName="menuLblHelp",required=true, type=ConfigurationParameter.Type.STRING)
	public static String menuLblHelp;
	@ConfigurationParameter(propertyName="menuLblHelpContents",required=true, type=ConfigurationParameter.Type.STRING)
	public static String menuLblHelpContents;
	/**
	 * The four trayLbl keys (Open, Close, Logout, Exit) sit beside the menuLbl keys above with
	 * overlapping words, but each has its own key and field. The two sets can therefore hold
	 * different text, and editing one never changes the other.
	 */
	@ConfigurationParameter(propertyName="trayLblOpen",required=true, type=ConfigurationParameter.Type.STRING)
	public static String trayLblOpen;
	@ConfigurationParameter(propertyName="trayLblClose",required=true, type=ConfigurationParameter.Type.STRING)
	public static String trayLblClose;
	@ConfigurationParameter(propertyName="trayLblLogout",required=true, type=ConfigurationParameter.Type.STRING)
	public static String trayLblLogout;
	@ConfigurationParameter(propertyName="trayLblExit",required=true, type=ConfigurationParameter.Type.STRING)
	public static String trayLblExit;
	@ConfigurationParameter(propertyName="popupNewUser",required=true, type=ConfigurationParameter.Type.STRING)
	public static String popupNewUser;
	/**
	 * The login keys mix Lbl and Btn prefixes, six of the first and one of the second. The prefix
	 * is only part of the key name; the annotation treats each one the same way, as a required
	 * string.
	 */
	@ConfigurationParameter(propertyName="loginLblUsername",required=true, type=ConfigurationParameter.Type.STRING)
	public static String loginLblUsername;
	@ConfigurationParameter(propertyName="loginLblPassword",required=true, type=ConfigurationParameter.Type.STRING)
	public static String loginLblPassword;
	@ConfigurationParameter(propertyName="loginLblDisplayname",required=true, type=ConfigurationParameter.Type.STRING)
	public static String loginLblDisplayname;
	@ConfigurationParameter(propertyName="loginLblLoginAs",required=true, type=ConfigurationParameter.Type.STRING)
	public static String loginLblLoginAs;
	@ConfigurationParameter(propertyName="loginLblRememberMe",required=true, type=ConfigurationParameter.Type.STRING)
	public static String loginLblRememberMe;
	@ConfigurationParameter(propertyName="loginLblOnlyNotif",required=true, type=ConfigurationParameter.Type.STRING)
	public static String loginLblOnlyNotif;
	@ConfigurationParameter(propertyName="loginBtnLogin",required=true, type=ConfigurationParameter.Type.STRING)
	public static String loginBtnLogin;
	/**
	 * Four loggedBtn keys follow (Chat, Request, Broadcast, Activity). Their names match the
	 * prefixes of the request, broadcast, activity and chat key groups further down.
	 */
	@ConfigurationParameter(propertyName="loggedBtnChat",required=true, type=ConfigurationParameter.Type.STRING)
	public static String loggedBtnChat;
	@ConfigurationParameter(propertyName="loggedBtnRequest",required=true, type=ConfigurationParameter.Type.STRING)
	public static String loggedBtnRequest;
	@ConfigurationParameter(propertyName="loggedBtnBroadcast",required=true, type=ConfigurationParameter.Type.STRING)
	public static String loggedBtnBroadcast;
	@ConfigurationParameter(propertyName="loggedBtnActivity",required=true, type=ConfigurationParameter.Type.STRING)
	public static String loggedBtnActivity;
	@ConfigurationParameter(propertyName="chatStateMessage",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatStateMessage;
	/**
	 * chatCategoryUsers and chatCategoryGroups are distinct from the broadcastCategoryUsers and
	 * broadcastCategoryGroups keys below, even though the words match. Both pairs are required
	 * separately, so esp.properties needs all four entries.
	 */
	@ConfigurationParameter(propertyName="chatCategoryUsers",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatCategoryUsers;
	@ConfigurationParameter(propertyName="chatCategoryGroups",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatCategoryGroups;
	/**
	 * The four chatNewConversation keys (Title, Subject, Accept, Cancel) form one group by prefix.
	 * Accept and Cancel here are separate from the many other Accept and Cancel keys in this
	 * class, so each occurrence must exist in the resource under its own full name.
	 */
	@ConfigurationParameter(propertyName="chatNewConversationTitle",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatNewConversationTitle;
	@ConfigurationParameter(propertyName="chatNewConversationSubject",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatNewConversationSubject;
	@ConfigurationParameter(propertyName="chatNewConversationAccept",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatNewConversationAccept;
	@ConfigurationParameter(propertyName="chatNewConversationCancel",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatNewConversationCancel;
	/**
	 * requestLblNoPendingReq and requestLblPendingReq are two independent required keys. Both must
	 * be present in the resource, regardless of which one a caller reads.
	 */
	@ConfigurationParameter(propertyName="requestLblNoPendingReq",required=true, type=ConfigurationParameter.Type.STRING)
	public static String requestLblNoPendingReq;
	@ConfigurationParameter(propertyName="requestLblPendingReq",required=true, type=ConfigurationParameter.Type.STRING)
	public static String requestLblPendingReq;
	/**
	 * The broadcast group has nine keys. The last four share the longer broadcastWriteMsg prefix
	 * (Title, CheckBlockMsg, BtnSend, BtnCancel), and the key broadcastBtnWriteMsg places Btn
	 * before WriteMsg. Keys must be typed exactly as written here.
	 */
	@ConfigurationParameter(propertyName="broadcastCategoryUsers",required=true, type=ConfigurationParameter.Type.STRING)
	public static String broadcastCategoryUsers;
	@ConfigurationParameter(propertyName="broadcastCategoryGroups",required=true, type=ConfigurationParameter.Type.STRING)
	public static String broadcastCategoryGroups;
	@ConfigurationParameter(propertyName="broadcastCheckAllUsers",required=true, type=ConfigurationParameter.Type.STRING)
	public static String broadcastCheckAllUsers;
	@ConfigurationParameter(propertyName="broadcastCheckAllGroups",required=true, type=ConfigurationParameter.Type.STRING)
	public static String broadcastCheckAllGroups;
	@ConfigurationParameter(propertyName="broadcastBtnWriteMsg",required=true, type=ConfigurationParameter.Type.STRING)
	public static String broadcastBtnWriteMsg;
	@ConfigurationParameter(propertyName="broadcastWriteMsgTitle",required=true, type=ConfigurationParameter.Type.STRING)
	public static String broadcastWriteMsgTitle;
	@ConfigurationParameter(propertyName="broadcastWriteMsgCheckBlockMsg",required=true, type=ConfigurationParameter.Type.STRING)
	public static String broadcastWriteMsgCheckBlockMsg;
	@ConfigurationParameter(propertyName="broadcastWriteMsgBtnSend",required=true, type=ConfigurationParameter.Type.STRING)
	public static String broadcastWriteMsgBtnSend;
	@ConfigurationParameter(propertyName="broadcastWriteMsgBtnCancel",required=true, type=ConfigurationParameter.Type.STRING)
	public static String broadcastWriteMsgBtnCancel;
	@ConfigurationParameter(propertyName="activityLblClearAll",required=true, type=ConfigurationParameter.Type.STRING)
	public static String activityLblClearAll;
	/**
	 * The trailing digit is part of the key, so the resource must contain both activityNotifTitle1
	 * and activityNotifTitle2 literally. The same holds for acceptFile1 and acceptFile2 further
	 * down.
	 */
	@ConfigurationParameter(propertyName="activityNotifTitle1",required=true, type=ConfigurationParameter.Type.STRING)
	public static String activityNotifTitle1;
	@ConfigurationParameter(propertyName="activityNotifTitle2",required=true, type=ConfigurationParameter.Type.STRING)
	public static String activityNotifTitle2;
	@ConfigurationParameter(propertyName="activityNotifBroadcastTitle",required=true, type=ConfigurationParameter.Type.STRING)
	public static String activityNotifBroadcastTitle;
	@ConfigurationParameter(propertyName="activityNotifRequestTitle",required=true, type=ConfigurationParameter.Type.STRING)
	public static String activityNotifRequestTitle;
	@ConfigurationParameter(propertyName="activityNotifConversationTitle",required=true, type=ConfigurationParameter.Type.STRING)
	public static String activityNotifConversationTitle;
	/**
	 * activityNotifFromPre and activityNotifFromPos are a pair of keys differing only in their
	 * last three letters. Mixing them up when editing the resource swaps their values with no
	 * error, since both are plain strings.
	 */
	@ConfigurationParameter(propertyName="activityNotifFromPre",required=true, type=ConfigurationParameter.Type.STRING)
	public static String activityNotifFromPre;
	@ConfigurationParameter(propertyName="activityNotifFromPos",required=true, type=ConfigurationParameter.Type.STRING)
	public static String activityNotifFromPos;
	/**
	 * The preferences block opens with a title, six preferencesList keys and two buttons. The list
	 * keys use plural words (Groups, Alerts, Sounds), while the section keys further down use
	 * singular prefixes (preferencesGroup, preferencesAlert, preferencesSound), so a search by
	 * prefix must try both forms.
	 */
	@ConfigurationParameter(propertyName="preferencesTitle",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesTitle;
	@ConfigurationParameter(propertyName="preferencesListGeneral",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesListGeneral;
	@ConfigurationParameter(propertyName="preferencesListConnection",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesListConnection;
	@ConfigurationParameter(propertyName="preferencesListGroups",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesListGroups;
	@ConfigurationParameter(propertyName="preferencesListAlerts",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesListAlerts;
	@ConfigurationParameter(propertyName="preferencesListSounds",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesListSounds;
	@ConfigurationParameter(propertyName="preferencesListSkin",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesListSkin;
	@ConfigurationParameter(propertyName="preferencesBtnAccept",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesBtnAccept;
	@ConfigurationParameter(propertyName="preferencesBtnCancel",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesBtnCancel;
	/**
	 * The General section has four keys. preferencesGeneralComboLanguage is one String like every
	 * other field here, and no splitting or parsing of its value happens in this class.
	 */
	@ConfigurationParameter(propertyName="preferencesGeneralLblLanguage",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesGeneralLblLanguage;
	@ConfigurationParameter(propertyName="preferencesGeneralComboLanguage",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesGeneralComboLanguage;
	@ConfigurationParameter(propertyName="preferencesGeneralCheckExecuteOnStartup",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesGeneralCheckExecuteOnStartup;
	@ConfigurationParameter(propertyName="preferencesGeneralCheckReconnect",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesGeneralCheckReconnect;
	/**
	 * The Connection section is the largest, with twelve keys. Those containing Apia and those
	 * containing ChatServer or Chat form two subgroups, and the names are kept as they stand. All
	 * values are text, and nothing here converts the port-related entries to numbers.
	 */
	@ConfigurationParameter(propertyName="preferencesConnectionLblLoginType",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesConnectionLblLoginType;
	@ConfigurationParameter(propertyName="preferencesConnectionComboLoginType",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesConnectionComboLoginType;
	@ConfigurationParameter(propertyName="preferencesConnectionLblConnApiaPreferences",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesConnectionLblConnApiaPreferences;
	@ConfigurationParameter(propertyName="preferencesConnectionLblApiaURL",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesConnectionLblApiaURL;
	@ConfigurationParameter(propertyName="preferencesConnectionCheckEncryptPass",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesConnectionCheckEncryptPass;
	@ConfigurationParameter(propertyName="preferencesConnectionLblApiaEnvironment",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesConnectionLblApiaEnvironment;
	@ConfigurationParameter(propertyName="preferencesConnectionLblApiaWSUsername",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesConnectionLblApiaWSUsername;
	@ConfigurationParameter(propertyName="preferencesConnectionLblApiaWSPassword",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesConnectionLblApiaWSPassword;
	@ConfigurationParameter(propertyName="preferencesConnectionLblConnChatServerPreferences",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesConnectionLblConnChatServerPreferences;
	@ConfigurationParameter(propertyName="preferencesConnectionLblChatServerURL",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesConnectionLblChatServerURL;
	@ConfigurationParameter(propertyName="preferencesConnectionLblChatCommPort",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesConnectionLblChatCommPort;
	@ConfigurationParameter(propertyName="preferencesConnectionLblChatTransPort",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesConnectionLblChatTransPort;
	/**
	 * The Group section has three keys, then five under the preferencesGroupNewGroup prefix,
	 * ending with LblGroupAlrExist. Like every field, each of the eight is required.
	 */
	@ConfigurationParameter(propertyName="preferencesGroupLblTableTitle",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesGroupLblTableTitle;
	@ConfigurationParameter(propertyName="preferencesGroupBtnAdd",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesGroupBtnAdd;
	@ConfigurationParameter(propertyName="preferencesGroupBtnDelete",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesGroupBtnDelete;
	@ConfigurationParameter(propertyName="preferencesGroupNewGroupTitle",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesGroupNewGroupTitle;
	@ConfigurationParameter(propertyName="preferencesGroupNewGroupLblGroupName",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesGroupNewGroupLblGroupName;
	@ConfigurationParameter(propertyName="preferencesGroupNewGroupBtnAccept",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesGroupNewGroupBtnAccept;
	@ConfigurationParameter(propertyName="preferencesGroupNewGroupBtnCancel",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesGroupNewGroupBtnCancel;
	@ConfigurationParameter(propertyName="preferencesGroupNewGroupLblGroupAlrExist",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesGroupNewGroupLblGroupAlrExist;
	/**
	 * Three Alert keys, three Sound keys and one Skin key close the preferences block. Each of
	 * these sections has a matching entry among the preferencesList keys above, under its plural
	 * or singular name.
	 */
	@ConfigurationParameter(propertyName="preferencesAlertCheckDisplayBroadcast",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesAlertCheckDisplayBroadcast;
	@ConfigurationParameter(propertyName="preferencesAlertCheckDisplayPopup",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesAlertCheckDisplayPopup;
	@ConfigurationParameter(propertyName="preferencesAlertCheckDisplayNotification",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesAlertCheckDisplayNotification;
	@ConfigurationParameter(propertyName="preferencesSoundCheckUsrLogin",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesSoundCheckUsrLogin;
	@ConfigurationParameter(propertyName="preferencesSoundCheckNotificationArrives",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesSoundCheckNotificationArrives;
	@ConfigurationParameter(propertyName="preferencesSoundCheckShake",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesSoundCheckShake;
	@ConfigurationParameter(propertyName="preferencesSkinLblStyle",required=true, type=ConfigurationParameter.Type.STRING)
	public static String preferencesSkinLblStyle;
	/**
	 * The chatWin keys start with three category labels. Usr and Grp appear abbreviated here but
	 * spelled out in other groups, so keys cannot be guessed from the wording of neighbouring
	 * groups.
	 */
	@ConfigurationParameter(propertyName="chatWinLblCategoryParticipants",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatWinLblCategoryParticipants;
	@ConfigurationParameter(propertyName="chatWinLblCategoryUsrAvailables",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatWinLblCategoryUsrAvailables;
	@ConfigurationParameter(propertyName="chatWinLblCategoryGrpAvailables",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatWinLblCategoryGrpAvailables;
	@ConfigurationParameter(propertyName="chatWinBtnSend",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatWinBtnSend;
	@ConfigurationParameter(propertyName="chatWinBtnSndFiles",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatWinBtnSndFiles;
	@ConfigurationParameter(propertyName="chatWinConStrAt",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatWinConStrAt;
	/**
	 * The seven chatWinJoT keys come in Usr/Grp pairs for Title and Desc, followed by shared
	 * Options, Accept and Cancel keys. JoT is kept as written in every key.
	 */
	@ConfigurationParameter(propertyName="chatWinJoTUsrLblTitle",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatWinJoTUsrLblTitle;
	@ConfigurationParameter(propertyName="chatWinJoTGrpLblTitle",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatWinJoTGrpLblTitle;
	@ConfigurationParameter(propertyName="chatWinJoTUsrLblDesc",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatWinJoTUsrLblDesc;
	@ConfigurationParameter(propertyName="chatWinJoTGrpLblDesc",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatWinJoTGrpLblDesc;
	@ConfigurationParameter(propertyName="chatWinJoTLblOptions",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatWinJoTLblOptions;
	@ConfigurationParameter(propertyName="chatWinJoTBtnAccept",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatWinJoTBtnAccept;
	@ConfigurationParameter(propertyName="chatWinJoTBtnCancel",required=true, type=ConfigurationParameter.Type.STRING)
	public static String chatWinJoTBtnCancel;
	//-STATUS
	@ConfigurationParameter(propertyName="statusAdded",required=true, type=ConfigurationParameter.Type.STRING)
	public static String statusAdded;
	/**
	 * The status block holds eleven keys. statusMeSending, statusMeDownloading, statusErrSending
	 * and statusErrDownloading have names close to keys in the error block below, such as
	 * errSendingFile, but each is a separate required entry.
	 */
	@ConfigurationParameter(propertyName="statusKicked",required=true, type=ConfigurationParameter.Type.STRING)
	public static String statusKicked;
	@ConfigurationParameter(propertyName="statusWarnInactivity",required=true, type=ConfigurationParameter.Type.STRING)
	public static String statusWarnInactivity;
	@ConfigurationParameter(propertyName="statusSending",required=true, type=ConfigurationParameter.Type.STRING)
	public static String statusSending;
	@ConfigurationParameter(propertyName="statusAccepting",required=true, type=ConfigurationParameter.Type.STRING)
	public static String statusAccepting;
	@ConfigurationParameter(propertyName="statusCanceling",required=true, type=ConfigurationParameter.Type.STRING)
	public static String statusCanceling;
	@ConfigurationParameter(propertyName="statusFileComplete",required=true, type=ConfigurationParameter.Type.STRING)
	public static String statusFileComplete;
	@ConfigurationParameter(propertyName="statusMeSending",required=true, type=ConfigurationParameter.Type.STRING)
	public static String statusMeSending;
	@ConfigurationParameter(propertyName="statusMeDownloading",required=true, type=ConfigurationParameter.Type.STRING)
	public static String statusMeDownloading;
	@ConfigurationParameter(propertyName="statusErrSending",required=true, type=ConfigurationParameter.Type.STRING)
	public static String statusErrSending;
	@ConfigurationParameter(propertyName="statusErrDownloading",required=true, type=ConfigurationParameter.Type.STRING)
	public static String statusErrDownloading;
	//-ACCEPT
	@ConfigurationParameter(propertyName="acceptTitle",required=true, type=ConfigurationParameter.Type.STRING)
	public static String acceptTitle;
	/**
	 * The accept block is five keys: a title, two numbered file keys and the yes/no answers.
	 * acceptYes and acceptNo are separate from the many Accept and Cancel button keys elsewhere.
	 */
	@ConfigurationParameter(propertyName="acceptFile1",required=true, type=ConfigurationParameter.Type.STRING)
	public static String acceptFile1;
	@ConfigurationParameter(propertyName="acceptFile2",required=true, type=ConfigurationParameter.Type.STRING)
	public static String acceptFile2;
	@ConfigurationParameter(propertyName="acceptYes",required=true, type=ConfigurationParameter.Type.STRING)
	public static String acceptYes;
	@ConfigurationParameter(propertyName="acceptNo",required=true, type=ConfigurationParameter.Type.STRING)
	public static String acceptNo;
	
	//-ERRORS
	@ConfigurationParameter(propertyName="errSendBroadcast",required=true, type=ConfigurationParameter.Type.STRING)
	public static String errSendBroadcast;
	/**
	 * The error block holds fifteen keys. Their abbreviations vary (errSndMessage next to
	 * errSendingFile, errConnLost next to errConnecting), and since each key is matched character
	 * for character, new entries need the exact spelling used in the resource.
	 */
	@ConfigurationParameter(propertyName="errConnecting",required=true, type=ConfigurationParameter.Type.STRING)
	public static String errConnecting;
	@ConfigurationParameter(propertyName="errInvalidParameter",required=true, type=ConfigurationParameter.Type.STRING)
	public static String errInvalidParameter;
	@ConfigurationParameter(propertyName="errInvalidLogin",required=true, type=ConfigurationParameter.Type.STRING)
	public static String errInvalidLogin;
	@ConfigurationParameter(propertyName="errNoChatServer",required=true, type=ConfigurationParameter.Type.STRING)
	public static String errNoChatServer;
	@ConfigurationParameter(propertyName="errLogin",required=true, type=ConfigurationParameter.Type.STRING)
	public static String errLogin;
	@ConfigurationParameter(propertyName="errConnServerComm",required=true, type=ConfigurationParameter.Type.STRING)
	public static String errConnServerComm;
	@ConfigurationParameter(propertyName="errOpenLog",required=true, type=ConfigurationParameter.Type.STRING)
	public static String errOpenLog;
	@ConfigurationParameter(propertyName="errConnLost",required=true, type=ConfigurationParameter.Type.STRING)
	public static String errConnLost;
	@ConfigurationParameter(propertyName="errSndMessage",required=true, type=ConfigurationParameter.Type.STRING)
	public static String errSndMessage;
	@ConfigurationParameter(propertyName="errAcceptingFile",required=true, type=ConfigurationParameter.Type.STRING)
	public static String errAcceptingFile;
	@ConfigurationParameter(propertyName="errCancelingFile",required=true, type=ConfigurationParameter.Type.STRING)
	public static String errCancelingFile;
	@ConfigurationParameter(propertyName="errSendingFile",required=true, type=ConfigurationParameter.Type.STRING)
	public static String errSendingFile;
	@ConfigurationParameter(propertyName="errSndConversationInvite",required=true, type=ConfigurationParameter.Type.STRING)
	public static String errSndConversationInvite;
	
	/**
	 * Set apart by blank lines but annotated the same way, this is the last label field. New
	 * labels appended after it need the same annotation to join the set.
	 */
	@ConfigurationParameter(propertyName="errInvalidWSParameters",required=true, type=ConfigurationParameter.Type.STRING)
	public static String errInvalidWSParameters;

	
	/**
	 * Private, so the only instance is the one stored in instance below. Whatever
	 * BaseConfiguration does with the true flag happens inside this call, and that runs during
	 * class initialization, not when getInstance is first called.
	 */
	private LabelsSpanishConfiguration() {
		super(true);
	}
	
	/**
	 * Created eagerly in the static initializer, after all the fields above. Reading any label
	 * field or calling getInstance for the first time triggers class initialization and therefore
	 * this constructor. The JVM runs class initialization once and makes it visible to every
	 * thread. If the constructor throws, the first access fails with ExceptionInInitializerError
	 * and later accesses fail with NoClassDefFoundError.
	 */
	private static LabelsSpanishConfiguration instance=new LabelsSpanishConfiguration();
	
	/**
	 * Returns the eagerly built instance with no null check or locking. Class initialization has
	 * already finished before this method can run, so the field is set on every call.
	 */
	public static LabelsSpanishConfiguration getInstance() {
		return instance;
	}

	public void apply() {
		
	}

	/**
	 * The location is anchored on PreferencesFrame.class, not on this class, so it follows
	 * wherever that class was loaded from. The result does not depend on any field of this object
	 * or on the loaded labels, and every call passes ClassUtil the same argument.
	 */
	public String getWorkinPath() {
		String propertiesFileLocation=ClassUtil.getClassLocation(PreferencesFrame.class);
		return propertiesFileLocation;
	}
	
}
