/*
 * Declares the single remote operation, getFilters, which takes user and password and returns
 * FilterAsXml beans.
 */
package org.alrania.integration.server.implementation.webservice.pluginmanagement.client;

/**
 * Port of the integration server's PluginManager web service (Axis 1.4 client).
 */
public interface PluginManager extends java.rmi.Remote {

    FilterAsXml[] getFilters(String user, String password) throws java.rmi.RemoteException;
}
