// Stand-in for the generated SOAP client of the Apia login web service (com.dogma.ws.gen.ApiaWSSoapBindingStub).
// That sign-in server can't be had, so no call leaves the process: the class CHAT_LOGIN is answered here
// from the accounts file stubs/apia-accounts.properties (another file through -Dapia.accounts=<path>).
// The service account in UserData and the environment name are not checked.
package com.dogma.ws.gen;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.util.Properties;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Stub;

import com.dogma.ws.object.ClassResult;
import com.dogma.ws.object.Parameter;
import com.dogma.ws.object.Parameters;
import com.dogma.ws.object.Result;
import com.dogma.ws.object.UserData;

/**
 * Each call re-reads the accounts file and looks the login up in it. An entry is split on "|" into
 * password, display name, groups and server, so a password cannot contain "|". When the encripted
 * parameter is "true", the password is compared with the digest of the stored one. A known class
 * always gets result code 0 with seven parameters, and the outcome is in "code". An unknown class
 * or an unreadable file gets result code 1 and null parameters, not a RemoteException.
 */
public class ApiaWSSoapBindingStub extends Stub implements ApiaWSInterface {

	public static final String ACCOUNTS_PROPERTY = "apia.accounts";
	public static final String DEFAULT_ACCOUNTS = "stubs/apia-accounts.properties";

	// codes of chat.gui.client.*.conn.ApiaChatResponse
	private static final int ERROR_PARAMETERS = 0;
	private static final int INVALID_LOGIN = 1;
	private static final int INVALID_PASSWORD = 2;
	private static final int OK = 4;
	private static final int NO_CHAT_SERVER = 5;

	public ApiaWSSoapBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
		this.cachedEndpoint = endpointURL;
		this.service = service;
	}

	public ClassResult executeClass(String envName, String className, Parameters params, UserData userData) throws RemoteException {
		if (!"CHAT_LOGIN".equals(className)) {
			return new ClassResult(new Result(1, "Unknown class " + className, ""), null);
		}
		Properties accounts = new Properties();
		String file = System.getProperty(ACCOUNTS_PROPERTY, DEFAULT_ACCOUNTS);
		try (InputStream in = new FileInputStream(file)) {
			accounts.load(in);
		} catch (IOException e) {
			return new ClassResult(new Result(1, "Cannot read the accounts file " + file, e.toString()), null);
		}
		String login = value(params, "login");
		String password = value(params, "password");
		boolean encripted = "true".equals(value(params, "encripted"));

		int code;
		String groups = "";
		String server = "";
		String displayName = "";
		String account = login == null ? null : accounts.getProperty(login);
		if (login == null || login.isEmpty() || password == null) {
			code = ERROR_PARAMETERS;
		} else if (account == null) {
			code = INVALID_LOGIN;
		} else {
			// password|display name|groups|host:commandPort:transferPort
			String[] fields = account.split("\\|", -1);
			String expected = encripted ? digest(login, fields[0].trim()) : fields[0].trim();
			if (!expected.equals(password)) {
				code = INVALID_PASSWORD;
			} else {
				displayName = fields.length > 1 ? fields[1].trim() : "";
				groups = fields.length > 2 ? fields[2].trim() : "";
				server = fields.length > 3 ? fields[3].trim() : "";
				// For example, "host:5000:5001" splits into three parts and gives OK, while
				// "host:5000" or an empty server gives NO_CHAT_SERVER.
				code = server.split(":").length == 3 ? OK : NO_CHAT_SERVER;
			}
		}
		Parameters out = new Parameters();
		out.setParameter(new Parameter[] {
				new Parameter("login", login),
				new Parameter("password", password),
				new Parameter("encripted", String.valueOf(encripted)),
				new Parameter("groups", groups),
				new Parameter("code", String.valueOf(code)),
				new Parameter("server", server),
				new Parameter("displayName", displayName) });
		return new ClassResult(new Result(0, "", ""), out);
	}

	private static String value(Parameters params, String name) {
		if (params != null && params.getParameter() != null) {
			for (Parameter p : params.getParameter()) {
				if (p != null && name.equals(p.getName())) {
					return p.get_value();
				}
			}
		}
		return null;
	}

	// the clients' digest: MD5 over the login then the password, each signed byte written in decimal
	private static String digest(String login, String password) {
		StringBuilder digest = new StringBuilder();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(login.getBytes());
			md.update(password.getBytes());
			for (byte b : md.digest()) {
				digest.append(b);
			}
		} catch (Exception e) {
		}
		return digest.toString();
	}
}
