/*
 * Wraps an Axis SOAP service client for the ApiaWS web service and uses it to log chat users in.
 * getInstance keeps one shared connection and replaces it whenever the configured base URL
 * changes; the constructor derives the endpoint address from that URL. apiaLogin builds the login
 * parameters and runs a named business class through executeBusClass, which obtains a stub via
 * connect and getApiaWS and attaches digested service credentials, then unpacks positional output
 * parameters into an ApiaChatResponse. The getPort and getPorts methods fulfil the generated
 * service interface.
 */
package chat.gui.client.visual.conn;

import chat.gui.client.visual.PropertyConfiguration;

import com.dogma.ws.gen.ApiaWSInterface;
import com.dogma.ws.gen.ApiaWSInterfaceService;
import com.dogma.ws.gen.ApiaWSSoapBindingStub;
import com.dogma.ws.object.ClassResult;
import com.dogma.ws.object.Parameter;
import com.dogma.ws.object.Parameters;
import com.dogma.ws.object.Result;
import com.dogma.ws.object.UserData;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Service;

public class ApiaWSConnection extends Service implements ApiaWSInterfaceService {
	
	private static final long serialVersionUID = 1L;
	private static final String environment = "DEFAULT_PRODUCCION";
	private static final String classname = "CHAT_LOGIN";
	
	private static ApiaWSConnection instance = null;
	
    private static final String wsusername = "ws_user";
    private static final String wspassword = "<ws-password>";
    /**
     * Raw configured URL, kept unchanged so getInstance can compare it with the current
     * configuration.
     */
    private final String apiaURL;
    private final String apiaWSAddress;
    private final String apiaWsWsddServiceName;
    private static final String ws_url_append = "services/ApiaWS";
    private static final String ws_port = "APIAWS";
    
    private static final String par_login_name = "login";
    private static final String par_pass_name = "password";
    private static final String par_encripted_name = "encripted";

    /**
     * Fixed positions of values in the output parameter array returned by the login class;
     * apiaLogin reads them by index, not by name.
     */
    private static final int par_return_index = 3;
    private static final int par_error_index = 4;
    private static final int par_host_index = 5;
    private static final int par_displayname_index = 6;
    
    private ApiaWSConnection(String apiaWSAddress, String apiaWsWsddServiceName) {
    	this.apiaURL = apiaWSAddress;
    	// append services/ApiaWS to the given url
    	if (apiaWSAddress.charAt(apiaWSAddress.length()-1) == '/') {
    		this.apiaWSAddress = apiaWSAddress+ws_url_append;
		}
		else {
			this.apiaWSAddress = apiaWSAddress+"/"+ws_url_append;
		}
	    this.apiaWsWsddServiceName = apiaWsWsddServiceName;
    }
    
    /**
     * Creates the instance on first use and again whenever PropertyConfiguration.APIA_URL no
     * longer matches the stored raw URL, so a changed setting takes effect on the next call.
     */
    public static ApiaWSConnection getInstance() {
    	if (instance == null) {
    		instance = new ApiaWSConnection(PropertyConfiguration.APIA_URL, ApiaWSConnection.ws_port);
    	} else if (!instance.apiaURL.equals(PropertyConfiguration.APIA_URL)) {
			instance = new ApiaWSConnection(PropertyConfiguration.APIA_URL, ApiaWSConnection.ws_port);
    	}
    	return instance;
    }
    
    // Use to get information of the services available.
    private HashSet ports = null;

    /** Static methods **/
    
    private static String makePasswordDigest(String username, String password)
    {
    	// Each digest byte is appended as its signed decimal value with no separator, e.g. bytes
    	// {-3, 17} give "-317", so the text length varies with the byte values.
    	StringBuffer digest = new StringBuffer();
    	
    	try
		{
    		MessageDigest md = MessageDigest.getInstance("MD5");;
			// Username bytes are fed before password bytes, so the digest depends on both and on
			// their order.
			md.update(username.getBytes());
			md.update(password.getBytes());
			byte[] bytes = md.digest();
			for(int i=0;i<bytes.length;i++)
				digest.append(bytes[i]);
		}
		catch (Exception e)
		{
		}
    	
    	return digest.toString();
    }
    
    /** Interface methods **/
    
