/*
 * Runs a one-off server test of a single expression without a real debug session. testFunction
 * translates the display text into its stored form. A background worker then wraps that text in
 * script tags and hands it to the test provider, together with a throwaway session that carries a
 * fresh id, the "Run" command and the given data elements. Outcomes reach the caller through the
 * ServerTestCallback, and the worker itself reports only cancellation and failures to it. The
 * returned Future is the worker, so cancelling it is how a caller stops a test.
 */
package org.alrania.integration.client.ui.script.builder;

import java.util.concurrent.Future;

import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.integration.client.ui.script.builder.dataelement.ScriptDataElementsModel;
import org.alrania.integration.client.ui.script.debug.ScriptDebugModel;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.script.ExpressionTranslator;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.integration.debug.client.DebugController;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.DebuggingParameters;
import org.alrania.integration.debug.client.DebuggingParametersBuilder;
import org.alrania.integration.debug.client.DebuggingState;
import org.alrania.integration.debug.client.TargetNode;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.client.event.DebugSessionListener;
import org.alrania.integration.debug.serverapi.ServerTestCallback;
import org.alrania.integration.debug.serverapi.TestScriptProvider;
import org.alrania.util.id.KongaGuid;

public final class DefaultFunctionTester implements FunctionTester
{
    private final TestScriptProvider testProvider;
    /**
     * Only used to supply the data elements model; the test itself never touches it.
     */
    private final ScriptDebugModel debugModel;
    private final ExpressionTranslator translator;
    
    public DefaultFunctionTester(
        TestScriptProvider testProvider,
        ScriptDebugModel debugModel,
        ExpressionTranslator translator )
    {
        this.testProvider   = testProvider;
        this.debugModel     = debugModel;
        this.translator     = translator;
    }
    
    @Override
    public ScriptDataElementsModel getDataElements()
    {
        return debugModel.getDataElementsModel();
    }
    
    /**
     * Translation runs on the calling thread, and only the provider call runs in the background;
     * each call builds its own worker and its own session id.
     */
    @Override
    public final Future<?> testFunction( 
        String displayExpression, 
        ScriptDataElementsModel dataElements,
        ServerTestCallback callback )
    {
        String expr = translator.fromDisplay( displayExpression );
        Worker worker = new Worker( expr, dataElements, callback );
        worker.execute();
        return worker;
    }
    
    private class Worker extends KongaSwingWorker<Void, Void>
    {
        private final String expression;
        private final ScriptDataElementsModel dataElements;
        private final ServerTestCallback callback;
        
        public Worker(
            String expression,
            ScriptDataElementsModel dataElements,
            ServerTestCallback callback )
        {
            // Tags are added here, once, so doInBackground sends the tagged form to the provider.
            this.expression     = ScriptConstants.wrapInTags( expression );
            this.dataElements   = dataElements;
            this.callback       = callback;
        }
        
        @Override
        protected Void doInBackground() throws Exception
        {
            // Results come back only through the callback; the worker's own result is always null.
            testProvider.testExpression( 
                new SessionImpl( dataElements ),
                expression, 
                callback );
            
            return null;
        }
        
        protected void finished()
        {
            // Only a cancelled worker notifies the callback from here; a normal finish reports
            // nothing at this point.
            if( isCancelled() )
            {
                callback.cancelled();
            }
        }
        
        protected void onFailure( Throwable exception )
        {
            callback.caught( exception );
        }
    }
    
    /**
     * Minimal session for isolated tests: it carries only an id and parameters, its lifecycle
     * hooks and listener methods do nothing, and controller, debuggee, result, state, target node
     * and source data id are all null.
     */
    private static class SessionImpl implements DebugSession
    {
        private final KongaGuid guid;
        
        private DebuggingParameters params;
        
        public SessionImpl( ScriptDataElementsModel dataElements )
        {
            // A new id per session, and so per testFunction call; the same id is written into the
            // parameters as the session id.
            guid = KongaGuid.createGuid();
            
            DebuggingParametersBuilder paramsBuilder = new DebuggingParametersBuilder();
            paramsBuilder
                .setSessionId( guid )
                .setCommand( "Run" )
                .setDataElements( dataElements.getDataElements() );
            
            params = paramsBuilder.build();
        }
        
        @Override public String getTestProviderId()
        {
            return TestScriptProvider.ID;
        }
        
        public boolean isIsolatedTest()
        {
            return true;
        }
        
        public void paused( TestResult result ) { }
        public void resumed() { }
        public void completed( TestResult result ) { }
        public void aborted() { }
        
        @Override
        public DebugController getController()
        {
            return null;
        }

        @Override
        public IntegrationEntityId getDebuggeeId()
        {
            return null;
        }

        @Override
        public KongaGuid getId()
        {
            return guid;
        }

        @Override
        public DebuggingParameters getParams()
        {
            return params;
        }
        
        /**
         * Replaces the parameters built in the constructor; getParams returns the new value
         * afterwards.
         */
        @Override
        public void setParams( DebuggingParameters params )
        {
            this.params = params;
        }
        
        @Override
        public TestResult getResult()
        {
            return null;
        }

        @Override
        public DebuggingState getState()
        {
            return null;
        }

        public TargetNode getTargetNode()
        {
            return null;
        }
        
        @Override
        public void setTargetNode( TargetNode targetNode ) { }
        
        public void setSourceDataGuid( KongaGuid srcDataGuid ) { }
        
        public KongaGuid getSourceDataGuid()
        {
            return null;
        }
        
        @Override
        public void addListener( DebugSessionListener listener ) { }
        
        @Override
        public void removeListener( DebugSessionListener listener ) { }
    }
}
