/*
 * Runs a single-operation test, or resumes one, on the server through the tree-mapper web service
 * and reports the outcome to a ServerTestCallback. Both public entry points go through
 * testOperationImpl; resuming passes null operation and transformation ids, so the debuggee id in
 * the session is what the server continues with. The private method first calls the inherited
 * init, then takes a stub from the locator, applies the configured timeout, sends the request,
 * converts the reply with TestOperationResultBuilder and hands it to the inherited
 * checkDebuggingResult. Failures go to callback.caught instead of being thrown.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Stub;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.TestOperationResult;
import org.alrania.integration.debug.serverapi.ServerTestCallback;
import org.alrania.integration.debug.serverapi.TestOperationProvider;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.DebuggingParameters;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.TreeMapperInfoProvider;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsTestOperationResult;

public final class TestOperationProviderWsImpl extends AbstractServerTestWsCall implements TestOperationProvider
{
    public TestOperationProviderWsImpl(
        final CppWebServiceConfiguration cppWebServiceConfiguration, final DebugService debugService)
    {
        super(cppWebServiceConfiguration, debugService);
    }

    public void testOperation(
        final DebugSession session, final OperationId operationId, final TransformationId transformationId,
        final ServerTestCallback callback)
    {
        testOperationImpl(session, operationId, transformationId, callback);
    }

    public void resumeTest(final DebugSession session, final ServerTestCallback callback)
    {
        // Null ids mark a resume; the transformation id is then sent to the service as null.
        testOperationImpl(session, null, null, callback);
    }

    private void testOperationImpl(
        final DebugSession session, final OperationId operationId, final TransformationId transformationId,
        final ServerTestCallback callback)
    {
        // When init returns false the method ends here, before any stub is created or the service
        // is contacted.
        if (!init(session, callback)) {
            return;
        }
        try {
            final TreeMapperInfoProvider ws = getLocator().getkonga_treemapper_infoprovider();
            // The timeout has to be set on the stub before testOperation is invoked, so that the
            // remote call is bounded by the configured value; the cast expects the locator to hand
            // out an Axis Stub.
            getConfiguration().setTimeOut((Stub) ws);
            final DebuggingParameters debuggingParams = WsDebuggingParametersBuilder.build(session.getParams());
            final WsTestOperationResult result = ws.testOperation(
                getUser(), getPassword(), session.getDebuggeeId().toString(),
                (transformationId != null ? transformationId.toString() : null), debuggingParams);
            final TestOperationResult ri = TestOperationResultBuilder.build(
                result, getServerId(), getServerName(), session, getTargetNodePath(session));
            // Interruption is checked only after the remote call and the conversion have finished,
            // so the server has already done the work; an interrupted thread reports cancelled
            // instead of a result.
            if (Thread.currentThread().isInterrupted()) {
                callback.cancelled();
                return;
            }
            checkDebuggingResult(session, ri, callback);
        } catch (final RemoteException e) {
            // Remote failures go through the inherited convert, locator failures are wrapped with
            // their message, and any other exception reaches the callback unchanged.
            callback.caught(convert(e));
        } catch (final ServiceException e) {
            callback.caught(new IntegrationServerException("Failed to call webservice: " + e.getMessage(), e));
        } catch (final Exception e) {
            callback.caught(e);
        }
    }

}
