/*
 * Evaluates a script expression, or resumes that evaluation, on the server through the tree-mapper
 * web service. Both entry points go through testExpressionImpl; resuming passes a null expression.
 * The request carries one encoded string that holds the source-scope data elements followed by the
 * encoded target node, plus the encoded expression and the debugging parameters. The reply's
 * result string is decoded in place before TestResultBuilder reads it, and the built result goes
 * to the inherited checkDebuggingResult. Interruption is checked before init, after init, and
 * again after the remote call.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl;

import com.google.common.base.Predicate;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Stub;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.common.server.ClientServerCommunicationUtils;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.TargetNode;
import org.alrania.integration.debug.client.de.DataElementScope;
import org.alrania.integration.debug.client.de.DataElementUtils;
import org.alrania.integration.debug.serverapi.ServerTestCallback;
import org.alrania.integration.debug.serverapi.TestScriptProvider;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.DebuggingParameters;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.TreeMapperInfoProvider;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsTestResult;

public final class TestScriptProviderWsImpl extends AbstractServerTestWsCall implements TestScriptProvider
{
    public TestScriptProviderWsImpl(
        final CppWebServiceConfiguration cppWebServiceConfiguration, final DebugService debugService)
    {
        super(cppWebServiceConfiguration, debugService);
    }

    public void testExpression(final DebugSession session, final String expression, final ServerTestCallback callback)
    {
        testExpressionImpl(session, expression, callback);
    }

    public void resumeTest(final DebugSession session, final ServerTestCallback callback)
    {
        testExpressionImpl(session, null, callback);
    }

    private void testExpressionImpl(
        final DebugSession session, final String expression, final ServerTestCallback callback)
    {
        // Checking before init lets a cancelled request skip init altogether; the second check
        // catches an interruption that happened during init.
        if (Thread.currentThread().isInterrupted()) {
            callback.cancelled();
            return;
        }
        if (!init(session, callback)) {
            return;
        }
        if (Thread.currentThread().isInterrupted()) {
            callback.cancelled();
            return;
        }
        try {
            final TreeMapperInfoProvider ws = getLocator().getkonga_treemapper_infoprovider();
            // The timeout is applied to the stub before the remote call, so the call is bounded by
            // the configured value.
            getConfiguration().setTimeOut((Stub) ws);
            final DebuggingParameters debuggingParams = WsDebuggingParametersBuilder.build(session.getParams());
            final String dataElements = getSourceDataElementString(session);
            final String encExpression = ClientServerCommunicationUtils.encodeString(expression);
            final WsTestResult result = ws.testExpression(getUser(), getPassword(), dataElements, encExpression, debuggingParams);
            // This must run before TestResultBuilder is called, because the builder copies the
            // result string when it is constructed.
            decodeResultString(result);
            if (Thread.currentThread().isInterrupted()) {
                callback.cancelled();
                return;
            }
            checkDebuggingResult(
                session, TestResultBuilder.build(
                    result, getServerId(), getServerName(), session, getTargetNodePath(session)),
                callback);
        } catch (final RemoteException e) {
            // Remote failures go through the inherited convert, locator failures are wrapped with
            // their message, and anything else reaches the callback unchanged.
            callback.caught(convert(e));
        } catch (final ServiceException e) {
            callback.caught(new IntegrationServerException("Failed to call webservice: " + e.getMessage(), e));
        } catch (final Exception e) {
            callback.caught(e);
        }
    }

    private String getSourceDataElementString(final DebugSession session)
    {
        // Only data elements accepted by the SOURCE scope predicate are written into the
        // name-value string.
        final String sourceDataElements = DataElementUtils.toNameValuePairString(
            session.getParams().getDataElements(), (Predicate) DataElementScope.SOURCE);
        final TargetNode targetNode = session.getTargetNode();
        // Without a target node an empty string is appended, so the payload holds only the data
        // elements.
        final String targetNodeString = (targetNode == null ? "" : targetNode.encode());
        // The data elements and the target node are encoded together as a single string.
        return ClientServerCommunicationUtils.encodeString(sourceDataElements + targetNodeString);
    }

    private void decodeResultString(final WsTestResult ts)
    {
        // Only the result is decoded; errors and warnings are passed on exactly as received.
        ts.setResult(ClientServerCommunicationUtils.decodeString(ts.getResult()));
    }
}
