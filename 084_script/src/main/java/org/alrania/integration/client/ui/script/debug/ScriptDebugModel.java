package org.alrania.integration.client.ui.script.debug;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.alrania.integration.client.ui.script.builder.ExpressionArea;
import org.alrania.integration.client.ui.script.builder.dataelement.ScriptDataElementsModel;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.script.ExpressionTranslator;
import org.alrania.integration.data.script.SourceDataElementContainer;
import org.alrania.integration.debug.client.DebugController;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.DebuggingException;
import org.alrania.integration.debug.client.DebuggingParameters;
import org.alrania.integration.debug.client.DebuggingParametersBuilder;
import org.alrania.integration.debug.client.DebuggingState;
import org.alrania.integration.debug.client.SessionRequester;
import org.alrania.integration.debug.client.TargetNode;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.client.event.DebugServiceEvent;
import org.alrania.integration.debug.client.event.DebugServiceListener;
import org.alrania.integration.debug.client.event.DebugSessionAdapter;
import org.alrania.integration.debug.client.event.DebugSessionEvent;
import org.alrania.integration.debug.client.event.DebugSessionListener;
import org.alrania.integration.debug.serverapi.ServerTestCallback;
import org.alrania.integration.debug.serverapi.ServerTestCallbackAdapter;
import org.alrania.integration.debug.serverapi.TestScriptProvider;
import org.alrania.system.Disposable;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

/**
 * Value model for the script debugger.
 */
public final class ScriptDebugModel extends AbstractPropertyBasedModel implements Disposable {
    /**
     * Property names under which changes of the matching values are published; listeners
     * registered by name must use these exact strings.
     */
    public static final String TEST_PROVIDER_ID = "testProviderId";
    public static final String DEBUG_MESSAGE = "debugMessage";
    public static final String IS_START_ENABLED = "isStartEnabled";
    public static final String DISABLE_BREAKPOINTS = "disableBreakpoints";
    public static final String LINE_NUMBER = "lineNumber";

    private final DebugService debugService;
    private final IntegrationEntityId debuggeeId;

    private DebugSession session;
    private ExpressionArea expressionArea;
    private ExpressionTranslator expressionTranslator;
    private final Property<String> testProviderId;
    private final Property<String> debugMessage;
    private final Property<Boolean> startEnabled;
    private final Property<Boolean> disableBreakpoints;
    private final Property<Integer> lineNumber;

    private final ScriptDataElementsModel dataElementsModel;

    private TargetNode targetNode;
    private ServerTestCallback callback;

    private final Listener listener;
    private final Object lock;

    private SourceDataElementContainer sourceDeContainer;

    /**
     * Constructor.
     *
     * @param debugService debugging service
     * @param debuggeeId the ID of the testee
     */
    public ScriptDebugModel(final DebugService debugService, final IntegrationEntityId debuggeeId) {
        this.debugService = debugService;
        this.debuggeeId = debuggeeId;
        dataElementsModel = new ScriptDataElementsModel();
        testProviderId = newProperty(TEST_PROVIDER_ID, null);
        debugMessage = newProperty(DEBUG_MESSAGE, "");
        // A no-op callback is installed up front so that getCallback never returns null.
        callback = new ServerTestCallbackAdapter() {};
        startEnabled = newProperty(IS_START_ENABLED, Boolean.FALSE);
        disableBreakpoints = newProperty(DISABLE_BREAKPOINTS, Boolean.FALSE);
        // -1 means no line is highlighted.
        lineNumber = newProperty(LINE_NUMBER, -1);
        // Starts as the EMPTY container, so the getter does not return null before a container is
        // set.
        sourceDeContainer = SourceDataElementContainer.EMPTY;
        // The listener is created here but not installed until setExpressionArea runs, because
        // installing it reads the area's document.
        listener = new Listener();
        lock = new Object();

        // Copies the breakpoint flag and provider ID from a session that is already running, but
        // does not record the session itself. That happens when the listener is installed.
        setInitialState();
    }

    @Override
    public void dispose() {
        listener.dispose();
    }

    /**
     * Returns the debugging service.
     *
     * @return debugging service.
     */
    public DebugService getDebugService() {
        return debugService;
    }

    /**
     * Returns the ID of the testee.
     *
     * @return testee ID.
     */
    public IntegrationEntityId getDebuggeeId() {
        return debuggeeId;
    }

