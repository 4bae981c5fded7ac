/*
 * Exposes the English interface texts of the desktop chat client as public static String fields,
 * each bound by a ConfigurationParameter annotation to one required key of the properties file
 * named in the class-level ConfigurationPackage annotation. A single instance is built eagerly
 * during class initialization, and its private constructor passes true to BaseConfiguration; the
 * superclass, not this class, decides how the file is read and how the fields get their values.
 * Reading any label from outside first triggers class initialization, so the constructor has
 * already run before that read completes. Because the fields are static, every caller sees the
 * same values whether or not it holds the instance. getWorkinPath reports the location ClassUtil
 * gives for the PreferencesFrame class, and apply does nothing.
 */
package chat.gui.client.desktop;

import biz.statum.sdk.configuration.BaseConfiguration;
import biz.statum.sdk.configuration.ConfigurationPackage;
import biz.statum.sdk.configuration.ConfigurationParameter;
import biz.statum.sdk.util.ClassUtil;

import chat.gui.client.desktop.frames.PreferencesFrame;

/**
 * The file path given here is repeated word for word in propertiesFileName further down, so moving
 * or renaming the properties file means editing both strings to keep them in step.
 */
@ConfigurationPackage(configurationFile = "/chat/gui/client/desktop/properties/eng.properties", loadType = ConfigurationPackage.Type.PROPERTY)
public class LabelsEnglishConfiguration extends BaseConfiguration {

  // File
  @ConfigurationParameter(propertyName = "menuLblFile", required = true, type = ConfigurationParameter.Type.STRING)
  public static String menuLblFile;

  /**
   * Throughout the class each propertyName is spelled exactly like its field name, but the binding
   * is made by the annotation string. Renaming a field alone keeps it reading the old key. A key
   * added to the file is ignored until some field is annotated with it.
   */
  @ConfigurationParameter(propertyName = "menuLblNewConversation", required = true, type = ConfigurationParameter.Type.STRING)
  public static String menuLblNewConversation;

  /**
   * Every label in this class carries required = true, so a new entry here needs a matching key in
   * the properties file as well.
   */
  @ConfigurationParameter(propertyName = "menuLblLogout", required = true, type = ConfigurationParameter.Type.STRING)
  public static String menuLblLogout;

  /**
   * The fields are public and not final, so any class can reassign a label at run time. Such a
   * change is seen everywhere at once, because there is no per-instance copy.
   */
  @ConfigurationParameter(propertyName = "menuLblClose", required = true, type = ConfigurationParameter.Type.STRING)
  public static String menuLblClose;

  /**
   * Only the propertyName ties a field to its text, so the order in which fields are declared here
   * has no bearing on which value each one receives.
   */
  @ConfigurationParameter(propertyName = "menuLblExit", required = true, type = ConfigurationParameter.Type.STRING)
  public static String menuLblExit;

  // Options
  @ConfigurationParameter(propertyName = "menuLblOptions", required = true, type = ConfigurationParameter.Type.STRING)
  public static String menuLblOptions;

  /**
   * Type STRING is the only type used in this class. This class does no trimming, formatting or
   * blank check, so callers get the text in whatever form the configuration base class assigns it.
   */
  @ConfigurationParameter(propertyName = "menuLblSearchConversation", required = true, type = ConfigurationParameter.Type.STRING)
  public static String menuLblSearchConversation;

  /**
   * The menu entry and the title of the preferences frame, preferencesTitle, use separate keys, so
   * changing one wording leaves the other as it was.
   */
  @ConfigurationParameter(propertyName = "menuLblPreferences", required = true, type = ConfigurationParameter.Type.STRING)
  public static String menuLblPreferences;

  // Help
  @ConfigurationParameter(propertyName = "menuLblHelp", required = true, type = ConfigurationParameter.Type.STRING)
  public static String menuLblHelp;

  /**
   * The help texts follow the same pattern as the menu texts above. There is no fallback between
   * keys, so each must be present on its own.
   */
  @ConfigurationParameter(propertyName = "menuLblHelpContents", required = true, type = ConfigurationParameter.Type.STRING)
  public static String menuLblHelpContents;

