// Stand-in for the Apia web service bean com.dogma.ws.object.Parameters (a parameter list), which no registry serves.
package com.dogma.ws.object;

public class Parameters {

	private Parameter[] parameter;

	public Parameter[] getParameter() {
		return parameter;
	}

	public void setParameter(Parameter[] parameter) {
		this.parameter = parameter;
	}
}
