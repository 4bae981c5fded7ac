// Stand-in for the Apia web service bean com.dogma.ws.object.Result (0 means the call succeeded), which no registry serves.
package com.dogma.ws.object;

public class Result {

	private final int resultCode;
	private final String resultMessage;
	private final String additionalMsg;

	public Result(int resultCode, String resultMessage, String additionalMsg) {
		this.resultCode = resultCode;
		this.resultMessage = resultMessage;
		this.additionalMsg = additionalMsg;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public String getAdditionalMsg() {
		return additionalMsg;
	}
}