    /**
     * Returns the data element model used while debugging the expression.
     *
     * @return data element model; never <code>null</code>.
     */
    public ScriptDataElementsModel getDataElementsModel() {
        return dataElementsModel;
    }

    /**
     * Indicates whether breakpoints are supported during script debugging.
     *
     * @return <code>true</code> if breakpoints are supported.
     *
     * @see DebugService#areBreakpointsSupported()
     */
    public boolean areBreakpointsSupported() {
        return debugService.areBreakpointsSupported();
    }

    /**
     * Sets the expression text area whose contents this model is observing. This method can be
     * invoked only once.
     *
     * @param area expression text area; cannot be <code>null</code>.
     *
     * @see #getExpressionToTest()
     */
    public void setExpressionArea(final ExpressionArea area) {
        // The state check comes first, so a second call fails even when its argument is null.
        Preconditions.checkState(expressionArea == null, "The ExpressionArea has already been set");
        Preconditions.checkNotNull(area, "area");

        expressionArea = area;

        listener.install();
    }

    /**
     * Sets the translator to be used to translate the expression text area's contents into the
     * script to be debugged.
     *
     * @param translator expression text translator; can be <code>null</code>, in which case the
     *            text is used as is.
     */
    public void setExpressionTranslator(final ExpressionTranslator translator) {
        this.expressionTranslator = translator;
    }

    /**
     * Returns the expression to be debugged.
     *
     * @return expression to be debugged.
     */
    public String getExpressionToTest() {
        Preconditions.checkState(expressionArea != null, "The expression area has not been set");

        final String text = expressionArea.getText();

        // With no translator, the raw display text is what gets tested.
        return expressionTranslator != null ? expressionTranslator.fromDisplay(text) : text;
    }

    public void resetDataElements() {
        dataElementsModel.resetDataElements();
    }

    /**
     * Sets the target node to be used when starting a new session. The debug message is cleared
     * if the path of the target node changes.
     *
     * @param node target node; can be <code>null</code>.
     */
    public void setTargetNode(final TargetNode node) {
        final String thisTargetNodePath = targetNodePath(node);
        final String prevTargetNodePath = targetNodePath(targetNode);

        // Objects.equal treats two null paths as equal. Switching between nodes with the same
        // path, or from null to null, keeps the current message.
        if (!Objects.equal(thisTargetNodePath, prevTargetNodePath)) {
            debugMessage.set("");
        }

        this.targetNode = node;
    }

    private static String targetNodePath(final TargetNode node) {
        return node == null ? null : node.getPath();
    }

    /**
     * Returns the ID of the provider of the current test session.
     *
     * @return provider ID, or <code>null</code> if there is no current test session.
     */
    public String getTestProviderId() {
        return testProviderId.get();
    }

    /**
     * Sets whether the "start test" action is enabled.
     *
     * @param enabled if <code>true</code>, the "start test" action is enabled
     */
    public void setStartTestEnabled(final boolean enabled) {
        startEnabled.set(enabled);
    }

    /**
     * Indicates whether the "start test" action is enabled.
     *
     * @return <code>true</code> if the "start test" action is enabled
     */
    public boolean isStartTestEnabled() {
        return startEnabled.get();
    }

    public boolean areSourceDataElementValuesEditable() {
        // editable only if there is no test session, or the session comes from the test script provider
        final String providerId = testProviderId.get();
        return providerId == null || providerId.equals(TestScriptProvider.ID);
    }

    public void setDisableBreakpoints(final boolean disableBreakpoints) {
        this.disableBreakpoints.set(disableBreakpoints);
    }

    public boolean getDisableBreakpoints() {
        return disableBreakpoints.get();
    }

    /**
     * Returns the current message on the debugger.
     *
     * @return debugger message; never <code>null</code>.
     */
    public String getDebugMessage() {
        return debugMessage.get();
    }

    /**
     * Sets the current message on the debugger.
     *
     * @param message debugger message; can be <code>null</code> (will be treated as empty).
     */
    public void setDebugMessage(final String message) {
        // A null message is stored as "" so that getDebugMessage never returns null.
        this.debugMessage.set(message != null ? message : "");
    }

    /**
     * Sets the current line to be highlighted as such in the expression text area.
     *
     * @param lineNumber line number, or -1 to remove the current line highlight
     */
    public void setLineNumber(final int lineNumber) {
        this.lineNumber.set(lineNumber);
    }

