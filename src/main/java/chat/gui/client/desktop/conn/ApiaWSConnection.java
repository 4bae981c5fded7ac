package chat.gui.client.desktop.conn;

import chat.gui.client.desktop.Labels;
import chat.gui.client.desktop.PropertyConfiguration;
import chat.gui.client.desktop.frames.MainFrame;

import com.dogma.ws.gen.ApiaWSInterface;
import com.dogma.ws.gen.ApiaWSInterfaceService;
import com.dogma.ws.gen.ApiaWSSoapBindingStub;
import com.dogma.ws.object.ClassResult;
import com.dogma.ws.object.Parameter;
import com.dogma.ws.object.Parameters;
import com.dogma.ws.object.Result;
import com.dogma.ws.object.UserData;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;

/**
 *  This class is connection to the Apia Web Service
 *
 */
public class ApiaWSConnection extends org.apache.axis.client.Service implements ApiaWSInterfaceService {

	private static final long serialVersionUID = 1L;
	//Apia Buss 
	private static final String environment = PropertyConfiguration.APIA_ENVIRONMENT;
	private static final String classname = "CHAT_LOGIN";
	private static ApiaWSConnection instance = null;
	private static String wsusername;
	private static String wspassword;
	private final String apiaURL;
	private final String apiaWSAddress;
	private final String apiaWsWsddServiceName;
	private static final String ws_url_append = "services/ApiaWS";
	private static final String ws_port = "APIAWS";
	private static final String par_login_name = "login";
	private static final String par_pass_name = "password";
	private static final String par_encripted_name = "encripted";
	private static final int par_return_index = 3;
	private static final int par_error_index = 4;
	private static final int par_host_index = 5;
	private static final int par_displayname_index = 6;

	/**
	 * Sets the username to access WebService 
	 * @param wsusername	<tt>String</tt> with WebService username
	 */
	public static void setWsUsername(String wsusername) {
		ApiaWSConnection.wsusername = wsusername;
	}
		
	/**
	 * Sets the password to access WebService 
	 * @param wspassword	<tt>String</tt> with WebService password
	 */
	public static void setWsPassword(String wspassword) {
		ApiaWSConnection.wspassword = wspassword;
	}

	/*
	 * Private constructor
	 */
	private ApiaWSConnection(String apiaWSAddress, String apiaWsWsddServiceName) {
		this.apiaURL = apiaWSAddress;
		/* This just ensure that the webservice address end with / */
		if (apiaWSAddress.charAt(apiaWSAddress.length() - 1) == '/')
			this.apiaWSAddress = apiaWSAddress + ApiaWSConnection.ws_url_append;
		else
			this.apiaWSAddress = apiaWSAddress + '/' + ApiaWSConnection.ws_url_append;
		this.apiaWsWsddServiceName = apiaWsWsddServiceName;
	}

	/**
	 * Returns the singleton instance of the ApiaWSConnection 
	 * @return <tt>ApiaWSConnection</tt> singleton instance for the diferent configuration sate.
	 */
	public static ApiaWSConnection getInstance() {
		if (instance == null)
			instance = new ApiaWSConnection(PropertyConfiguration.APIA_URL, ApiaWSConnection.ws_port);
		else if (!instance.apiaURL.equals(PropertyConfiguration.APIA_URL))
			instance = new ApiaWSConnection(PropertyConfiguration.APIA_URL, ApiaWSConnection.ws_port);
		return instance;
	}

	
	private HashSet<QName> ports = null;


	private static String makePasswordDigest(String username,String password )
	{
		StringBuffer str = new StringBuffer();		
		try
		{

			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(username.getBytes());
			md.update(password.getBytes());
			byte[] arr = md.digest();
			for (int i = 0; i < arr.length; i++)
			{	 
				str.append(arr[i]); 
			}
		}
		catch(Exception e){}
		return str.toString();
	}

	/* (non-Javadoc)
	 * @see com.dogma.ws.gen.ApiaWSInterfaceService#getApiaWS()
	 */
	public ApiaWSInterface getApiaWS() throws ServiceException {
		java.net.URL endpoint;
		try {
			endpoint = new java.net.URL(apiaWSAddress);
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
		return getApiaWS(endpoint);
	}

	/**
	 * @return <tt>ApiaWSInterface</tt> with the current Web Service Interface
	 */
	public ApiaWSInterface getApiaWS(java.net.URL portAddress)
	throws ServiceException {
		try {
			com.dogma.ws.gen.ApiaWSSoapBindingStub stub = new com.dogma.ws.gen.ApiaWSSoapBindingStub(portAddress, this);
			stub.setPortName(apiaWsWsddServiceName);
			return stub;
		} catch (AxisFault e) {
			return null;
		}
	}

	/**
	 * @return <tt>String</tt> with the current Web Service Address
	 */
	public String getApiaWSAddress() {
		return apiaWSAddress;
	}

	/* (non-Javadoc)
	 * @see javax.xml.rpc.Service#getPort(java.lang.Class)
	 */
	@SuppressWarnings("unchecked")
	public java.rmi.Remote getPort(Class serviceEndpointInterface) throws ServiceException {
		try {
			if (ApiaWSInterface.class.isAssignableFrom(serviceEndpointInterface)) {
				com.dogma.ws.gen.ApiaWSSoapBindingStub stub
				= new com.dogma.ws.gen.ApiaWSSoapBindingStub(new java.net.URL(apiaWSAddress), this);
				stub.setPortName(apiaWsWsddServiceName);
				return stub;
			}
		}
		catch (Throwable t) {
			throw new ServiceException(t);
		}
		throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
	}

	/* (non-Javadoc)
	 * @see javax.xml.rpc.Service#getPort(javax.xml.namespace.QName, java.lang.Class)
	 */
	@SuppressWarnings("unchecked")
	public java.rmi.Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
		if (portName == null) {
			return getPort(serviceEndpointInterface);
		}
		String inputPortName = portName.getLocalPart();
		if ("ApiaWS".equals(inputPortName)) {
			return getApiaWS();
		}
		else  {
			java.rmi.Remote stub = getPort(serviceEndpointInterface);
			((org.apache.axis.client.Stub) stub).setPortName(portName);
			return stub;
		}
	}