  // Tray Labels
  @ConfigurationParameter(propertyName = "trayLblOpen", required = true, type = ConfigurationParameter.Type.STRING)
  public static String trayLblOpen;

  /**
   * The tray texts share wording with the File menu but not keys: trayLblClose and menuLblClose
   * are distinct entries, and translating one does not touch the other.
   */
  @ConfigurationParameter(propertyName = "trayLblClose", required = true, type = ConfigurationParameter.Type.STRING)
  public static String trayLblClose;

  @ConfigurationParameter(propertyName = "trayLblLogout", required = true, type = ConfigurationParameter.Type.STRING)
  public static String trayLblLogout;

  /**
   * trayLblExit and menuLblExit are likewise independent. Both keys must exist even if they hold
   * the same text.
   */
  @ConfigurationParameter(propertyName = "trayLblExit", required = true, type = ConfigurationParameter.Type.STRING)
  public static String trayLblExit;
  
  // Popups
  @ConfigurationParameter(propertyName = "popupNewUser", required = true, type = ConfigurationParameter.Type.STRING)
  public static String popupNewUser;


  // Login
  @ConfigurationParameter(propertyName = "loginLblUsername", required = true, type = ConfigurationParameter.Type.STRING)
  public static String loginLblUsername;

  /**
   * Blank lines and the group header comments only organise the source. Moving a field into
   * another group changes nothing at run time, as long as its annotation stays with it.
   */
  @ConfigurationParameter(propertyName = "loginLblPassword", required = true, type = ConfigurationParameter.Type.STRING)
  public static String loginLblPassword;

  @ConfigurationParameter(propertyName = "loginLblDisplayname", required = true, type = ConfigurationParameter.Type.STRING)
  public static String loginLblDisplayname;

  @ConfigurationParameter(propertyName = "loginLblLoginAs", required = true, type = ConfigurationParameter.Type.STRING)
  public static String loginLblLoginAs;

  @ConfigurationParameter(propertyName = "loginLblRememberMe", required = true, type = ConfigurationParameter.Type.STRING)
  public static String loginLblRememberMe;

  /**
   * Keys are matched as exact strings, and properties keys are case-sensitive. A file entry whose
   * capitalisation differs from "loginLblOnlyNotif" would not match this field.
   */
  @ConfigurationParameter(propertyName = "loginLblOnlyNotif", required = true, type = ConfigurationParameter.Type.STRING)
  public static String loginLblOnlyNotif;

  @ConfigurationParameter(propertyName = "loginBtnLogin", required = true, type = ConfigurationParameter.Type.STRING)
  public static String loginBtnLogin;

  // Logged
  @ConfigurationParameter(propertyName = "loggedBtnChat", required = true, type = ConfigurationParameter.Type.STRING)
  public static String loggedBtnChat;

  /**
   * This text, like its neighbours, is a single value per key. Any button that needs more than one
   * text needs a separate field and key.
   */
  @ConfigurationParameter(propertyName = "loggedBtnRequest", required = true, type = ConfigurationParameter.Type.STRING)
  public static String loggedBtnRequest;

  @ConfigurationParameter(propertyName = "loggedBtnBroadcast", required = true, type = ConfigurationParameter.Type.STRING)
  public static String loggedBtnBroadcast;

  @ConfigurationParameter(propertyName = "loggedBtnActivity", required = true, type = ConfigurationParameter.Type.STRING)
  public static String loggedBtnActivity;