    /**
     * Returns the current line being highlighted in the expression text area. This value tracks
     * {@link #setLineNumber(int)}.
     *
     * @return line number, or -1 if there is no current line highlight
     */
    public int getLineNumber() {
        return lineNumber.get();
    }

    /**
     * Returns the test callback.
     *
     * @return test callback; never <code>null</code>.
     */
    public ServerTestCallback getCallback() {
        return callback;
    }

    /**
     * Sets the test callback.
     *
     * @param callback test callback; can be <code>null</code> to use a default callback.
     */
    public void setCallback(final ServerTestCallback callback) {
        // Null falls back to a fresh no-op callback, which keeps getCallback non-null.
        this.callback = callback != null ? callback : new ServerTestCallbackAdapter() {};
    }

    public SourceDataElementContainer getSourceDataElementContainer() {
        return sourceDeContainer;
    }

    public void setSourceDataElementContainer(final SourceDataElementContainer container) {
        // No null check here. Passing null makes getSourceDataElementContainer return null.
        this.sourceDeContainer = container;
    }

    /**
     * Starts a new debugging session with the specified parameters, and the current target node as
     * the target node. The {@code requester} will be notified about the state of the session request.
     *
     * @param testProviderId test provider ID
     * @param controller debugging controller
     * @param command debugging command
     * @param requester session requester
     *
     * @throws DebuggingException in case of error.
     */
    public void startNewSession(
            final String testProviderId,
            final DebugController controller,
            final String command,
            final SessionRequester requester)
            throws DebuggingException {
        // The requester is wrapped so that the new session is configured and recorded in this
        // model before the caller hears about it.
        debugService.startNewDebuggingSession(testProviderId, getDebuggeeId(), controller,
                new SessionRequester() {
                    @Override
                    public void requestDenied() {
                        requester.requestDenied();
                    }
                    @Override
                    public void newSessionStarted(final DebugSession session) {
                        // The target node is read when the session starts, not when this method is
                        // called. A later setTargetNode call before start still takes effect.
                        session.setTargetNode(targetNode);
                        session.setParams(createDebuggingParametersForSession(session, command));
                        // Recorded before the caller is notified, so the caller already sees the
                        // updated session and provider ID.
                        setSession(session);
                        requester.newSessionStarted(session);
                    }
        });
    }

    /**
     * Parameters reflect the settings at session start. Later data element edits are pushed into
     * the session by the data element listener.
     */
    private DebuggingParameters createDebuggingParametersForSession(
            final DebugSession session,
            final String command) {
        final DebuggingParametersBuilder paramsBuilder = new DebuggingParametersBuilder();

        paramsBuilder
                .setSessionId(session.getId())
                .setCommand(command)
                .setObserveBreakpoints(!disableBreakpoints.get())
                .setDataElements(dataElementsModel.getDataElements());

        return paramsBuilder.build();
    }

    /**
     * The session is replaced from debug service callbacks, so it is read under the same lock that
     * setSession takes.
     */
    private DebugSession getSession() {
        final DebugSession session;
        synchronized (lock) {
            session = this.session;
        }
        return session;
    }

    private void setSession(final DebugSession session) {
        // The session and its provider ID are changed together under the lock, so they are never
        // seen out of step.
        synchronized (lock) {
            this.session = session;

            updateTestProviderId(session);
        }
    }

    private void updateTestProviderId(final DebugSession session) {
        // With no session, the provider ID becomes null, which makes source data element values
        // editable again.
        final String testProviderId = (session != null ? session.getTestProviderId() : null);
        this.testProviderId.set(testProviderId);
    }

    private void setInitialState() {
        // Reads the current session and its parameters while holding the service's monitor.
        synchronized (debugService) {
            final DebugSession currentSession = debugService.getCurrentSession();
            if (currentSession != null) {
                // Inverted because the parameters record whether breakpoints are observed.
                setDisableBreakpoints(!currentSession.getParams().isObservingBreakpoints());
                updateTestProviderId(currentSession);
            }
        }
    }

    /**
     * The listener that keeps this model in sync with the debugging session. It watches the
     * {@linkplain #expressionArea expression} document, the debugging session start/end, the state
     * of the current session and the data elements model.
     */
    private final class Listener implements Disposable {