	/* (non-Javadoc)
	 * @see javax.xml.rpc.Service#getServiceName()
	 */
	public QName getServiceName() {
		return new QName("http://www.apiasolutions.com/WebServices", "ApiaWSInterfaceService");
	}

	/* (non-Javadoc)
	 * @see javax.xml.rpc.Service#getPorts()
	 */
	public Iterator<QName> getPorts() {
		if (ports == null) {
			ports = new HashSet<QName>();
			ports.add(new QName("http://www.apiasolutions.com/WebServices", "ApiaWS"));
		}
		return ports.iterator();
	}

	/*
	 * Gets the binding for the ApiaWSInterface.
	 */
	private ApiaWSSoapBindingStub connect()
	throws ServiceException {
		return (ApiaWSSoapBindingStub) getApiaWS();
	}

	/**
	 * This method executes a WebService class.
	 * @param envName	<tt>String</tt> with the name of the environment depending on which class 
	 * the WebService will execute. For example execute <i>CHAT_LOGIN</i> class.
	 * @param qryName	<tt>String</tt> with the name of the query which will be executed.
	 * @param params	Object <tt>Parameteres</tt> with the parameters to be passed on to the execution
	 * of the class. 
	 * @param user		<tt>String</tt> with the username to be logged in, to access the WebService
	 * @param pwd		<tt>String</tt> with the password to be used to access the WebService method
	 * @return 	object ClassResult with the result of the operation
	 * @throws RemoteException	If occurs an error when connecting to the Web Service.
	 * @throws ServiceException If there is any conflict with the Web Service interface.
	 */
	public ClassResult executeBusClass(String envName, String qryName, Parameters params, String user, String pwd) 
	throws RemoteException, ServiceException {
		ApiaWSSoapBindingStub binding = connect();
		binding.setTimeout(60000);
		UserData userData = new UserData();
		userData.setUsrLogin(user);
		userData.setPassword(makePasswordDigest(user, pwd));		
		return binding.executeClass(envName, qryName, params, userData);
	}

	/**
	 * This method calls the executeClass method from the connected WebService. 
	 * @param login
	 * @param password
	 * @return a ApiaChatResponse with the result of the authentication operation. 
	 */
	public ApiaChatResponse apiaLogin(String login, String password, boolean encripted){
		ApiaChatResponse response = null;
		Collection<String> groups = null;
		if ((environment == null) || (environment.equals("")) || 
				(wsusername == null) || (wsusername.equals("")) ||
				(wspassword == null) || (wspassword.equals(""))) {
			MainFrame.showError(Labels.errInvalidWSParameters);
			return null;
		}
		try {
			//Parameter push
			Parameters in_params = new Parameters();
			Parameter par_login = new Parameter();
			par_login.setName(par_login_name);
			par_login.set_value(login);

			Parameter par_pass = new Parameter();
			par_pass.setName(par_pass_name);
			
			// TODO: Ver si tenemos que encriptar
			if (encripted) {
				par_pass.set_value(makePasswordDigest(login, password));
			}
			else {
				par_pass.set_value(password);
			}

			
			Parameter par_encripted = new Parameter();
			par_encripted.setName(par_encripted_name);
			par_encripted.set_value(String.valueOf(encripted));
			
			in_params.setParameter(new Parameter[] {par_login, par_pass, par_encripted});
			//Call wsbus
			ClassResult classResult;
			classResult = executeBusClass(environment, classname, in_params, wsusername, wspassword);
			Result result = classResult.getResult();
			//If success get response object
			if (result.getResultCode()==0) {
				Parameters out_params = classResult.getParameters();
				Parameter params[] = out_params.getParameter();
				int error_code = ApiaChatResponse.NOT_LOGGED;
				String return_group = "";
				String display_name = "";
				error_code = Double.valueOf(params[par_error_index].get_value()).intValue();
				return_group = params[par_return_index].get_value();
				display_name = params[par_displayname_index].get_value().toString();
				String host = "";
				String cPort = "";
				String tPort = "";
				if (error_code == ApiaChatResponse.OK) {
					String host_response[] = params[par_host_index].get_value().split(":");
					host = host_response[0];
					cPort = host_response[1];
					tPort = host_response[2];
					String group_array[] = return_group.split(",");
					groups = new ArrayList<String>();  //Group list
					for (int i=0; i < group_array.length; i++) {
						if ((group_array[i] != null) && (!group_array[i].equals(""))) {
							groups.add(group_array[i]);
						}
					}				
				}
				response = new ApiaChatResponse(host, cPort, tPort, groups, error_code, display_name);
			} else {
				System.out.println(result.getResultMessage());
				System.out.println(result.getAdditionalMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
}
