/*
 * Declares the remote calls of the server administration service: fetching and replacing the
 * server configuration file, listing plugin, server, operation and debug log files, and
 * downloading a file by path. Every call sends user and password first, and only the operation and
 * debug listings also take from and to strings.
 */
package com.alrania.integration.server.implementation.webservice.serveradmin.client;

/**
 * Port of the integration server's ServerAdministration web service (Axis 1.4 client).
 */
public interface ServerAdministration extends java.rmi.Remote {

    String downloadServerConfigurationFile(String user, String password) throws java.rmi.RemoteException;

    void uploadServerConfigurationFile(String user, String password, String zippedBase64Contents) throws java.rmi.RemoteException;

    WsServerFileLocatorList listPluginLogFiles(String user, String password) throws java.rmi.RemoteException;

    WsServerFileLocatorList listServerLogFiles(String user, String password) throws java.rmi.RemoteException;

    WsServerFileLocatorList listOperationLogFiles(String user, String password, String from, String to) throws java.rmi.RemoteException;

    WsServerFileLocatorList listDebugLogFiles(String user, String password, String from, String to) throws java.rmi.RemoteException;

    String downloadFile(String user, String password, String path) throws java.rmi.RemoteException;
}
