/*
 * Runs server-side profiling of one operation through a SOAP web service and reports the outcome
 * only through the callback. profileOperation first gets a service stub from getProfiler, which
 * lets the shared configuration supply the endpoint address. It then sends the operation id and
 * converts each returned result with ProfilingResultConverter. Remote and integration-server
 * failures both go to callback.caught, so profileOperation throws no checked exception.
 */
package com.alrania.integration.server.implementation.webservice.operation.profiling;

import com.alrania.integration.operation.profiling.data.ProfilingResult;
import com.alrania.integration.operation.profiling.server.OperationProfiler;
import com.alrania.integration.operation.profiling.server.OperationProfilerCallback;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.server.implementation.webservice.operation.profiling.client.WsOperationProfiler;
import org.alrania.integration.server.implementation.webservice.operation.profiling.client.WsOperationProfilerServiceLocator;
import org.alrania.integration.server.implementation.webservice.operation.profiling.client.WsProfilingResult;
import org.alrania.lang.Arrays2;

public final class OperationProfilerWsCall extends CppWebServiceServerCall implements OperationProfiler {

    private static final String SERVICE_NAME = "konga_operation_deployer";

    public OperationProfilerWsCall(CppWebServiceConfiguration configuration) {
        super(configuration);
    }

    public void profileOperation(OperationId id, OperationProfilerCallback callback) {
        try {
            WsOperationProfiler profiler = getProfiler(callback);
            // A null stub means the configuration declined to set up the service; the method then
            // returns here without calling either callback method.
            if (profiler == null) {
                return;
            }
            // The first two arguments are sent as empty strings; only the operation id, in its
            // string form, says what to profile.
            WsProfilingResult[] results = profiler.runProfiler("", "", id.toString());
            callback.profilingComplete(id, Arrays2.transform(results, ProfilingResult.class, new ProfilingResultConverter()));
        } catch (RemoteException e) {
            // RemoteException is translated by the inherited convert method before it reaches the
            // callback.
            callback.caught(convert(e));
        } catch (IntegrationServerException e) {
            callback.caught(e);
        }
    }

    private WsOperationProfiler getProfiler(ServerCallback callback) throws IntegrationServerException {
        try {
            WsOperationProfilerServiceLocator locator = new WsOperationProfilerServiceLocator();
            StringBuilder builder = new StringBuilder();
            // The builder's content afterwards becomes the endpoint address; a false result makes
            // this method return null instead of a stub.
            if (!getConfiguration().configureWebservice(locator, SERVICE_NAME, builder, callback)) {
                return null;
            }
            locator.setkonga_operation_profilerEndpointAddress(builder.toString());
            return locator.getkonga_operation_profiler();
        } catch (ServiceException e) {
            // ServiceException from the locator is wrapped, keeping its cause, so callers only
            // handle IntegrationServerException.
            throw new IntegrationServerException("Failed to call webservice: " + e.getMessage(), e);
        }
    }
}
