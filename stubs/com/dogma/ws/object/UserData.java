// Stand-in for the Apia web service bean com.dogma.ws.object.UserData (the service account), which no registry serves.
package com.dogma.ws.object;

public class UserData {

	private String usrLogin;
	private String password;

	public void setUsrLogin(String usrLogin) {
		this.usrLogin = usrLogin;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
