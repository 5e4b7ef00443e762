/*
 * Declares the two remote LDAP queries: one lists object classes matching a search string, with
 * switches to skip obsolete or abstract ones, and the other fetches the structures of named object
 * classes. Both take credentials, source and target GUIDs, connection parameters and key-value
 * options.
 */
package org.alrania.integration.server.implementation.webservice.interchange.ldap.client;

/**
 * Port of the integration server's LdapInfoProvider web service (Axis 1.4 client).
 */
public interface LdapInfoProvider extends java.rmi.Remote {

    WsObjectClassInfoReturn getObjectClasses(String user, String password, String sourceGuid, String targetGuid, WsLdapConnectionParams connectionParams, String searchString, boolean skipObsolete, boolean skipAbstract, WsKeyValuePairs options) throws java.rmi.RemoteException;

    WsClassStructureReturn getObjectStructures(String user, String password, String sourceGuid, String targetGuid, WsLdapConnectionParams connectionParams, String[] objectClasses, boolean skipObsolete, WsKeyValuePairs options) throws java.rmi.RemoteException;
}