        private final DocumentListener docListener;
        private final DebugServiceListener debugSvcListener;
        private final DebugSessionListener debugSessionListener;
        private final PropertyChangeListener deListener;
        private DebuggingState debugState;

        public Listener() {
            docListener = new DocumentContentChangeListener() {
                @Override
                public void contentChanged(final DocumentEvent event) {
                    updateStartActionState();
                }
            };
            debugSessionListener = new DebugSessionAdapter() {
                @Override
                public void sessionStateChanged(final DebugSessionEvent event) {
                    // Holds the Listener monitor, which install and update also use, so the state
                    // write and the refresh run as one step.
                    synchronized (Listener.this) {
                        debugState = event.getState();
                        update();
                    }
                }
            };
            debugSvcListener = new DebugServiceListener() {
                @Override
                public void newDebugSessionStarted(final DebugServiceEvent event) {
                    final DebugSession session = event.getSession();
                    // The session is recorded before the state listener is attached, so state
                    // events always find it in the model.
                    setSession(session);
                    session.addListener(debugSessionListener);

                    // Starting is disabled for as long as a session is active.
                    setStartTestEnabled(false);
                }
                @Override
                public void debugSessionEnded(final DebugServiceEvent event) {
                    // When a session ends, the session is cleared, the line highlight is removed
                    // and the data elements model leaves test mode.
                    setSession(null);
                    setLineNumber(-1);
                    dataElementsModel.stopTest();
                }
            };
            deListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(final PropertyChangeEvent event) {
                    updateDebuggingParamsDataElements();
                }
                // Copies the existing parameters and replaces only the data elements. With no
                // session, this does nothing.
                private void updateDebuggingParamsDataElements() {
                    final DebugSession session = getSession();
                    if (session != null) {
                        final DebuggingParametersBuilder builder = new DebuggingParametersBuilder(session.getParams());
                        builder.setDataElements(dataElementsModel.getDataElements());
                        session.setParams(builder.build());
                    }
                }
            };
        }

        public synchronized void install() {
            // Takes the service's current state, so the first update reflects a session that is
            // already running.
            debugState = debugService.getState();
            final DebugSession currentSession = debugService.getCurrentSession();
            setSession(currentSession);
            if (currentSession != null) {
                currentSession.addListener(debugSessionListener);
            }
            // Syncs the model before the listeners are added. Later changes then arrive as events.
            update();
            expressionArea.getDocument().addDocumentListener(docListener);
            debugService.addListener(debugSvcListener);
            // Only reacts to the "allDataElements" property, not to other data element model
            // changes.
            dataElementsModel.addPropertyChangeListener("allDataElements", deListener);
        }

        @Override
        public void dispose() {
            // The area is null if setExpressionArea was never called, and then no document
            // listener was added.
            if (expressionArea != null) {
                expressionArea.getDocument().removeDocumentListener(docListener);
            }
            debugService.removeListener(debugSvcListener);
            dataElementsModel.removePropertyChangeListener("allDataElements", deListener);
        }

        private synchronized void update() {
            updateLineNumber();
            updateDebugMessage();
            updateStartActionState();
            updateDataElements();
        }

        private void updateDataElements() {
            final DebugSession session = getSession();
            if (session != null) {
                final TestResult result = session.getResult();
                if (result != null) {
                    dataElementsModel.setDataElementsReturnedFromServer(result.getDataElements());
                }
            }
        }

        private void updateLineNumber() {
            // The line highlight is kept only while paused. Every other state clears it.
            if (debugState != DebuggingState.PAUSED) {
                setLineNumber(-1);
            }
        }

        private void updateDebugMessage() {
            // The message is cleared only when execution resumes. Other states keep it.
            if (debugState == DebuggingState.RUNNING) {
                setDebugMessage("");
            }
        }

        private void updateStartActionState() {
            boolean startEnabled = false;

            if (expressionArea != null) {
                // Starting is allowed only when no run is in progress (IDLE or DONE) and the
                // expression is not empty. With no area set, it stays disabled.
                startEnabled =
                        (debugState == DebuggingState.IDLE || debugState == DebuggingState.DONE)
                        &&
                        (expressionArea.getDocument().getLength() > 0);
            }

            // Qualified because the local variable shadows the property field.
            ScriptDebugModel.this.startEnabled.set(startEnabled);
        }
    }
}
