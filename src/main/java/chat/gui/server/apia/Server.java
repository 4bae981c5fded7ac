/*
 * Starts, stops and reconfigures one chat network server through static methods that read settings
 * from a map keyed by strings. startup copies each key it knows over a hard-coded default, packs
 * the result into a ServerEngine.Options and starts a NetworkServer, which it keeps in the static
 * networkServer field that every other method goes through. The change methods and
 * updateParameters write into the options object the running server returns, so startup must run
 * before them. The user inactivity time is the exception: it bypasses the options and goes to a
 * static field on ServerEngine.
 */
package chat.gui.server.apia;

import chat.core.NetworkServer;
import chat.core.ServerEngine;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class Server {
	/**
	 * Keys of the parameters map read by startup and updateParameters; each value must have the
	 * exact type its cast expects, Boolean for this key, or a ClassCastException is thrown.
	 */
	public static final String PARAM_SAVE_CHATS = "saveChats";
	public static final String PARAM_LOG_CONVERSATIONS_AT = "logConversationsAt";
	public static final String PARAM_LOG_TO_CONSOLE= "logToConsole";
	public static final String PARAM_LOGGER = "logger";
	public static final String PARAM_INDEX_CHATS = "indexChats";
	public static final String PARAM_INDEX_CHATS_AT = "indexChatsAt";
	public static final String PARAM_RING_ALGORITHM_TYPE = "ringAlgorithm";
	public static final String PARAM_RING_TIME = "ringTime";
	/**
	 * Its value must be a Long, unlike the Integer time settings, and it is written to the static
	 * ServerEngine.USER_TIME_FOR_INACTIVE rather than to the options.
	 */
	public static final String PARAM_USER_TIME_FOR_INACTIVE = "userTimeForInactive";
	public static final String PARAM_FORBIDDEN_WORDS_FILTER_TYPE = "forbiddenWordsFilterType";
	public static final String PARAM_FORBIDDEN_WORDS_PATH = "forbiddenWordsPath";
	public static final String PARAM_FORBIDDEN_WORDS_TOKEN = "forbiddenWordsToken";
	public static final String PARAM_FORBIDDEN_REG_EXP = "forbiddenRegExp";
	public static final String PARAM_NO_ANSWER_ACTION_TYPE = "noAnswerActionType";
	public static final String PARAM_NO_ANSWER_ACTION_MESSAGE="noAnswerActionMessage";
	public static final String PARAM_NO_ANSWER_ACTION_GROUP="noAnswerActionGroup";
	public static final String PARAM_NO_ANSWER_TIME = "noAnswerTime";
	public static final String PARAM_CONVERSATION_INACTIVITY_TIME = "conversationInactivityTime";
	public static final String PARAM_CONVERSATION_INACTIVITY_WARNING_TIME = "conversationInactivityWarningTime";
	public static final String PARAM_MAX_CONCURRENT_GROUP_CONVERSATION_PER_USER = "maxConcurrentGroupConversationPerUser";
	public static final String PARAM_MAX_UNATTENDED_GROUP_CONVERSATION = "maxUnattendedGroupConversationPerUser";
	public static final String PARAM_DO_UNATTENDED_REQUESTS_LOG = "doUnattendedRequestsLog";
	public static final String PARAM_UNATTENDED_REQ_LOG_PATH = "unattendedRequestsLogPath";

	/**
	 * Assigned by startup and read by every other method; until startup reaches the constructor
	 * call it is null, so the isActive checks return false and the change methods throw
	 * NullPointerException.
	 */
	public static NetworkServer networkServer = null;
	
	/**
	 * A key that is missing from parameters or mapped to null keeps the default declared below;
	 * parameters itself must not be null, since every branch calls get on it.
	 */
	public static void startup(Integer portCommand, Integer portTransfer, HashMap<String,Object> parameters) throws Exception {
		Boolean saveChats = false;
		String logConversationsAt = "";
		Boolean logToConsole = false;
		Logger logger = null;
		Boolean indexChats = false;
		String indexChatsAt = "";
		ServerEngine.RingAlgorithmType ringAlg = ServerEngine.RingAlgorithmType.RINGALL;
		Integer ringTime = 15000;
		String forbiddenWordsPath = null;
		String forbiddenWordsToken = "*";
		String forbiddenRegExp = "";
		ServerEngine.ForbiddenWordsFilterType forbiddenWordsFilterType = ServerEngine.ForbiddenWordsFilterType.NONE;
		ServerEngine.NoAnswerActionType noAnswerActionType = ServerEngine.NoAnswerActionType.HANGUP;
		Integer noAnswerTime = 600000;
		String noAnswerActionMessage = "";
		String noAnswerActionGroup = "";
		Integer conversationInactivityTime = 600000;
		// The warning default is 60000 below the 600000 inactivity default, but the two keys are
		// read independently, so overriding only the inactivity time to 300000 leaves the warning
		// at 540000.
		Integer conversationInactivityWarningTime = 540000;
		// These have no default: they stay null unless supplied and are passed to the options as
		// null.
		Integer maxConcurrentGroupChats = null;
		Integer maxUnattendedGroupChats = null;
		Boolean doUnattendedRequestLog = false;
		String unattendedRequestLogPath = "";
				


		// Each block reads its key twice, once for the null check and once for the cast; a value
		// of another type, such as the String "true" here, throws ClassCastException and aborts
		// startup before any server is created.
		if(parameters.get(PARAM_SAVE_CHATS) != null){
			saveChats = (Boolean)parameters.get(PARAM_SAVE_CHATS);
		}

		if(parameters.get(PARAM_LOG_CONVERSATIONS_AT) != null){
			logConversationsAt = (String)parameters.get(PARAM_LOG_CONVERSATIONS_AT);
		}

		if(parameters.get(PARAM_LOG_TO_CONSOLE) != null){
			logToConsole = (Boolean)parameters.get(PARAM_LOG_TO_CONSOLE);
		}

		if(parameters.get(PARAM_LOGGER) != null){
			logger = (Logger)parameters.get(PARAM_LOGGER);
		}

		if(parameters.get(PARAM_INDEX_CHATS) != null){
			indexChats = (Boolean)parameters.get(PARAM_INDEX_CHATS);
		}

		if(parameters.get(PARAM_INDEX_CHATS_AT) != null){
			indexChatsAt = (String)parameters.get(PARAM_INDEX_CHATS_AT);
		}

		if(parameters.get(PARAM_RING_ALGORITHM_TYPE) != null){
			ringAlg = (ServerEngine.RingAlgorithmType)parameters.get(PARAM_RING_ALGORITHM_TYPE);
		}

		if(parameters.get(PARAM_RING_TIME) != null){
			ringTime = (Integer)parameters.get(PARAM_RING_TIME);
		}

		// The static engine field is set immediately, before any server exists, so the new value
		// stays in place even if a later cast, the constructor or start throws.
		if(parameters.get(PARAM_USER_TIME_FOR_INACTIVE) != null){
			ServerEngine.USER_TIME_FOR_INACTIVE = (Long)parameters.get(PARAM_USER_TIME_FOR_INACTIVE);
		}

		if(parameters.get(PARAM_FORBIDDEN_WORDS_FILTER_TYPE) != null){
			forbiddenWordsFilterType = (ServerEngine.ForbiddenWordsFilterType)parameters.get(PARAM_FORBIDDEN_WORDS_FILTER_TYPE);
		}

		if(parameters.get(PARAM_FORBIDDEN_WORDS_PATH) != null){
			forbiddenWordsPath = (String)parameters.get(PARAM_FORBIDDEN_WORDS_PATH);
		}

		if(parameters.get(PARAM_FORBIDDEN_WORDS_TOKEN) != null){
			forbiddenWordsToken = (String)parameters.get(PARAM_FORBIDDEN_WORDS_TOKEN);
		}

		if(parameters.get(PARAM_FORBIDDEN_REG_EXP) != null){
			forbiddenRegExp = (String)parameters.get(PARAM_FORBIDDEN_REG_EXP);
		}

		if(parameters.get(PARAM_NO_ANSWER_ACTION_TYPE) != null){
			noAnswerActionType = (ServerEngine.NoAnswerActionType)parameters.get(PARAM_NO_ANSWER_ACTION_TYPE);
		}  

		if(parameters.get(PARAM_NO_ANSWER_ACTION_MESSAGE) != null){
			noAnswerActionMessage = (String)parameters.get(PARAM_NO_ANSWER_ACTION_MESSAGE);
		}

		if(parameters.get(PARAM_NO_ANSWER_ACTION_GROUP) != null){
			noAnswerActionGroup = (String)parameters.get(PARAM_NO_ANSWER_ACTION_GROUP);
		}

		if(parameters.get(PARAM_NO_ANSWER_TIME) != null){
			noAnswerTime = (Integer)parameters.get(PARAM_NO_ANSWER_TIME);
		}

		if(parameters.get(PARAM_CONVERSATION_INACTIVITY_TIME) != null){
			conversationInactivityTime = (Integer)parameters.get(PARAM_CONVERSATION_INACTIVITY_TIME);
		}

		if(parameters.get(PARAM_CONVERSATION_INACTIVITY_WARNING_TIME) != null){
			conversationInactivityWarningTime = (Integer)parameters.get(PARAM_CONVERSATION_INACTIVITY_WARNING_TIME);
		}

		if(parameters.get(PARAM_MAX_CONCURRENT_GROUP_CONVERSATION_PER_USER) != null){
			maxConcurrentGroupChats = (Integer)parameters.get(PARAM_MAX_CONCURRENT_GROUP_CONVERSATION_PER_USER);
		}

		if(parameters.get(PARAM_MAX_UNATTENDED_GROUP_CONVERSATION) != null){
			maxUnattendedGroupChats = (Integer)parameters.get(PARAM_MAX_UNATTENDED_GROUP_CONVERSATION);
		}

		if(parameters.get(PARAM_DO_UNATTENDED_REQUESTS_LOG) != null){
			doUnattendedRequestLog = (Boolean)parameters.get(PARAM_DO_UNATTENDED_REQUESTS_LOG);
		}

		if(parameters.get(PARAM_UNATTENDED_REQ_LOG_PATH) != null){
			unattendedRequestLogPath = (String)parameters.get(PARAM_UNATTENDED_REQ_LOG_PATH);
		}

		// Null ports become -1 here, so the NetworkServer constructor never receives null.
		if(portCommand == null){
			portCommand = -1;
		}

		if(portTransfer == null){
			portTransfer = -1;
		}

		ServerEngine.Options options = new ServerEngine.Options();
		options.saveChats = saveChats;
		// The logConversationsAt key fills the saveChatsAt option; changeSaveChatsAt and
		// updateParameters write the same field.
		options.saveChatsAt = logConversationsAt;
		options.logToConsole = logToConsole;
		options.indexChats = indexChats;
		options.indexChatsAt = indexChatsAt;
		options.logger = logger;
		options.ringStrategy = ringAlg;
		options.ringTime = ringTime;
		options.forbiddenWordsPath = forbiddenWordsPath;
		options.forbiddenWordsToken = forbiddenWordsToken;
		options.forbiddenRegExp = forbiddenRegExp;
		options.forbiddenWordsFilterType = forbiddenWordsFilterType;
		options.noAnswerActionType = noAnswerActionType; 
		options.noAnswerTime = noAnswerTime;
		options.noAnswerActionGroup = noAnswerActionGroup;
		options.noAnswerActionMessage = noAnswerActionMessage;
		options.conversationInactivityTime = conversationInactivityTime;
		options.conversationInactivityWarningTime = conversationInactivityWarningTime;
		options.maxConcurrentGroupChats = maxConcurrentGroupChats;
		options.maxUnattededGroupChats = maxUnattendedGroupChats;
		options.doUnattendedRequestLog = doUnattendedRequestLog;
		options.unattendedRequestLogPath = unattendedRequestLogPath;

		// The field is assigned before start runs, so if start throws, networkServer still holds
		// this instance and shutdown and the isActive checks act on it; each call to startup
		// replaces the reference.
		networkServer = new NetworkServer(portCommand, portTransfer);
		networkServer.start(options);

	}

	/**
	 * Does nothing before startup; the field is not cleared afterwards, so the isActive methods
	 * then report whatever the shut-down server returns.
	 */
	public static void shutdown() {
		if(networkServer != null) {
			networkServer.shutdown();
		}
	}
	
	/**
	 * Returns false before startup instead of throwing.
	 */
	public static boolean isActiveCommand(){
		return networkServer != null && networkServer.isActiveCommand();
	}
	
	public static boolean isActiveTransfer(){
		return networkServer != null && networkServer.isActiveTransfer();
	}

	/**
	 * Writes straight into the options object the running server returns, without a null check, so
	 * a call before startup throws NullPointerException; the same holds for the four setters
	 * below.
	 */
	public static void changeSaveChats(boolean value){
		networkServer.getCurrentOptions().saveChats = value;
	}

	public static void changeIndexChats(boolean value){
		networkServer.getCurrentOptions().indexChats = value;
	}

	public static void changeSaveChatsAt(String value){
		networkServer.getCurrentOptions().saveChatsAt = value;
	}

	public static void changeIndexChatsAt(String value){
		networkServer.getCurrentOptions().indexChatsAt = value;
	}

	public static void changeLogToConsole(boolean value){
		networkServer.getCurrentOptions().logToConsole = value;
	}


	/**
	 * Handles keys as startup does, but writes into the live options and reads only the keys
	 * listed here; the ring algorithm, forbidden words filter type, forbidden words path and
	 * no-answer action type keys are ignored, so those settings keep their startup values. Needs
	 * startup to have run first.
	 */
	public static void updateParameters(HashMap<String,Object> parameters){
		ServerEngine.Options opt = networkServer.getCurrentOptions();

		if(parameters.get(PARAM_SAVE_CHATS) != null){
			opt.saveChats = (Boolean)parameters.get(PARAM_SAVE_CHATS);
		}

		if(parameters.get(PARAM_LOG_CONVERSATIONS_AT) != null){
			opt.saveChatsAt = (String)parameters.get(PARAM_LOG_CONVERSATIONS_AT);
		}

		if(parameters.get(PARAM_LOG_TO_CONSOLE) != null){
			opt.logToConsole = (Boolean)parameters.get(PARAM_LOG_TO_CONSOLE);
		}

		if(parameters.get(PARAM_LOGGER) != null){
			opt.logger = (Logger)parameters.get(PARAM_LOGGER);
		}

		if(parameters.get(PARAM_INDEX_CHATS) != null){
			opt.indexChats = (Boolean)parameters.get(PARAM_INDEX_CHATS);
		}

		if(parameters.get(PARAM_INDEX_CHATS_AT) != null){
			opt.indexChatsAt = (String)parameters.get(PARAM_INDEX_CHATS_AT);
		}

		if(parameters.get(PARAM_RING_TIME) != null){
			opt.ringTime = (Integer)parameters.get(PARAM_RING_TIME);
		}

		// As in startup, this value must be a Long and goes to the static engine field, not to
		// opt.
		if(parameters.get(PARAM_USER_TIME_FOR_INACTIVE) != null){
			ServerEngine.USER_TIME_FOR_INACTIVE = (Long)parameters.get(PARAM_USER_TIME_FOR_INACTIVE);
		}

		if(parameters.get(PARAM_FORBIDDEN_WORDS_TOKEN) != null){
			opt.forbiddenWordsToken = (String)parameters.get(PARAM_FORBIDDEN_WORDS_TOKEN);
		}

		if(parameters.get(PARAM_FORBIDDEN_REG_EXP) != null){
			opt.forbiddenRegExp = (String)parameters.get(PARAM_FORBIDDEN_REG_EXP);
		}

		if(parameters.get(PARAM_NO_ANSWER_ACTION_MESSAGE) != null){
			opt.noAnswerActionMessage = (String)parameters.get(PARAM_NO_ANSWER_ACTION_MESSAGE);
		}

		if(parameters.get(PARAM_NO_ANSWER_ACTION_GROUP) != null){
			opt.noAnswerActionGroup = (String)parameters.get(PARAM_NO_ANSWER_ACTION_GROUP);
		}

		if(parameters.get(PARAM_NO_ANSWER_TIME) != null){
			opt.noAnswerTime = (Integer)parameters.get(PARAM_NO_ANSWER_TIME);
		}
		// Runs after the message, group and time are stored, so keep those assignments above it.
		ServerEngine.getInstance().updateNoAnswerParams();

		if(parameters.get(PARAM_CONVERSATION_INACTIVITY_TIME) != null){
			opt.conversationInactivityTime = (Integer)parameters.get(PARAM_CONVERSATION_INACTIVITY_TIME);
		}

		if(parameters.get(PARAM_CONVERSATION_INACTIVITY_WARNING_TIME) != null){
			opt.conversationInactivityWarningTime= (Integer)parameters.get(PARAM_CONVERSATION_INACTIVITY_WARNING_TIME);
		}

		if(parameters.get(PARAM_MAX_CONCURRENT_GROUP_CONVERSATION_PER_USER) != null){
			opt.maxConcurrentGroupChats = (Integer)parameters.get(PARAM_MAX_CONCURRENT_GROUP_CONVERSATION_PER_USER);
		}
		// Runs on every update, even when the map has no concurrency key, and only after any new
		// limit has been stored in opt.
		ServerEngine.getInstance().updateMaxConcurrentGroupConversationPerUser();

		// The unattended limit and log settings are stored after both engine refresh calls, so
		// they are not yet set when those calls run.
		if(parameters.get(PARAM_MAX_UNATTENDED_GROUP_CONVERSATION) != null){
			opt.maxUnattededGroupChats = (Integer)parameters.get(PARAM_MAX_UNATTENDED_GROUP_CONVERSATION);
		}

		if(parameters.get(PARAM_DO_UNATTENDED_REQUESTS_LOG) != null){
			opt.doUnattendedRequestLog = (Boolean)parameters.get(PARAM_DO_UNATTENDED_REQUESTS_LOG);
		}

		if(parameters.get(PARAM_UNATTENDED_REQ_LOG_PATH) != null){
			opt.unattendedRequestLogPath = (String)parameters.get(PARAM_UNATTENDED_REQ_LOG_PATH);
		}

	}
}
