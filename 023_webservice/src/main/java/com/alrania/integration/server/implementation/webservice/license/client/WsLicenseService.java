/*
 * Declares the license service's three remote calls, each taking a user and password and answering
 * with key and value pairs. The agreement and activation calls also take a quote string.
 */
package com.alrania.integration.server.implementation.webservice.license.client;

/**
 * Port of the integration server's WsLicenseService web service (Axis 1.4 client).
 */
public interface WsLicenseService extends java.rmi.Remote {

    WsKeyValue[] getLicenseKeyGenerationInfo(String user, String password) throws java.rmi.RemoteException;

    WsKeyValue[] getLicenseAgreement(String user, String password, String quote) throws java.rmi.RemoteException;

    WsKeyValue[] activateLicense(String user, String password, String quote) throws java.rmi.RemoteException;
}