    /**
     * Returns a stub bound to the configured ApiaWS address,
     * or null if the stub cannot be created.
     */
    public ApiaWSInterface getApiaWS() throws ServiceException {
       URL endpoint;
        try {
            // A malformed configured address surfaces as a ServiceException rather than a null
            // stub.
            endpoint = new URL(this.apiaWSAddress);
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getApiaWS(endpoint);
    }

    public ApiaWSInterface getApiaWS(URL portAddress) throws ServiceException {
        try {
            // An AxisFault while building the stub yields null instead of an exception.
            ApiaWSSoapBindingStub stub = new ApiaWSSoapBindingStub(portAddress, this);
            stub.setPortName(this.apiaWsWsddServiceName);
            return stub;
        } catch (AxisFault af) { 
            return null;
        }
    }

    public String getApiaWSAddress() {
        return this.apiaWSAddress;
    }

    /**
     * This method returns a reference to a stub or proxy for
     * the specified port corresponding to the specified service
     * interface.
     * <p>
     * This method throws a ServiceException when the serviceInterface
     * class object specifies a service that is unknown.
     */
    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            // Any interface assignable to ApiaWSInterface gets a stub on the configured address;
            // any other interface, including null, falls through to the exception below.
            if (ApiaWSInterface.class.isAssignableFrom(serviceEndpointInterface)) {
                ApiaWSSoapBindingStub stub = new ApiaWSSoapBindingStub(new java.net.URL(this.apiaWSAddress), this);
                stub.setPortName(this.apiaWsWsddServiceName);
                return stub;
            }
        }
        catch (Throwable t) {
            throw new ServiceException(t);
        }
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * This method returns a reference to a stub or proxy for
     * the specified port corresponding to the specified service
     * interface. A null portName falls back to getPort(Class).
     */
    public Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part of the QName is checked; "ApiaWS" maps to the default stub, any
        // other name gets a class-based stub renamed to the given port.
        if ("ApiaWS".equals(inputPortName)) {
            return getApiaWS();
        }
        else  {
            Remote stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) stub).setPortName(portName);
            return stub;
        }
    }

    /**
     * Returns the qualified name (QName) of this service.
     */
    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://www.apiasolutions.com/WebServices", "ApiaWSInterfaceService");
    }

    /**
     * Returns an Iterator for the list of QNames of service
     * endpoints grouped by this service
     */
    public Iterator getPorts() {
        // The set is built lazily on first call and then reused, always holding the single ApiaWS
        // port name.
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName("http://www.apiasolutions.com/WebServices", "ApiaWS"));
        }
        return ports.iterator();
    }

    // Private methods
  
    private ApiaWSSoapBindingStub connect() throws ServiceException {
        // Casts the interface result to the concrete stub so executeBusClass can set its timeout.
        return (ApiaWSSoapBindingStub) getApiaWS();
    }

    public ClassResult executeBusClass(String envName, String qryName, Parameters params, String user, String pwd)
            throws RemoteException, ServiceException {

        ApiaWSSoapBindingStub binding = this.connect();
        // Timeout in milliseconds, so a call may wait up to 60 seconds.
        binding.setTimeout(60000);

        UserData userData = new UserData();
        userData.setUsrLogin(user);
        // The service password is sent as the same username-plus-password digest that apiaLogin
        // uses for encrypted user passwords.
        userData.setPassword(makePasswordDigest(user, pwd));

        return binding.executeClass(envName, qryName, params, userData);
    }
   
    // Apia Login
    public ApiaChatResponse apiaLogin(String login, String password, boolean encripted) 
    {
        // Stays null unless the business call returns result code 0 and the output parameters are
        // read without an exception, so callers must check for null.
        ApiaChatResponse response = null;
        Collection<String> groups = null;
        
        try {

            int error_code = ApiaChatResponse.NOT_LOGGED;
            String return_group = "";

            String host = "";
            String cPort = "";
            String tPort = "";
            String display_name = "";

            Parameters in_params = new Parameters();
            
            Parameter par_login = new Parameter();
            par_login.setName(par_login_name);
            par_login.set_value(login);
            
            Parameter par_pass = new Parameter();
            par_pass.setName(par_pass_name);
            
            // With encripted true the user password is sent as a digest of login and password; the
            // encripted parameter tells the login class which form it receives.
            if (encripted) {
                par_pass.set_value(makePasswordDigest(login, password));
			} else {
				par_pass.set_value(password);
			}
            
            Parameter par_encripted = new Parameter();
            par_encripted.setName(par_encripted_name);
            par_encripted.set_value(String.valueOf(encripted));
            
            in_params.setParameter(new Parameter[] { par_login, par_pass, par_encripted });

            ClassResult classResult =
                executeBusClass(environment, classname, in_params, wsusername, wspassword);
            Result result = classResult.getResult();

            if (result.getResultCode() == 0) {
            	Parameters out_params = classResult.getParameters();
	            Parameter[] params = out_params.getParameter();
        	    {
	                // The code is parsed through Double so that a value such as "4.0" still
	                // becomes the integer 4, which equals OK.
	                error_code = Double.valueOf(params[par_error_index].get_value()).intValue();
	                return_group = params[par_return_index].get_value();
	                display_name = params[par_displayname_index].get_value().toString();
	                if (error_code == ApiaChatResponse.OK) {
	                    // host response has the form host:chatPort:transferPort
	                    String[] host_response = params[par_host_index].get_value().split(":");
	                    host = host_response[0];
	                    cPort = host_response[1];
	                    tPort = host_response[2];
	                    // Blank entries are dropped, e.g. "a,,b" gives the groups a and b.
	                    String group_array[] = return_group.split(",");
	                    groups = new ArrayList<String>();
	                    for (int i = 0; i < group_array.length; i++){
	                        if(group_array[i] != null && !group_array[i].equals("")) {
	                        	groups.add(group_array[i]);
	                        }
	                    }
	                }
	                // A response is built for every status code, but only an OK status carries
	                // host, ports and groups.
	                response = new ApiaChatResponse(host,cPort,tPort,groups, error_code, display_name);
	            }
            } else {
                // On a non-zero result code the messages are printed and the method returns null.
                System.out.println(result.getResultMessage());
                System.out.println(result.getAdditionalMsg());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
