/*
 * Immutable result of a chat login that carries the server host, the chat and transfer ports, the
 * user's groups, a status code and the display name.
 */
package chat.gui.client.visual.conn;

import java.util.Collection;

public class ApiaChatResponse
{

	/**
	 * Status codes held in codeResponse; apiaLogin reads one from the service output and fills the
	 * host, ports and groups only when it equals OK, otherwise they stay empty strings and groups
	 * stays null.
	 */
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
	
	/**
	 * Null unless the login status is OK; otherwise it holds only the non-empty group names.
	 */
	private Collection<String> groups;
	
	public ApiaChatResponse(String host,
			String chattingPort,
			String transferPort,
			Collection<String> groups,
			int code_response,
			String displayName)
	{
		this.host = host;
		this.chattingPort = chattingPort;
		this.transferPort = transferPort;
		this.groups = groups;
		this.codeResponse = code_response;
		this.displayName = displayName;
	}
	
	public String getHost() 
	{
		return host;
	}
	
	public String getChattingPort() 
	{
		return chattingPort;
	}
	
	public String getTransferPort()
	{
		return transferPort;
	}
	
	public Collection<String> getGroups()
	{
		return groups;
	}
	
	public int getCodeResponse()
	{
		return this.codeResponse;
	}
	
	public String getDisplayName()
	{
		return this.displayName;
	}
}
