/*
 * Declares the single remote call of the operation profiler, which runs the profiler for an
 * operation GUID and returns a bare array of results.
 */
package org.alrania.integration.server.implementation.webservice.operation.profiling.client;

/**
 * Port of the integration server's WsOperationProfiler web service (Axis 1.4 client).
 */
public interface WsOperationProfiler extends java.rmi.Remote {

    WsProfilingResult[] runProfiler(String user, String password, String operationGuid) throws java.rmi.RemoteException;
}
