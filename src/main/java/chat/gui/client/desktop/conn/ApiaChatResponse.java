package chat.gui.client.desktop.conn;

import java.util.Collection;

/**
 * This class represent the response of the authentication to APIA WebService. It is the
 * interface by which $f Login Frame$f get the authentication result after sending
 * a login request.
 *
 */
public class ApiaChatResponse {
	
	public static final int ERROR_PARAMETERS = 0;
	public static final int INVALID_LOGIN = 1;
	public static final int INVALID_PASSWORD = 2;
	public static final int NOT_LOGGED = 3;
	public static final int OK = 4;
	public static final int NO_CHAT_SERVER = 5;
	
	private String host;
	private String chattingPort; 
	private String transferPort; 
	private int codeResponse;
	private String displayName;
	private Collection<String> groups;
	
	/**
	 * Constructs an ApiaChatResponse given the following parameters.
	 * @param host
	 * @param chattingPort
	 * @param transferPort
	 * @param groups
	 * @param code_response
	 * @param displayName
	 */
	public ApiaChatResponse(String host, String chattingPort, String transferPort, Collection<String> groups, int code_response, String displayName) {
		this.host = host;
		this.chattingPort = chattingPort;
		this.transferPort = transferPort;
		this.groups = groups;
		codeResponse = code_response;
		this.displayName = displayName;
	}
	
	/**
	 * @return <tt>String</tt> with host for chat server
	 */
	public String getHost() {
		return host;
	}
	
	/**
	 * @return <tt>String</tt> with chattingPort for chat server
	 */
	public String getChattingPort() {
		return chattingPort;
	}
	
	/**
	 * @return <tt>String</tt> with transferPort for chat server
	 */
	public String getTransferPort() {
		return transferPort;
	}
	
	/**
	 * @return <tt>Collection<String></tt> of group names sent by chat server to login in those groups.
	 */
	public Collection<String> getGroups() {
		return groups;
	}
	
	/**
	 * @return <tt>int</tt> with the final code sent by the authentication process;
	 * possible value are defined in this class.
	 */
	public int getCodeResponse() {
		return codeResponse;
	}
	
	/**
	 * @return <tt>String</tt> with displayName sent by Apia WebService for this user.
	 */
	public String getDisplayName() {
		return displayName;
	}
	
}
