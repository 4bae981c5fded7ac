// Stand-in for the generated service interface of the Apia web service (com.dogma.ws.gen), which no registry serves.
package com.dogma.ws.gen;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface ApiaWSInterfaceService extends Service {

	String getApiaWSAddress();

	ApiaWSInterface getApiaWS() throws ServiceException;

	ApiaWSInterface getApiaWS(URL portAddress) throws ServiceException;
}
