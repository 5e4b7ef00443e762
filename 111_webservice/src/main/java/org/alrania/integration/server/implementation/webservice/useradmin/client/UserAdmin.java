/*
 * Declares the four remote calls of the UserAdmin service; every call passes a user and password
 * first, and UserAdminServiceLocator returns an implementation of it.
 */
package org.alrania.integration.server.implementation.webservice.useradmin.client;

/**
 * Port of the integration server's UserAdmin web service (Axis 1.4 client).
 */
public interface UserAdmin extends java.rmi.Remote {

    /**
     * Each call throws RemoteException when the remote call fails.
     */
    UsersAndGroups getUsersAndGroupsWithOptions(String user, String password, org.alrania.integration.server.implementation.webservice.WsKeyValuePairs options) throws java.rmi.RemoteException;

    void setUsersAndGroups(String user, String password, UsersAndGroups usersAndGroups) throws java.rmi.RemoteException;

    User getUserInfo(String user, String password) throws java.rmi.RemoteException;

    void setUserInfo(String user, String password, User userInfo) throws java.rmi.RemoteException;
}
