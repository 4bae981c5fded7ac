// Stand-in for the Apia web service bean com.dogma.ws.object.ClassResult (reply of executeClass), which no registry serves.
package com.dogma.ws.object;

public class ClassResult {

	private final Result result;
	private final Parameters parameters;

	public ClassResult(Result result, Parameters parameters) {
		this.result = result;
		this.parameters = parameters;
	}

	public Result getResult() {
		return result;
	}

	public Parameters getParameters() {
		return parameters;
	}
}