  // Primary Chat Tab
  @ConfigurationParameter(propertyName = "chatStateMessage", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatStateMessage;

  /**
   * chatCategoryUsers and broadcastCategoryUsers are separate keys for the chat tab and the
   * broadcast tab, so the two category captions can be worded differently.
   */
  @ConfigurationParameter(propertyName = "chatCategoryUsers", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatCategoryUsers;

  @ConfigurationParameter(propertyName = "chatCategoryGroups", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatCategoryGroups;

  /**
   * The new-conversation texts come as a set (title, subject, accept, cancel), and all of them are
   * required, so the file must provide the whole set.
   */
  @ConfigurationParameter(propertyName = "chatNewConversationTitle", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatNewConversationTitle;

  @ConfigurationParameter(propertyName = "chatNewConversationSubject", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatNewConversationSubject;

  @ConfigurationParameter(propertyName = "chatNewConversationAccept", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatNewConversationAccept;

  @ConfigurationParameter(propertyName = "chatNewConversationCancel", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatNewConversationCancel;

  // Request Tab
  @ConfigurationParameter(propertyName = "requestLblNoPendingReq", required = true, type = ConfigurationParameter.Type.STRING)
  public static String requestLblNoPendingReq;

  /**
   * requestLblNoPendingReq and requestLblPendingReq are independent entries. Neither is derived
   * from the other in this class, so both need their own wording.
   */
  @ConfigurationParameter(propertyName = "requestLblPendingReq", required = true, type = ConfigurationParameter.Type.STRING)
  public static String requestLblPendingReq;

  // Broadcast Tab
  @ConfigurationParameter(propertyName = "broadcastCategoryUsers", required = true, type = ConfigurationParameter.Type.STRING)
  public static String broadcastCategoryUsers;

  @ConfigurationParameter(propertyName = "broadcastCategoryGroups", required = true, type = ConfigurationParameter.Type.STRING)
  public static String broadcastCategoryGroups;

  /**
   * The "check all" texts for users and for groups are separate keys, parallel to
   * broadcastCategoryUsers and broadcastCategoryGroups above.
   */
  @ConfigurationParameter(propertyName = "broadcastCheckAllUsers", required = true, type = ConfigurationParameter.Type.STRING)
  public static String broadcastCheckAllUsers;

  @ConfigurationParameter(propertyName = "broadcastCheckAllGroups", required = true, type = ConfigurationParameter.Type.STRING)
  public static String broadcastCheckAllGroups;

  @ConfigurationParameter(propertyName = "broadcastBtnWriteMsg", required = true, type = ConfigurationParameter.Type.STRING)
  public static String broadcastBtnWriteMsg;

  /**
   * The write-message texts (title, block-message check box, send, cancel) each need their own
   * key, even where their wording resembles the chat-window or new-conversation buttons.
   */
  @ConfigurationParameter(propertyName = "broadcastWriteMsgTitle", required = true, type = ConfigurationParameter.Type.STRING)
  public static String broadcastWriteMsgTitle;

  @ConfigurationParameter(propertyName = "broadcastWriteMsgCheckBlockMsg", required = true, type = ConfigurationParameter.Type.STRING)
  public static String broadcastWriteMsgCheckBlockMsg;

  @ConfigurationParameter(propertyName = "broadcastWriteMsgBtnSend", required = true, type = ConfigurationParameter.Type.STRING)
  public static String broadcastWriteMsgBtnSend;

  @ConfigurationParameter(propertyName = "broadcastWriteMsgBtnCancel", required = true, type = ConfigurationParameter.Type.STRING)
  public static String broadcastWriteMsgBtnCancel;

  // Activity Tab
  @ConfigurationParameter(propertyName = "activityLblClearAll", required = true, type = ConfigurationParameter.Type.STRING)
  public static String activityLblClearAll;

  /**
   * activityNotifTitle1 and activityNotifTitle2 are independent keys. Nothing in this class joins
   * them, so any combining is left to the code that reads the fields.
   */
  @ConfigurationParameter(propertyName = "activityNotifTitle1", required = true, type = ConfigurationParameter.Type.STRING)
  public static String activityNotifTitle1;

  @ConfigurationParameter(propertyName = "activityNotifTitle2", required = true, type = ConfigurationParameter.Type.STRING)
  public static String activityNotifTitle2;

  @ConfigurationParameter(propertyName = "activityNotifBroadcastTitle", required = true, type = ConfigurationParameter.Type.STRING)
  public static String activityNotifBroadcastTitle;

  @ConfigurationParameter(propertyName = "activityNotifRequestTitle", required = true, type = ConfigurationParameter.Type.STRING)
  public static String activityNotifRequestTitle;

  @ConfigurationParameter(propertyName = "activityNotifConversationTitle", required = true, type = ConfigurationParameter.Type.STRING)
  public static String activityNotifConversationTitle;

  /**
   * activityNotifFromPre and activityNotifFromPos are stored separately and never concatenated
   * here. Whoever builds a message from them decides the order and spacing.
   */
  @ConfigurationParameter(propertyName = "activityNotifFromPre", required = true, type = ConfigurationParameter.Type.STRING)
  public static String activityNotifFromPre;

  @ConfigurationParameter(propertyName = "activityNotifFromPos", required = true, type = ConfigurationParameter.Type.STRING)
  public static String activityNotifFromPos;

  // Preferences Frame
  @ConfigurationParameter(propertyName = "preferencesTitle", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesTitle;

  /**
   * The preferences list texts are one field per entry. Adding an entry to that list in the
   * interface needs a new field and key here, since nothing in this class builds the list.
   */
  @ConfigurationParameter(propertyName = "preferencesListGeneral", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesListGeneral;

  @ConfigurationParameter(propertyName = "preferencesListConnection", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesListConnection;

  @ConfigurationParameter(propertyName = "preferencesListGroups", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesListGroups;

  @ConfigurationParameter(propertyName = "preferencesListAlerts", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesListAlerts;

  @ConfigurationParameter(propertyName = "preferencesListSounds", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesListSounds;

  @ConfigurationParameter(propertyName = "preferencesListSkin", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesListSkin;

  @ConfigurationParameter(propertyName = "preferencesBtnAccept", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesBtnAccept;

  @ConfigurationParameter(propertyName = "preferencesBtnCancel", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesBtnCancel;

  // Preferences : General
  @ConfigurationParameter(propertyName = "preferencesGeneralLblLanguage", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesGeneralLblLanguage;

  /**
   * preferencesGeneralComboLanguage is bound as a single STRING, not as a list. If several combo
   * entries are needed, the reading code must take them all from this one value.
   */
  @ConfigurationParameter(propertyName = "preferencesGeneralComboLanguage", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesGeneralComboLanguage;

  @ConfigurationParameter(propertyName = "preferencesGeneralCheckExecuteOnStartup", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesGeneralCheckExecuteOnStartup;

  @ConfigurationParameter(propertyName = "preferencesGeneralCheckReconnect", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesGeneralCheckReconnect;

  // Preferences : Connection APIA
  @ConfigurationParameter(propertyName = "preferencesConnectionLblLoginType", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesConnectionLblLoginType;

  /**
   * The same holds for preferencesConnectionComboLoginType: one string per key, with no splitting
   * done in this class.
   */
  @ConfigurationParameter(propertyName = "preferencesConnectionComboLoginType", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesConnectionComboLoginType;

  @ConfigurationParameter(propertyName = "preferencesConnectionLblConnApiaPreferences", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesConnectionLblConnApiaPreferences;

  @ConfigurationParameter(propertyName = "preferencesConnectionLblApiaURL", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesConnectionLblApiaURL;

  @ConfigurationParameter(propertyName = "preferencesConnectionCheckEncryptPass", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesConnectionCheckEncryptPass;

  @ConfigurationParameter(propertyName = "preferencesConnectionLblApiaEnvironment", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesConnectionLblApiaEnvironment;

  /**
   * This field and preferencesConnectionLblApiaWSPassword are ordinary label texts loaded like
   * every other field here. They carry no special handling in this class.
   */
  @ConfigurationParameter(propertyName = "preferencesConnectionLblApiaWSUsername", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesConnectionLblApiaWSUsername;

  @ConfigurationParameter(propertyName = "preferencesConnectionLblApiaWSPassword", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesConnectionLblApiaWSPassword;

  // Preferences : Connection Chat Server
  @ConfigurationParameter(propertyName = "preferencesConnectionLblConnChatServerPreferences", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesConnectionLblConnChatServerPreferences;

  /**
   * The chat-server texts sit apart from the APIA connection texts above, but each key is still
   * looked up on its own. Grouping has no effect on how values are found.
   */
  @ConfigurationParameter(propertyName = "preferencesConnectionLblChatServerURL", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesConnectionLblChatServerURL;

  @ConfigurationParameter(propertyName = "preferencesConnectionLblChatCommPort", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesConnectionLblChatCommPort;

  @ConfigurationParameter(propertyName = "preferencesConnectionLblChatTransPort", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesConnectionLblChatTransPort;

  // Preferences : Groups
  @ConfigurationParameter(propertyName = "preferencesGroupLblTableTitle", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesGroupLblTableTitle;

  /**
   * The add and delete button texts for groups are separate from the accept and cancel texts of
   * the new-group frame below, so each pair can be reworded without touching the other.
   */
  @ConfigurationParameter(propertyName = "preferencesGroupBtnAdd", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesGroupBtnAdd;

  @ConfigurationParameter(propertyName = "preferencesGroupBtnDelete", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesGroupBtnDelete;

  @ConfigurationParameter(propertyName = "preferencesGroupNewGroupTitle", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesGroupNewGroupTitle;
  
  //New Group Frame
  @ConfigurationParameter(propertyName = "preferencesGroupNewGroupLblGroupName", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesGroupNewGroupLblGroupName;

  /**
   * preferencesGroupNewGroupBtnAccept and preferencesBtnAccept are different keys, although both
   * label accept buttons. Both must be present in the file.
   */
  @ConfigurationParameter(propertyName = "preferencesGroupNewGroupBtnAccept", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesGroupNewGroupBtnAccept;

  @ConfigurationParameter(propertyName = "preferencesGroupNewGroupBtnCancel", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesGroupNewGroupBtnCancel;

  /**
   * This text is held like any other label. This class does not decide when it is shown, so it
   * changes only the wording of the message.
   */
  @ConfigurationParameter(propertyName = "preferencesGroupNewGroupLblGroupAlrExist", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesGroupNewGroupLblGroupAlrExist;

  // Preferences : Alerts
  @ConfigurationParameter(propertyName = "preferencesAlertCheckDisplayBroadcast", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesAlertCheckDisplayBroadcast;

  /**
   * The alert check-box texts are plain strings. This class holds none of the on or off settings
   * they describe, only their captions.
   */
  @ConfigurationParameter(propertyName = "preferencesAlertCheckDisplayPopup", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesAlertCheckDisplayPopup;

  @ConfigurationParameter(propertyName = "preferencesAlertCheckDisplayNotification", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesAlertCheckDisplayNotification;

  // Preferences : Sounds
  @ConfigurationParameter(propertyName = "preferencesSoundCheckUsrLogin", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesSoundCheckUsrLogin;

  /**
   * Sound check-box captions likewise hold text only. The choices they stand for are kept
   * elsewhere, not in these fields.
   */
  @ConfigurationParameter(propertyName = "preferencesSoundCheckNotificationArrives", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesSoundCheckNotificationArrives;

  @ConfigurationParameter(propertyName = "preferencesSoundCheckShake", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesSoundCheckShake;

  // Preferences : Skin
  @ConfigurationParameter(propertyName = "preferencesSkinLblStyle", required = true, type = ConfigurationParameter.Type.STRING)
  public static String preferencesSkinLblStyle;

  // Chat Window
  @ConfigurationParameter(propertyName = "chatWinLblCategoryParticipants", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatWinLblCategoryParticipants;

  /**
   * Participants, available users and available groups each have their own caption key,
   * independent of the chat-tab categories chatCategoryUsers and chatCategoryGroups.
   */
  @ConfigurationParameter(propertyName = "chatWinLblCategoryUsrAvailables", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatWinLblCategoryUsrAvailables;

  @ConfigurationParameter(propertyName = "chatWinLblCategoryGrpAvailables", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatWinLblCategoryGrpAvailables;

  @ConfigurationParameter(propertyName = "chatWinBtnSend", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatWinBtnSend;

  @ConfigurationParameter(propertyName = "chatWinBtnSndFiles", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatWinBtnSndFiles;

  /**
   * chatWinConStrAt is a single text value. Any surrounding text or values it is combined with are
   * supplied by the code that reads it.
   */
  @ConfigurationParameter(propertyName = "chatWinConStrAt", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatWinConStrAt;

  // Chat Window: Join to conversation
  @ConfigurationParameter(propertyName = "chatWinJoTUsrLblTitle", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatWinJoTUsrLblTitle;

  /**
   * User and group variants of the join texts are separate keys (Usr and Grp for both title and
   * description), so all four must be present, while options, accept and cancel are shared.
   */
  @ConfigurationParameter(propertyName = "chatWinJoTGrpLblTitle", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatWinJoTGrpLblTitle;

  @ConfigurationParameter(propertyName = "chatWinJoTUsrLblDesc", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatWinJoTUsrLblDesc;

  @ConfigurationParameter(propertyName = "chatWinJoTGrpLblDesc", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatWinJoTGrpLblDesc;

  @ConfigurationParameter(propertyName = "chatWinJoTLblOptions", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatWinJoTLblOptions;

  @ConfigurationParameter(propertyName = "chatWinJoTBtnAccept", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatWinJoTBtnAccept;

  @ConfigurationParameter(propertyName = "chatWinJoTBtnCancel", required = true, type = ConfigurationParameter.Type.STRING)
  public static String chatWinJoTBtnCancel;

  // STATUS TEXTS
  @ConfigurationParameter(propertyName = "statusAdded", required = true, type = ConfigurationParameter.Type.STRING)
  public static String statusAdded;

  /**
   * Status texts are read at use time from these static fields, so a reassignment at run time
   * affects every later status message shown from them.
   */
  @ConfigurationParameter(propertyName = "statusKicked", required = true, type = ConfigurationParameter.Type.STRING)
  public static String statusKicked;

  @ConfigurationParameter(propertyName = "statusWarnInactivity", required = true, type = ConfigurationParameter.Type.STRING)
  public static String statusWarnInactivity;

  @ConfigurationParameter(propertyName = "statusSending", required = true, type = ConfigurationParameter.Type.STRING)
  public static String statusSending;

  @ConfigurationParameter(propertyName = "statusAccepting", required = true, type = ConfigurationParameter.Type.STRING)
  public static String statusAccepting;

  @ConfigurationParameter(propertyName = "statusCanceling", required = true, type = ConfigurationParameter.Type.STRING)
  public static String statusCanceling;

  @ConfigurationParameter(propertyName = "statusFileComplete", required = true, type = ConfigurationParameter.Type.STRING)
  public static String statusFileComplete;

  /**
   * statusMeSending and statusMeDownloading are distinct from statusSending and statusErrSending.
   * Each needs its own entry, and none falls back to another.
   */
  @ConfigurationParameter(propertyName = "statusMeSending", required = true, type = ConfigurationParameter.Type.STRING)
  public static String statusMeSending;

  @ConfigurationParameter(propertyName = "statusMeDownloading", required = true, type = ConfigurationParameter.Type.STRING)
  public static String statusMeDownloading;

  @ConfigurationParameter(propertyName = "statusErrSending", required = true, type = ConfigurationParameter.Type.STRING)
  public static String statusErrSending;

  @ConfigurationParameter(propertyName = "statusErrDownloading", required = true, type = ConfigurationParameter.Type.STRING)
  public static String statusErrDownloading;

  // ACCEPT POPUP
  @ConfigurationParameter(propertyName = "acceptTitle", required = true, type = ConfigurationParameter.Type.STRING)
  public static String acceptTitle;

  // This is the first text
  @ConfigurationParameter(propertyName = "acceptFile1", required = true, type = ConfigurationParameter.Type.STRING)
  public static String acceptFile1;

  // This is the second text
  @ConfigurationParameter(propertyName = "acceptFile2", required = true, type = ConfigurationParameter.Type.STRING)
  public static String acceptFile2;

  /**
   * acceptYes and acceptNo are separate from the other accept and cancel button texts in this
   * class, so the file-accept popup can word its answers differently.
   */
  @ConfigurationParameter(propertyName = "acceptYes", required = true, type = ConfigurationParameter.Type.STRING)
  public static String acceptYes;

  @ConfigurationParameter(propertyName = "acceptNo", required = true, type = ConfigurationParameter.Type.STRING)
  public static String acceptNo;

  // ERRORS
  @ConfigurationParameter(propertyName = "errSendBroadcast", required = true, type = ConfigurationParameter.Type.STRING)
  public static String errSendBroadcast;

  /**
   * The error texts are independent keys. Adding a new error message needs both a field here and a
   * matching entry in the properties file, since every field is required.
   */
  @ConfigurationParameter(propertyName = "errConnecting", required = true, type = ConfigurationParameter.Type.STRING)
  public static String errConnecting;

  @ConfigurationParameter(propertyName = "errInvalidParameter", required = true, type = ConfigurationParameter.Type.STRING)
  public static String errInvalidParameter;

  @ConfigurationParameter(propertyName = "errInvalidLogin", required = true, type = ConfigurationParameter.Type.STRING)
  public static String errInvalidLogin;

  @ConfigurationParameter(propertyName = "errNoChatServer", required = true, type = ConfigurationParameter.Type.STRING)
  public static String errNoChatServer;

  @ConfigurationParameter(propertyName = "errLogin", required = true, type = ConfigurationParameter.Type.STRING)
  public static String errLogin;

  @ConfigurationParameter(propertyName = "errConnServerComm", required = true, type = ConfigurationParameter.Type.STRING)
  public static String errConnServerComm;

  @ConfigurationParameter(propertyName = "errOpenLog", required = true, type = ConfigurationParameter.Type.STRING)
  public static String errOpenLog;

  @ConfigurationParameter(propertyName = "errConnLost", required = true, type = ConfigurationParameter.Type.STRING)
  public static String errConnLost;

  @ConfigurationParameter(propertyName = "errSndMessage", required = true, type = ConfigurationParameter.Type.STRING)
  public static String errSndMessage;

  @ConfigurationParameter(propertyName = "errAcceptingFile", required = true, type = ConfigurationParameter.Type.STRING)
  public static String errAcceptingFile;

  @ConfigurationParameter(propertyName = "errCancelingFile", required = true, type = ConfigurationParameter.Type.STRING)
  public static String errCancelingFile;

  @ConfigurationParameter(propertyName = "errSendingFile", required = true, type = ConfigurationParameter.Type.STRING)
  public static String errSendingFile;

  @ConfigurationParameter(propertyName = "errSndConversationInvite", required = true, type = ConfigurationParameter.Type.STRING)
  public static String errSndConversationInvite;

  /**
   * A new label follows the same pattern: a public static String annotated with a propertyName
   * that matches the file key. Declaring it above the instance field keeps the static
   * initialization order described there.
   */
  @ConfigurationParameter(propertyName = "errInvalidWSParameters", required = true, type = ConfigurationParameter.Type.STRING)
  public static String errInvalidWSParameters;

  // ---------------------- GENERAL CONSTANTS --------------------- //
  
  //Properties file location
  private static String propertiesFileName="/chat/gui/client/desktop/properties/eng.properties";

  // *** SINGLETON *** //
  private LabelsEnglishConfiguration() {
    // This runs inside the static initializer of instance. If it throws, the first use of the
    // class fails with ExceptionInInitializerError, and every later use fails with
    // NoClassDefFoundError.
    super(true);
  }
  /**
   * The JVM runs this initializer once, under its class-initialization lock, so concurrent first
   * callers of getInstance all see one fully built object. The label fields and propertiesFileName
   * are declared above this line, so they are set up before the constructor runs. A label given an
   * initializer after this line would be assigned after the constructor and would replace whatever
   * value it had set.
   */
  private static LabelsEnglishConfiguration instance = new LabelsEnglishConfiguration();
  /**
   * Returns the same object on every call. The private constructor prevents other instances, and
   * instance is assigned only in its own initializer.
   */
  public static LabelsEnglishConfiguration getInstance() {
    return instance;
  }
  /**
   * Recomputed on every call, with no caching. The result depends only on where ClassUtil locates
   * PreferencesFrame, not on the properties file path or any label value.
   */
  public String getWorkinPath() {
    // A class literal can cause PreferencesFrame to be loaded, but it does not run that class's
    // static initializers.
    String propertiesFileLocation = ClassUtil.getClassLocation(PreferencesFrame.class);
    return propertiesFileLocation;
  }
  /**
   * The empty body means a call returns at once and leaves every label field as it was.
   */
  public void apply() { }
}
