// Stand-in for the generated client interface of the Apia web service (com.dogma.ws.gen), which no registry serves.
package com.dogma.ws.gen;

import java.rmi.Remote;
import java.rmi.RemoteException;

import com.dogma.ws.object.ClassResult;
import com.dogma.ws.object.Parameters;
import com.dogma.ws.object.UserData;

public interface ApiaWSInterface extends Remote {

	ClassResult executeClass(String envName, String className, Parameters params, UserData userData) throws RemoteException;
}
