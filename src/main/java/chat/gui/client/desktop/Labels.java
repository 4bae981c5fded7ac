package chat.gui.client.desktop;

/**
 * This class groups a set of labels for all the messages and
 * texts that must be displayed to the user
 */
public class Labels {
	/** Label for the menu File */
	public static String menuLblFile;
	/** Label for the menu Options */
	public static String menuLblOptions;
	/** Label for the menu Help */
	public static String menuLblHelp;
	
	/** Label for the menu item Contents */
	public static String menuLblHelpContents;
	/** Label for the menu item New Conversation */
	public static String menuLblNewConversation;
	/** Label for the menu item LogOut */
	public static String menuLblLogout;	
	/** Label for the menu item Close */
	public static String menuLblClose;
	/** Label for the menu item Exit */
	public static String menuLblExit;
	/** Label for the menu item Search Conversations */
	public static String menuLblSearchConversation;
	/** Label for the menu item Preferences */
	public static String menuLblPreferences;
	
	
	/** Label for the SystemTray menu item Open */
	public static String trayLblOpen;
	/** Label for the SystemTray menu item Close */
	public static String trayLblClose;
	/** Label for the SystemTray menu item LogOut */
	public static String trayLblLogout;
	/** Label for the SystemTray menu item Exit */
	public static String trayLblExit;
	
	/** Label for the Users PopUpMenu item New Conversation */
	public static String popupNewUser;

	/** Label for the login username field */
	public static String loginLblUsername;
	/** Label for the login display name field */
	public static String loginLblDisplayname;
	/** Label for the login password field */
	public static String loginLblPassword;
	/** Label for the login 'login as' option */
	public static String loginLblLoginAs;
	/** Label for the login 'remember me' option */
	public static String loginLblRememberMe;
	/** Label for the login 'only notifications' option */
	public static String loginLblOnlyNotif;
	
	/** Label for the button Login */
	public static String loginBtnLogin;
	
	
	/** Label for the button Chat */
	public static String loggedBtnChat;	
	/** Label for the button Requests */
	public static String loggedBtnRequest;	
	/** Label for the button Broadcast */
	public static String loggedBtnBroadcast;
	/** Label for the button Activity */
	public static String loggedBtnActivity;
	
	
	/** Label for Chat default state message */
	public static String chatStateMessage;
	/** Label for Chat default category users */
	public static String chatCategoryUsers;
	/** Label for Chat default category groups */
	public static String chatCategoryGroups;
	/** Label for Chat New conversation dialog title */
	public static String chatNewConversationTitle;
	/** Label for Chat New conversation dialog subject */
	public static String chatNewConversationSubject;
	/** Label for Chat New conversation dialog accept button */
	public static String chatNewConversationAccept;
	/** Label for Chat New conversation dialog cancel button */
	public static String chatNewConversationCancel;
	
	
	/** Label for Requests table when no pending requests */
	public static String requestLblNoPendingReq;
	/** Label for Requests table when pending requests */
	public static String requestLblPendingReq;
	
	
	/** Label for Broadcast list users */
	public static String broadcastCategoryUsers;
	/** Label for Broadcast list groups */
	public static String broadcastCategoryGroups;
	/** Label for Broadcast checkbox all users */
	public static String broadcastCheckAllUsers;
	/** Label for Broadcast checkbox all groups */
	public static String broadcastCheckAllGroups;
	/** Label for Broadcast button write message */
	public static String broadcastBtnWriteMsg;
	/** Label for Broadcast write message dialog title */
	public static String broadcastWriteMsgTitle;
	/** Label for Broadcast write message dialog checkbox block messages */
	public static String broadcastWriteMsgCheckBlockMsg;
	/** Label for Broadcast write message dialog button send */
	public static String broadcastWriteMsgBtnSend;
	/** Label for Broadcast write message dialog button cancel */
	public static String broadcastWriteMsgBtnCancel;
	
	/** Label for Activity button Clear All */
	public static String activityLblClearAll;	
	/** Label for Activity notification first title */
	public static String activityNotifTitle1;
	/** Label for Activity notification second title */
	public static String activityNotifTitle2;
	/** Label for Activity notification 'Broadcast' */
	public static String activityNotifBroadcastTitle;
	/** Label for Activity notification 'Request' */
	public static String activityNotifRequestTitle;
	/** Label for Activity notification title for conversations */
	public static String activityNotifConversationTitle;
	/** Label for Activity notification 'From' pre message */
	public static String activityNotifFromPre;
	/** Label for Activity notification 'From' pos message */
	public static String activityNotifFromPos;

	
	/** Label for the Preferences window title page */
	public static String preferencesTitle;
	
	/** Label for the preferences list General */
	public static String preferencesListGeneral;
	/** Label for the preferences list Connection */
	public static String preferencesListConnection;
	/** Label for the preferences list Groups */
	public static String preferencesListGroups;
	/** Label for the preferences list Alerts */
	public static String preferencesListAlerts;
	/** Label for the preferences list Sounds */
	public static String preferencesListSounds;
	/** Label for the preferences list Skin */
	public static String preferencesListSkin;
	
	/** Label for the preferences button 'Accept' */
	public static String preferencesBtnAccept;
	/** Label for the preferences button 'Cancel' */
	public static String preferencesBtnCancel;
	
