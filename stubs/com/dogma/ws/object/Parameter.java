// Stand-in for the Apia web service bean com.dogma.ws.object.Parameter (a named value), which no registry serves.
package com.dogma.ws.object;

public class Parameter {

	private String name;
	private String _value;

	public Parameter() {
	}

	public Parameter(String name, String _value) {
		this.name = name;
		this._value = _value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String get_value() {
		return _value;
	}

	public void set_value(String _value) {
		this._value = _value;
	}
}
