/*
 * Declares the single remote call of the project backup service, which sends user, password and a
 * project GUID as call parameters and returns a WsProjectBackupList.
 */
package com.alrania.integration.server.implementation.webservice.projectadmin.backup.client;

/**
 * Port of the integration server's ProjectBackupAdministration web service (Axis 1.4 client).
 */
public interface ProjectBackupAdministration extends java.rmi.Remote {

    WsProjectBackupList getListOfBackups(String user, String password, String projectGuid) throws java.rmi.RemoteException;
}
