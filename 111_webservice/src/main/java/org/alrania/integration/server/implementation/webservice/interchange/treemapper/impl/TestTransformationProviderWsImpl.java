/*
 * Runs a transformation test on the server through the tree-mapper web service, or resumes one.
 * Resuming passes null source data and null file data. After init, the method checks that the
 * source data came from the server the client is logged into, deflates and Base64-encodes any file
 * data, calls the service, decodes the intermediate result in place, and builds the result with
 * TestTransformationResultBuilder for the inherited checkDebuggingResult. Only RemoteException,
 * IOException and ServiceException are routed to callback.caught; an unchecked exception
 * propagates to the caller.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Stub;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.AlraniaServerEncoding;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.common.server.ClientServerCommunicationUtils;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.file.SourceDataIdentifier;
import org.alrania.integration.debug.serverapi.ServerTestCallback;
import org.alrania.integration.debug.serverapi.TestTransformationProvider;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.DebuggingParameters;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.TreeMapperInfoProvider;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsTestTransformationResult;

public final class TestTransformationProviderWsImpl extends AbstractServerTestWsCall
    implements TestTransformationProvider
{
    public TestTransformationProviderWsImpl(
        final CppWebServiceConfiguration cppWebServiceConfiguration, final DebugService debugService)
    {
        super(cppWebServiceConfiguration, debugService);
    }

    public void resumeTest(final DebugSession session, final ServerTestCallback callback)
    {
        // Null source data skips the server check and sends no source guid; null file data sends
        // no file content.
        testTransformation(session, null, null, callback);
    }

    public void testTransformation(
        final DebugSession session, final SourceDataIdentifier sd, final String fileData,
        final ServerTestCallback callback)
    {
        if (!init(session, callback)) {
            return;
        }
        try {
            // This runs after init because it compares against getServerId, which the assertion
            // below expects to be set by then.
            if (!isServerSourceDataTokenValid(sd, callback)) {
                return;
            }
            final String fileData64 =
                fileData != null ? AlraniaServerEncoding.deflateAndBase64EncodeString(fileData) : null;
            final TreeMapperInfoProvider ws = getLocator().getkonga_treemapper_infoprovider();
            // The timeout is set on the stub before the remote call so that the call is bounded by
            // the configured value.
            getConfiguration().setTimeOut((Stub) ws);
            final DebuggingParameters debuggingParams = WsDebuggingParametersBuilder.build(session.getParams());
            final WsTestTransformationResult result =
                ws.testTransformation(
                    getUser(), getPassword(), session.getDebuggeeId().toString(),
                    (sd != null ? sd.getGuid().toString() : null), fileData64, debuggingParams);
            // Interruption is checked only after the server call; a cancelled test skips both
            // decoding and result building.
            if (Thread.currentThread().isInterrupted()) {
                callback.cancelled();
                return;
            }
            decodeResultString(result);
            // The source-data guid comes from the identifier when one was given, and from the
            // session when resuming.
            checkDebuggingResult(
                session, TestTransformationResultBuilder.build(result, session, (sd != null ? sd.getGuid()
                    : session.getSourceDataGuid()), getServerId(), getServerName(), session.getDebuggeeId(),
                    getTargetNodePath(session)), callback);
        } catch (final RemoteException e) {
            // Remote failures go through the inherited convert, and locator failures are wrapped
            // with their message.
            callback.caught(convert(e));
        } catch (final IOException e) { // thrown by the deflate and encoding
            callback.caught(e);
        } catch (final ServiceException e) {
            callback.caught(new IntegrationServerException("Failed to call webservice: " + e.getMessage(), e));
        }
    }

    /**
     * @return true, if the call to the webservice can proceed, false otherwise.
     */
    private boolean isServerSourceDataTokenValid(final SourceDataIdentifier sourceDataIdentifier, final ServerCallback callback)
    {
        // The assertion is evaluated only when assertions are enabled, for example with -ea.
        assert getServerId() != null : "isServerSourceDataTokenValid() should be called only if a successful connection was made to a Alrania server.";
        if (sourceDataIdentifier == null) {
            // testTransformation() was called from resumeTest(), skip this check.
            return true;
        }
        // Example: source data loaded from server A while the client is logged into server B
        // reports the error through the callback and returns false, so the caller stops before
        // contacting the service.
        if (!getServerId().equals(sourceDataIdentifier.getServerId())) {
            callback.caught(new IntegrationServerException(
                "The source data currently loaded into this Transformation comes from a different server than the one you are currently logged into. " +
                    "Please log in to the server \"" + sourceDataIdentifier.getServerName() + "\" and try again!"));
            return false;
        }
        return true;
    }

    private void decodeResultString(final WsTestTransformationResult ts)
    {
        // Only the intermediate result is decoded; the other fields of the reply are passed on as
        // received.
        ts.setIntermediateResult(ClientServerCommunicationUtils.decodeString(ts.getIntermediateResult()));
    }
}
