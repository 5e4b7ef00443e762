/*
 * Declares the two remote calls of the bulk-load info service, both with a user and password: one
 * lists instances matching a filter, the other lists the batches sent for one instance.
 */
package com.alrania.integration.server.implementation.webservice.bulkloadinfo.client;

/**
 * Port of the integration server's BulkLoadInfoProvider web service (Axis 1.4 client).
 */
public interface BulkLoadInfoProvider extends java.rmi.Remote {

    WsBulkLoadInstance[] listInstances(String user, String password, WsInstanceFilter filter) throws java.rmi.RemoteException;

    WsRecordOfSentBatch[] listBatches(String user, String password, WsBulkLoadInstanceId instanceId) throws java.rmi.RemoteException;
}