	/** Label for the preferences list General Language */
	public static String preferencesGeneralLblLanguage;
	/** Label for the preferences combo General Language */
	public static String preferencesGeneralComboLanguage;
	/** Label for the preferences checkbox General ExecuteOnStartup */
	public static String preferencesGeneralCheckExecuteOnStartup;
	/** Label for the preferences checkbox General Reconnect */
	public static String preferencesGeneralCheckReconnect;
	
	/** Label for the preferences Connection label Login type */
	public static String preferencesConnectionLblLoginType;
	/** Label for the preferences Connection combo Login type */
	public static String preferencesConnectionComboLoginType;
	
	/** Label for the preferences Connection label Connection Apia */
	public static String preferencesConnectionLblConnApiaPreferences;
	/** Label for the preferences Connection label Apia URL */
	public static String preferencesConnectionLblApiaURL;
	/** Label for the preferences Connection checkbox Encrypt Password */
	public static String preferencesConnectionCheckEncryptPass;
	/** Label for the preferences Connection label Apia Environment */
	public static String preferencesConnectionLblApiaEnvironment;
	/** Label for the preferences Connection label Apia username */
	public static String preferencesConnectionLblApiaWSUsername;
	/** Label for the preferences Connection label Apia password */
	public static String preferencesConnectionLblApiaWSPassword;
	
	/** Label for the preferences Connection label Chat server  */
	public static String preferencesConnectionLblConnChatServerPreferences;
	/** Label for the preferences Connection label Chat server URL */
	public static String preferencesConnectionLblChatServerURL;
	/** Label for the preferences Connection label Chat server communication port */
	public static String preferencesConnectionLblChatCommPort;
	/** Label for the preferences Connection label Chat server transmission port */
	public static String preferencesConnectionLblChatTransPort;
	
	/** Label for the preferences Groups label groups table */
	public static String preferencesGroupLblTableTitle;
	/** Label for the preferences Groups add button */
	public static String preferencesGroupBtnAdd;
	/** Label for the preferences Groups delete button */
	public static String preferencesGroupBtnDelete;
	/** Label for the preferences Groups new group dialog title */
	public static String preferencesGroupNewGroupTitle;
	/** Label for the preferences Groups new group dialog group name label */
	public static String preferencesGroupNewGroupLblGroupName;
	/** Label for the preferences Groups new group dialog accept button */
	public static String preferencesGroupNewGroupBtnAccept;
	/** Label for the preferences Groups new group dialog cancel button */
	public static String preferencesGroupNewGroupBtnCancel;
	/** Label for the preferences Groups new group dialog 'group already exists' message */
	public static String preferencesGroupNewGroupLblGroupAlrExist;
	
	/** Label for the preferences Alerts checkbox broadcast */
	public static String preferencesAlertCheckDisplayBroadcast;
	/** Label for the preferences Alerts checkbox alert popup */
	public static String preferencesAlertCheckDisplayPopup;
	/** Label for the preferences Alerts checkbox alert notification */
	public static String preferencesAlertCheckDisplayNotification;
	
	/** Label for the preferences Sounds checkbox sound user login */
	public static String preferencesSoundCheckUsrLogin;
	/** Label for the preferences Sounds checkbox sound notification arrives */
	public static String preferencesSoundCheckNotificationArrives;
	/** Label for the preferences Sounds checkbox sound user shake */
	public static String preferencesSoundCheckShake;
	
	/** Label for the preferences Skin style title */
	public static String preferencesSkinLblStyle;

	/** Label for the chat window participants category */
	public static String chatWinLblCategoryParticipants;
	/** Label for the chat window users availables category */
	public static String chatWinLblCategoryUsrAvailables;
	/** Label for the chat window groups availables category */
	public static String chatWinLblCategoryGrpAvailables;
	
	/** Label for the send message button */
	public static String chatWinBtnSend;
	/** Label for the send files button */
	public static String chatWinBtnSndFiles;
	/** Label for the connection string at (@) */
	public static String chatWinConStrAt;
	
	/** Label for the join to existing conversation user title */
	public static String chatWinJoTUsrLblTitle;
	/** Label for the join to existing conversation group title */
	public static String chatWinJoTGrpLblTitle;
	
	/** Label for the join to existing conversation user description */
	public static String chatWinJoTUsrLblDesc;
	/** Label for the join to existing conversation group description */
	public static String chatWinJoTGrpLblDesc;
	
	/** Label for the join to existing conversation options */
	public static String chatWinJoTLblOptions;
	
	/** Label for the join to existing conversation button 'Accept' */
	public static String chatWinJoTBtnAccept;
	/** Label for the join to existing conversation button 'Cancel' */
	public static String chatWinJoTBtnCancel;
	
	/** Label status 'added' */
	public static String statusAdded;
	/** Label status 'kicked' */
	public static String statusKicked;
	/** Label status 'inactivity warning' */
	public static String statusWarnInactivity;
	/** Labels status 'sending' */
	public static String statusSending;
	/** Label status 'accepting' */
	public static String statusAccepting;
	/** Label status 'cancel' */
	public static String statusCanceling;
	/** Label status 'file complete' */
	public static String statusFileComplete;
	/** Label status 'file me sending' */
	public static String statusMeSending;
	/** Label status 'me downloading' */
	public static String statusMeDownloading;
	/** Label status 'error sending' */
	public static String statusErrSending;
	/** Label status 'error downloading' */
	public static String statusErrDownloading;
	
	
	/** Label accept title */
	public static String acceptTitle;
	/** Label accept file1 */
	public static String acceptFile1;
	/** Label accept file2 */
	public static String acceptFile2;
	/** Label accept yes */
	public static String acceptYes;
	/** Label accept no */
	public static String acceptNo;
	
	/** Error label for send broadcast */
	public static String errSendBroadcast;
	/** Error label for connecting */
	public static String errConnecting;
	/** Error label for invalid parameter */
	public static String errInvalidParameter;
	/** Error label for invalid login */
	public static String errInvalidLogin;
	/** Error label for chat server doesn't work */
	public static String errNoChatServer;
	/** Error label for login */
	public static String errLogin;
	/** Error label for connection with server can't be established */
	public static String errConnServerComm;
	/** Error label for log file can't be created */
	public static String errOpenLog;
	/** Error label for connection with server is lost */
	public static String errConnLost;
	/** Error label for no send message */
	public static String errSndMessage;
	/** Error label for accept file */
	public static String errAcceptingFile;
	/** Error label for cancel file */
	public static String errCancelingFile;
	/** Error label for send file */
	public static String errSendingFile;
	/** Error label for send conversation invite */
	public static String errSndConversationInvite;
	/** Error label when the web service parameters used to initialize Apia are invalid */
	public static String errInvalidWSParameters;
	
	
	/**
	 * Initializes all the labels with the English strings
	 */
	public static void initEnglish() {
		// Every label is overwritten here with the reference that LabelsEnglishConfiguration holds
		// at the moment of the call. A later change to that class's fields does not reach Labels
		// until initEnglish runs again. Any field left out of this list stays null if no init
		// method has run before. If another language was set earlier, that field keeps the earlier
		// text.
		menuLblFile = LabelsEnglishConfiguration.menuLblFile;
		menuLblNewConversation = LabelsEnglishConfiguration.menuLblNewConversation;
		menuLblLogout = LabelsEnglishConfiguration.menuLblLogout;		
		menuLblClose = LabelsEnglishConfiguration.menuLblClose;
		menuLblExit = LabelsEnglishConfiguration.menuLblExit;
		// menuLblOptions and menuLblHelp are set among the File items rather than in declaration
		// order. Each assignment is independent of the others, so the order of these lines carries
		// no meaning and can be regrouped. Keeping the English and Spanish lists in the same order
		// makes a missing line easy to spot when comparing them.
		menuLblOptions = LabelsEnglishConfiguration.menuLblOptions;
		menuLblSearchConversation = LabelsEnglishConfiguration.menuLblSearchConversation;
		menuLblPreferences = LabelsEnglishConfiguration.menuLblPreferences;
		menuLblHelp = LabelsEnglishConfiguration.menuLblHelp;
		menuLblHelpContents = LabelsEnglishConfiguration.menuLblHelpContents;
		
		trayLblOpen = LabelsEnglishConfiguration.trayLblOpen;
		trayLblClose = LabelsEnglishConfiguration.trayLblClose;
		trayLblLogout = LabelsEnglishConfiguration.trayLblLogout;
		trayLblExit = LabelsEnglishConfiguration.trayLblExit;
		
		popupNewUser = LabelsEnglishConfiguration.popupNewUser;
		
		loginLblUsername = LabelsEnglishConfiguration.loginLblUsername;
		loginLblPassword = LabelsEnglishConfiguration.loginLblPassword;
		loginLblDisplayname = LabelsEnglishConfiguration.loginLblDisplayname;
		loginLblLoginAs = LabelsEnglishConfiguration.loginLblLoginAs;
		loginLblRememberMe = LabelsEnglishConfiguration.loginLblRememberMe;
		loginLblOnlyNotif = LabelsEnglishConfiguration.loginLblOnlyNotif;
		
		loginBtnLogin = LabelsEnglishConfiguration.loginBtnLogin;
			
		loggedBtnChat = LabelsEnglishConfiguration.loggedBtnChat;
		loggedBtnRequest = LabelsEnglishConfiguration.loggedBtnRequest;
		loggedBtnBroadcast = LabelsEnglishConfiguration.loggedBtnBroadcast;
		loggedBtnActivity = LabelsEnglishConfiguration.loggedBtnActivity;
		
		chatStateMessage = LabelsEnglishConfiguration.chatStateMessage; 
		chatCategoryUsers = LabelsEnglishConfiguration.chatCategoryUsers; 
		chatCategoryGroups = LabelsEnglishConfiguration.chatCategoryGroups;
	    chatNewConversationTitle = LabelsEnglishConfiguration.chatNewConversationTitle;
	    chatNewConversationSubject = LabelsEnglishConfiguration.chatNewConversationSubject;
	    chatNewConversationAccept = LabelsEnglishConfiguration.chatNewConversationAccept;
	    chatNewConversationCancel = LabelsEnglishConfiguration.chatNewConversationCancel;
		
		requestLblNoPendingReq = LabelsEnglishConfiguration.requestLblNoPendingReq;
		requestLblPendingReq = LabelsEnglishConfiguration.requestLblPendingReq;
		
		broadcastCategoryUsers = LabelsEnglishConfiguration.broadcastCategoryUsers; 
		broadcastCategoryGroups = LabelsEnglishConfiguration.broadcastCategoryGroups;
		broadcastCheckAllUsers = LabelsEnglishConfiguration.broadcastCheckAllUsers; 
		broadcastCheckAllGroups = LabelsEnglishConfiguration.broadcastCheckAllGroups;
		broadcastBtnWriteMsg = LabelsEnglishConfiguration.broadcastBtnWriteMsg;
		broadcastWriteMsgTitle = LabelsEnglishConfiguration.broadcastWriteMsgTitle;
		broadcastWriteMsgCheckBlockMsg = LabelsEnglishConfiguration.broadcastWriteMsgCheckBlockMsg;
		broadcastWriteMsgBtnSend = LabelsEnglishConfiguration.broadcastWriteMsgBtnSend;
		broadcastWriteMsgBtnCancel = LabelsEnglishConfiguration.broadcastWriteMsgBtnCancel;
		
		activityLblClearAll = LabelsEnglishConfiguration.activityLblClearAll;			
		// activityNotifTitle1 and activityNotifTitle2 come from the same source class. This keeps
		// a notification built from both titles in a single language. Taking them from different
		// configuration classes would mix languages in one notification.
		activityNotifTitle1 = LabelsEnglishConfiguration.activityNotifTitle1;
		activityNotifTitle2 = LabelsEnglishConfiguration.activityNotifTitle2;
		activityNotifBroadcastTitle = LabelsEnglishConfiguration.activityNotifBroadcastTitle;
		activityNotifRequestTitle = LabelsEnglishConfiguration.activityNotifRequestTitle;
		activityNotifConversationTitle = LabelsEnglishConfiguration.activityNotifConversationTitle;
		// activityNotifFromPre and activityNotifFromPos are a pair and are read from the same
		// source for the same reason. If a new language sets only one of them, the other keeps the
		// text of the previously chosen language.
		activityNotifFromPre = LabelsEnglishConfiguration.activityNotifFromPre;
		activityNotifFromPos = LabelsEnglishConfiguration.activityNotifFromPos;
		
		preferencesTitle = LabelsEnglishConfiguration.preferencesTitle;
		
		preferencesListGeneral = LabelsEnglishConfiguration.preferencesListGeneral;
		preferencesListConnection = LabelsEnglishConfiguration.preferencesListConnection;
		preferencesListGroups = LabelsEnglishConfiguration.preferencesListGroups;
		preferencesListAlerts = LabelsEnglishConfiguration.preferencesListAlerts;
		preferencesListSounds = LabelsEnglishConfiguration.preferencesListSounds;
		preferencesListSkin = LabelsEnglishConfiguration.preferencesListSkin;
		
		preferencesBtnAccept = LabelsEnglishConfiguration.preferencesBtnAccept;
		preferencesBtnCancel = LabelsEnglishConfiguration.preferencesBtnCancel;
		
		preferencesGeneralLblLanguage = LabelsEnglishConfiguration.preferencesGeneralLblLanguage;
		preferencesGeneralComboLanguage = LabelsEnglishConfiguration.preferencesGeneralComboLanguage;
		preferencesGeneralCheckExecuteOnStartup = LabelsEnglishConfiguration.preferencesGeneralCheckExecuteOnStartup;
		preferencesGeneralCheckReconnect = LabelsEnglishConfiguration.preferencesGeneralCheckReconnect;
		
		preferencesConnectionLblLoginType = LabelsEnglishConfiguration.preferencesConnectionLblLoginType;
		preferencesConnectionComboLoginType = LabelsEnglishConfiguration.preferencesConnectionComboLoginType;
		
		preferencesConnectionLblConnApiaPreferences = LabelsEnglishConfiguration.preferencesConnectionLblConnApiaPreferences;
		preferencesConnectionLblApiaURL = LabelsEnglishConfiguration.preferencesConnectionLblApiaURL; 
		preferencesConnectionCheckEncryptPass = LabelsEnglishConfiguration.preferencesConnectionCheckEncryptPass;
		preferencesConnectionLblApiaEnvironment = LabelsEnglishConfiguration.preferencesConnectionLblApiaEnvironment; 
		preferencesConnectionLblApiaWSUsername = LabelsEnglishConfiguration.preferencesConnectionLblApiaWSUsername; 
		preferencesConnectionLblApiaWSPassword = LabelsEnglishConfiguration.preferencesConnectionLblApiaWSPassword; 
		
		preferencesConnectionLblConnChatServerPreferences = LabelsEnglishConfiguration.preferencesConnectionLblConnChatServerPreferences;
		preferencesConnectionLblChatServerURL = LabelsEnglishConfiguration.preferencesConnectionLblChatServerURL;
		preferencesConnectionLblChatCommPort = LabelsEnglishConfiguration.preferencesConnectionLblChatCommPort;
		preferencesConnectionLblChatTransPort = LabelsEnglishConfiguration.preferencesConnectionLblChatTransPort;
		
		preferencesGroupLblTableTitle = LabelsEnglishConfiguration.preferencesGroupLblTableTitle;
		preferencesGroupBtnAdd = LabelsEnglishConfiguration.preferencesGroupBtnAdd;
		preferencesGroupBtnDelete = LabelsEnglishConfiguration.preferencesGroupBtnDelete;
		preferencesGroupNewGroupTitle = LabelsEnglishConfiguration.preferencesGroupNewGroupTitle;
		preferencesGroupNewGroupLblGroupName = LabelsEnglishConfiguration.preferencesGroupNewGroupLblGroupName;
		preferencesGroupNewGroupBtnAccept = LabelsEnglishConfiguration.preferencesGroupNewGroupBtnAccept;
		preferencesGroupNewGroupBtnCancel = LabelsEnglishConfiguration.preferencesGroupNewGroupBtnCancel;
		preferencesGroupNewGroupLblGroupAlrExist = LabelsEnglishConfiguration.preferencesGroupNewGroupLblGroupAlrExist;
		
		preferencesAlertCheckDisplayBroadcast = LabelsEnglishConfiguration.preferencesAlertCheckDisplayBroadcast;
		preferencesAlertCheckDisplayPopup = LabelsEnglishConfiguration.preferencesAlertCheckDisplayPopup; 
		preferencesAlertCheckDisplayNotification = LabelsEnglishConfiguration.preferencesAlertCheckDisplayNotification;
		
		preferencesSoundCheckUsrLogin = LabelsEnglishConfiguration.preferencesSoundCheckUsrLogin;
		preferencesSoundCheckNotificationArrives = LabelsEnglishConfiguration.preferencesSoundCheckNotificationArrives;
		preferencesSoundCheckShake = LabelsEnglishConfiguration.preferencesSoundCheckShake;
		
		preferencesSkinLblStyle = LabelsEnglishConfiguration.preferencesSkinLblStyle;
		
		chatWinLblCategoryParticipants = LabelsEnglishConfiguration.chatWinLblCategoryParticipants;
   		chatWinLblCategoryUsrAvailables = LabelsEnglishConfiguration.chatWinLblCategoryUsrAvailables;
   		chatWinLblCategoryGrpAvailables = LabelsEnglishConfiguration.chatWinLblCategoryGrpAvailables;
   		
   		chatWinBtnSend = LabelsEnglishConfiguration.chatWinBtnSend;
   		chatWinBtnSndFiles = LabelsEnglishConfiguration.chatWinBtnSndFiles;
   		chatWinConStrAt = LabelsEnglishConfiguration.chatWinConStrAt;
   		
   		chatWinJoTUsrLblTitle = LabelsEnglishConfiguration.chatWinJoTUsrLblTitle;
   		chatWinJoTGrpLblTitle = LabelsEnglishConfiguration.chatWinJoTGrpLblTitle;
   		
   		chatWinJoTUsrLblDesc = LabelsEnglishConfiguration.chatWinJoTUsrLblDesc;
   		chatWinJoTGrpLblDesc = LabelsEnglishConfiguration.chatWinJoTGrpLblDesc;
   		
   		chatWinJoTLblOptions = LabelsEnglishConfiguration.chatWinJoTLblOptions;
   		
   		chatWinJoTBtnAccept = LabelsEnglishConfiguration.chatWinJoTBtnAccept;
   		chatWinJoTBtnCancel = LabelsEnglishConfiguration.chatWinJoTBtnCancel;
   		
   		statusAdded = LabelsEnglishConfiguration.statusAdded;
   		statusKicked = LabelsEnglishConfiguration.statusKicked; 
   		statusWarnInactivity = LabelsEnglishConfiguration.statusWarnInactivity;
   		statusSending = LabelsEnglishConfiguration.statusSending;
   		statusAccepting = LabelsEnglishConfiguration.statusAccepting;
   		statusCanceling = LabelsEnglishConfiguration.statusCanceling;
   		statusFileComplete = LabelsEnglishConfiguration.statusFileComplete;
   		statusMeSending = LabelsEnglishConfiguration.statusMeSending;
   		statusMeDownloading = LabelsEnglishConfiguration.statusMeDownloading;
   		statusErrSending = LabelsEnglishConfiguration.statusErrSending;
   		statusErrDownloading = LabelsEnglishConfiguration.statusErrDownloading;
   		
   		acceptTitle = LabelsEnglishConfiguration.acceptTitle; 
   		// acceptFile1 and acceptFile2 are also assigned together from one source, so the two parts
   		// of the file acceptance text always match in language.
   		acceptFile1 = LabelsEnglishConfiguration.acceptFile1; 
   		acceptFile2 = LabelsEnglishConfiguration.acceptFile2;
   		acceptYes = LabelsEnglishConfiguration.acceptYes; 
   		acceptNo = LabelsEnglishConfiguration.acceptNo;
   		
   		// Error labels are assigned last in both methods. A newly declared error label needs a
   		// line in this block and in the matching Spanish block. Without both, it is null or in the
   		// wrong language when the error is shown.
   		errSendBroadcast = LabelsEnglishConfiguration.errSendBroadcast;
   		errConnecting = LabelsEnglishConfiguration.errConnecting;
   		errInvalidParameter = LabelsEnglishConfiguration.errInvalidParameter;
   		errInvalidLogin = LabelsEnglishConfiguration.errInvalidLogin;
   		errNoChatServer = LabelsEnglishConfiguration.errNoChatServer;
   		errLogin = LabelsEnglishConfiguration.errLogin;
   		errConnServerComm = LabelsEnglishConfiguration.errConnServerComm;
   		errOpenLog = LabelsEnglishConfiguration.errOpenLog;
   		errConnLost = LabelsEnglishConfiguration.errConnLost;
   		errSndMessage = LabelsEnglishConfiguration.errSndMessage;
   		errAcceptingFile = LabelsEnglishConfiguration.errAcceptingFile;
   		errCancelingFile = LabelsEnglishConfiguration.errCancelingFile;
   		errSendingFile = LabelsEnglishConfiguration.errSendingFile;
   		errSndConversationInvite = LabelsEnglishConfiguration.errSndConversationInvite;
   		errInvalidWSParameters = LabelsEnglishConfiguration.errInvalidWSParameters;
	}
	
	
	/**
	 * Initializes all the labels with the Spanish strings
	 */
	public static void initSpanish() {
		// This method must assign every field that initEnglish assigns. A field missing here keeps
		// its English text after switching to Spanish, or stays null if this is the first init
		// call. Calling either method again only replaces the references held by these static
		// fields. A component that already read a label keeps the String it got, because
		// reassigning a static field does not change other holders of the old reference.
		menuLblFile = LabelsSpanishConfiguration.menuLblFile;
		menuLblNewConversation = LabelsSpanishConfiguration.menuLblNewConversation;
		menuLblLogout = LabelsSpanishConfiguration.menuLblLogout;		
		menuLblClose = LabelsSpanishConfiguration.menuLblClose;
		menuLblExit = LabelsSpanishConfiguration.menuLblExit;
		menuLblOptions = LabelsSpanishConfiguration.menuLblOptions;
		menuLblSearchConversation = LabelsSpanishConfiguration.menuLblSearchConversation;
		menuLblPreferences = LabelsSpanishConfiguration.menuLblPreferences;
		menuLblHelp = LabelsSpanishConfiguration.menuLblHelp;
		menuLblHelpContents = LabelsSpanishConfiguration.menuLblHelpContents;
		
		trayLblOpen = LabelsSpanishConfiguration.trayLblOpen;
		trayLblClose = LabelsSpanishConfiguration.trayLblClose;
		trayLblLogout = LabelsSpanishConfiguration.trayLblLogout;
		trayLblExit = LabelsSpanishConfiguration.trayLblExit;
		
		popupNewUser = LabelsSpanishConfiguration.popupNewUser;
		
		loginLblUsername = LabelsSpanishConfiguration.loginLblUsername;
		loginLblPassword = LabelsSpanishConfiguration.loginLblPassword;
		loginLblDisplayname = LabelsSpanishConfiguration.loginLblDisplayname;
		loginLblLoginAs = LabelsSpanishConfiguration.loginLblLoginAs;
		loginLblRememberMe = LabelsSpanishConfiguration.loginLblRememberMe;
		loginLblOnlyNotif = LabelsSpanishConfiguration.loginLblOnlyNotif;
		
		loginBtnLogin = LabelsSpanishConfiguration.loginBtnLogin;
		
		loggedBtnChat = LabelsSpanishConfiguration.loggedBtnChat;
		loggedBtnRequest = LabelsSpanishConfiguration.loggedBtnRequest;
		loggedBtnBroadcast = LabelsSpanishConfiguration.loggedBtnBroadcast;
		loggedBtnActivity = LabelsSpanishConfiguration.loggedBtnActivity;
		
		chatStateMessage = LabelsSpanishConfiguration.chatStateMessage; 
		chatCategoryUsers = LabelsSpanishConfiguration.chatCategoryUsers; 
		chatCategoryGroups = LabelsSpanishConfiguration.chatCategoryGroups;
	    chatNewConversationTitle = LabelsSpanishConfiguration.chatNewConversationTitle;
	    chatNewConversationSubject = LabelsSpanishConfiguration.chatNewConversationSubject;
	    chatNewConversationAccept = LabelsSpanishConfiguration.chatNewConversationAccept;
	    chatNewConversationCancel = LabelsSpanishConfiguration.chatNewConversationCancel;
		
		requestLblNoPendingReq = LabelsSpanishConfiguration.requestLblNoPendingReq;
		requestLblPendingReq = LabelsSpanishConfiguration.requestLblPendingReq;
		
		broadcastCategoryUsers = LabelsSpanishConfiguration.broadcastCategoryUsers; 
		broadcastCategoryGroups = LabelsSpanishConfiguration.broadcastCategoryGroups;
		broadcastCheckAllUsers = LabelsSpanishConfiguration.broadcastCheckAllUsers; 
		broadcastCheckAllGroups = LabelsSpanishConfiguration.broadcastCheckAllGroups;
		broadcastBtnWriteMsg = LabelsSpanishConfiguration.broadcastBtnWriteMsg;
		broadcastWriteMsgTitle = LabelsSpanishConfiguration.broadcastWriteMsgTitle;
		broadcastWriteMsgCheckBlockMsg = LabelsSpanishConfiguration.broadcastWriteMsgCheckBlockMsg;
		broadcastWriteMsgBtnSend = LabelsSpanishConfiguration.broadcastWriteMsgBtnSend;
		broadcastWriteMsgBtnCancel = LabelsSpanishConfiguration.broadcastWriteMsgBtnCancel;
		
		activityLblClearAll = LabelsSpanishConfiguration.activityLblClearAll;			
		// Spanish counterpart of the paired titles. Both must come from
		// LabelsSpanishConfiguration, or a notification mixes Spanish with the previously loaded
		// language.
		activityNotifTitle1 = LabelsSpanishConfiguration.activityNotifTitle1;
		activityNotifTitle2 = LabelsSpanishConfiguration.activityNotifTitle2;
		activityNotifBroadcastTitle = LabelsSpanishConfiguration.activityNotifBroadcastTitle;
		activityNotifRequestTitle = LabelsSpanishConfiguration.activityNotifRequestTitle;
		activityNotifConversationTitle = LabelsSpanishConfiguration.activityNotifConversationTitle;
		// The pre and pos parts are paired here as in initEnglish. Dropping one line leaves half
		// of the text in the earlier language.
		activityNotifFromPre = LabelsSpanishConfiguration.activityNotifFromPre;
		activityNotifFromPos = LabelsSpanishConfiguration.activityNotifFromPos;
		
		preferencesTitle = LabelsSpanishConfiguration.preferencesTitle;
		
		preferencesListGeneral = LabelsSpanishConfiguration.preferencesListGeneral;
		preferencesListConnection = LabelsSpanishConfiguration.preferencesListConnection;
		preferencesListGroups = LabelsSpanishConfiguration.preferencesListGroups;
		preferencesListAlerts = LabelsSpanishConfiguration.preferencesListAlerts;
		preferencesListSounds = LabelsSpanishConfiguration.preferencesListSounds;
		preferencesListSkin = LabelsSpanishConfiguration.preferencesListSkin;
		
		preferencesBtnAccept = LabelsSpanishConfiguration.preferencesBtnAccept;
		preferencesBtnCancel = LabelsSpanishConfiguration.preferencesBtnCancel;
		
		preferencesGeneralLblLanguage = LabelsSpanishConfiguration.preferencesGeneralLblLanguage;
		preferencesGeneralComboLanguage = LabelsSpanishConfiguration.preferencesGeneralComboLanguage;
		preferencesGeneralCheckExecuteOnStartup = LabelsSpanishConfiguration.preferencesGeneralCheckExecuteOnStartup;
		preferencesGeneralCheckReconnect = LabelsSpanishConfiguration.preferencesGeneralCheckReconnect;
		
		preferencesConnectionLblLoginType = LabelsSpanishConfiguration.preferencesConnectionLblLoginType;
		preferencesConnectionComboLoginType = LabelsSpanishConfiguration.preferencesConnectionComboLoginType;
		
		preferencesConnectionLblConnApiaPreferences = LabelsSpanishConfiguration.preferencesConnectionLblConnApiaPreferences;
		preferencesConnectionLblApiaURL = LabelsSpanishConfiguration.preferencesConnectionLblApiaURL; 
		preferencesConnectionCheckEncryptPass = LabelsSpanishConfiguration.preferencesConnectionCheckEncryptPass;
		preferencesConnectionLblApiaEnvironment = LabelsSpanishConfiguration.preferencesConnectionLblApiaEnvironment; 
		preferencesConnectionLblApiaWSUsername = LabelsSpanishConfiguration.preferencesConnectionLblApiaWSUsername; 
		preferencesConnectionLblApiaWSPassword = LabelsSpanishConfiguration.preferencesConnectionLblApiaWSPassword; 
		
		preferencesConnectionLblConnChatServerPreferences = LabelsSpanishConfiguration.preferencesConnectionLblConnChatServerPreferences;
		preferencesConnectionLblChatServerURL = LabelsSpanishConfiguration.preferencesConnectionLblChatServerURL;
		preferencesConnectionLblChatCommPort = LabelsSpanishConfiguration.preferencesConnectionLblChatCommPort;
		preferencesConnectionLblChatTransPort = LabelsSpanishConfiguration.preferencesConnectionLblChatTransPort;
		
		preferencesGroupLblTableTitle = LabelsSpanishConfiguration.preferencesGroupLblTableTitle;
		preferencesGroupBtnAdd = LabelsSpanishConfiguration.preferencesGroupBtnAdd;
		preferencesGroupBtnDelete = LabelsSpanishConfiguration.preferencesGroupBtnDelete;
		preferencesGroupNewGroupTitle = LabelsSpanishConfiguration.preferencesGroupNewGroupTitle;
		preferencesGroupNewGroupLblGroupName = LabelsSpanishConfiguration.preferencesGroupNewGroupLblGroupName;
		preferencesGroupNewGroupBtnAccept = LabelsSpanishConfiguration.preferencesGroupNewGroupBtnAccept;
		preferencesGroupNewGroupBtnCancel = LabelsSpanishConfiguration.preferencesGroupNewGroupBtnCancel;
		preferencesGroupNewGroupLblGroupAlrExist = LabelsSpanishConfiguration.preferencesGroupNewGroupLblGroupAlrExist;
		
		preferencesAlertCheckDisplayBroadcast = LabelsSpanishConfiguration.preferencesAlertCheckDisplayBroadcast;
		preferencesAlertCheckDisplayPopup = LabelsSpanishConfiguration.preferencesAlertCheckDisplayPopup; 
		preferencesAlertCheckDisplayNotification = LabelsSpanishConfiguration.preferencesAlertCheckDisplayNotification;
		
		preferencesSoundCheckUsrLogin = LabelsSpanishConfiguration.preferencesSoundCheckUsrLogin;
		preferencesSoundCheckNotificationArrives = LabelsSpanishConfiguration.preferencesSoundCheckNotificationArrives;
		preferencesSoundCheckShake = LabelsSpanishConfiguration.preferencesSoundCheckShake;
		
		preferencesSkinLblStyle = LabelsSpanishConfiguration.preferencesSkinLblStyle;
		
		chatWinLblCategoryParticipants = LabelsSpanishConfiguration.chatWinLblCategoryParticipants;
   		chatWinLblCategoryUsrAvailables = LabelsSpanishConfiguration.chatWinLblCategoryUsrAvailables;
   		chatWinLblCategoryGrpAvailables = LabelsSpanishConfiguration.chatWinLblCategoryGrpAvailables;
   		
   		chatWinBtnSend = LabelsSpanishConfiguration.chatWinBtnSend;
   		chatWinBtnSndFiles = LabelsSpanishConfiguration.chatWinBtnSndFiles;
   		chatWinConStrAt = LabelsSpanishConfiguration.chatWinConStrAt;
   		
   		chatWinJoTUsrLblTitle = LabelsSpanishConfiguration.chatWinJoTUsrLblTitle;
   		chatWinJoTGrpLblTitle = LabelsSpanishConfiguration.chatWinJoTGrpLblTitle;
   		
   		chatWinJoTUsrLblDesc = LabelsSpanishConfiguration.chatWinJoTUsrLblDesc;
   		chatWinJoTGrpLblDesc = LabelsSpanishConfiguration.chatWinJoTGrpLblDesc;
   		
   		chatWinJoTLblOptions = LabelsSpanishConfiguration.chatWinJoTLblOptions;
   		
   		chatWinJoTBtnAccept = LabelsSpanishConfiguration.chatWinJoTBtnAccept;
   		chatWinJoTBtnCancel = LabelsSpanishConfiguration.chatWinJoTBtnCancel;
   		
   		statusAdded = LabelsSpanishConfiguration.statusAdded;
   		statusKicked = LabelsSpanishConfiguration.statusKicked; 
   		statusWarnInactivity = LabelsSpanishConfiguration.statusWarnInactivity;
   		statusSending = LabelsSpanishConfiguration.statusSending;
   		statusAccepting = LabelsSpanishConfiguration.statusAccepting;
   		statusCanceling = LabelsSpanishConfiguration.statusCanceling;
   		statusFileComplete = LabelsSpanishConfiguration.statusFileComplete;
   		statusMeSending = LabelsSpanishConfiguration.statusMeSending;
   		statusMeDownloading = LabelsSpanishConfiguration.statusMeDownloading;
   		statusErrSending = LabelsSpanishConfiguration.statusErrSending;
   		statusErrDownloading = LabelsSpanishConfiguration.statusErrDownloading;
   		
   		acceptTitle = LabelsSpanishConfiguration.acceptTitle; 
   		// Spanish counterpart of the paired file acceptance texts. Keep both lines together so
   		// they switch language at the same time.
   		acceptFile1 = LabelsSpanishConfiguration.acceptFile1; 
   		acceptFile2 = LabelsSpanishConfiguration.acceptFile2;
   		acceptYes = LabelsSpanishConfiguration.acceptYes; 
   		acceptNo = LabelsSpanishConfiguration.acceptNo;
   		
   		// Spanish error block. It must list the same fields as the English block, so that
   		// switching languages replaces every error text shown from then on.
   		errSendBroadcast = LabelsSpanishConfiguration.errSendBroadcast;
   		errConnecting = LabelsSpanishConfiguration.errConnecting;
   		errInvalidParameter = LabelsSpanishConfiguration.errInvalidParameter;
   		errInvalidLogin = LabelsSpanishConfiguration.errInvalidLogin;
   		errNoChatServer = LabelsSpanishConfiguration.errNoChatServer;
   		errLogin = LabelsSpanishConfiguration.errLogin;
   		errConnServerComm = LabelsSpanishConfiguration.errConnServerComm;
   		errOpenLog = LabelsSpanishConfiguration.errOpenLog;
   		errConnLost = LabelsSpanishConfiguration.errConnLost;
   		errSndMessage = LabelsSpanishConfiguration.errSndMessage;
   		errAcceptingFile = LabelsSpanishConfiguration.errAcceptingFile;
   		errCancelingFile = LabelsSpanishConfiguration.errCancelingFile;
   		errSendingFile = LabelsSpanishConfiguration.errSendingFile;
   		errSndConversationInvite = LabelsSpanishConfiguration.errSndConversationInvite;
   		errInvalidWSParameters = LabelsSpanishConfiguration.errInvalidWSParameters;
	}
	
	
	/**
	 * Portuguese labels; currently leaves all the labels unchanged
	 */
	public static void initPortuguese() {
		
	}
}
