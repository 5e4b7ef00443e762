package org.alrania.integration.debug.client;

import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.debug.client.event.DebugSessionListener;
import org.alrania.util.id.KongaGuid;

/**
 * A debugging session represents all tests running from pressing the "Begin" 
 * button until either the debugging finishes or the debugging is aborted 
 * during execution.
 * <p>
 * A debugging session could execute a single test, if "Begin" is clicked for
 * a given map, or execute several tests, if "Begin" is clicked for a global
 * service.
 * <p>
 * A {@link DebugSession} has the following states:
 * <ul>
 *   <li>{@link DebuggingState#IDLE}: the debugging session is in a transitional state and
 *      it cannot be altered. Since the debugging session usually only exists while the
 *      test is running, if the test hasn't started yet no method will return valid data.</li>
 *   <li>{@link DebuggingState#RUNNING}: the debugging session is running and other debugging
 *      operation like step over are disabled since only the debugger can determine when the
 *      next line of code will execute.<br>
 *      Parameters may be set at any moment.</li>
 *   <li>{@link DebuggingState#PAUSED}: the debugging session is paused and all information
 *      for this step is readable. However since the debugger won't execute instructions
 *      at this point it cannot be altered either.<br>
 *      Parameters may be set at any moment.</li>
 *   <li>{@link DebuggingState#DONE}: the test has terminated and the session will no longer 
 *      be available. At the exception of {@link #getResult()} the methods of the session
 *      may return <code>null</code> since no useful data can be returned anymore.</li>
 * </ul>
 */
public interface DebugSession
{
	/**
	 * @return Unique ID identifying this session.
	 */
	public KongaGuid getId();
	
	/**
	 * @return ID of provider used to accomplish this test.
	 */
	public String getTestProviderId();
	
	/**
	 * In {@link DebuggingState#RUNNING}, parameters can be set at any time. 
	 * Parameters are ignored in {@link DebuggingState#IDLE} and {@link DebuggingState#DONE}.
	 * @return The current parameters to use for the testing. Implementation
	 * must be thread safe as multiple calls might occur simultaneously.
	 */
	public DebuggingParameters getParams();

	/**
	 * Sets the parameters to use for the debugging session. The parameters
	 * will be used next time the flow restarts either in the current step 
	 * (if paused) or the next step (if running).<br>
	 * Parameters are ignored in {@link DebuggingState#IDLE} and {@link DebuggingState#DONE}.
	 * @param params any non-null parameter object. This must represent a
	 *        snapshot since it is only retrieved once.
	 */
	public void setParams(DebuggingParameters params);
	
	/**
	 * @return ID of Integration Entity used for testing.
	 */
	public IntegrationEntityId getDebuggeeId();
	
	
	/**
	 * @return The error and break controller implementation
	 */
	public DebugController getController();
	
	
	/**
	 * Assigns the node located at the current execution location. This node
	 * will then be executed prior to quitting.
	 * <p>
	 * Reserved for internal use. The method is unspecified if outside of 
	 * {@link DebuggingState#RUNNING}.
	 * @param targetNode location
	 */
	public void setTargetNode(TargetNode targetNode);
	
	/**
	 * Returns the target node that has been assigned to this debug session.
	 * See {@link #setTargetNode(TargetNode)}.
	 * @return location or <code>null</code> if unassigned
	 */
	public TargetNode getTargetNode();
	

	/**
	 * Assigns the data chunk GUID from which to load the source data used to 
	 * execute the test during debugging.
	 * 
	 * <p>
	 * Source data may be typically set when the debugging is initiated,
	 * but also while the debugging is paused (for example if the incoming 
	 * source data needs to be modified during the test).</p>
	 * 
	 * @param sourceDataGuid GUID of the data chunk to load. Using 
	 *        <code>null</code> means no source data will be available. 
	 */
	public void setSourceDataGuid(KongaGuid sourceDataGuid);
	
	/**
	 * Returns the data chunk GUID used to execute the test during debugging.
	 * See {@link #setSourceDataGuid(KongaGuid)} for more info.
	 * 
	 * @return GUID of the data chunk to load or <code>null</code> if none
	 */
	public KongaGuid getSourceDataGuid();


	/**
	 * @return the object collecting the data required to build the test display,
	 * collected either during a test paused by a breakpoint or at the end of a 
	 * test.
	 * <p>
	 * This will not be returned during the test.
	 */
	public TestResult getResult();
	
	/**
	 * @return The current state of the debugging session.
	 */
	public DebuggingState getState();


	/**
	 * This method is typically called by DebugController when the 
	 * session hit a breakpoint.
	 * @param result the data collected at the breakpoint
	 */
	public void paused(TestResult result);

	/**
	 * This method is typically called by DebugController right after "Continue!" 
	 * was clicked and the session leaves {@link DebuggingState#PAUSED}.
	 * <p>
	 * If the state is not {@link DebuggingState#PAUSED} when this method is called,
	 * the method returns immediately and has no effect on the session.
	 */
	public void resumed();

	/**
	 * This method is typically called by DebugController when "Stop This
	 * Session" or "Stop All Sessions" is clicked.
	 * <p>
	 * Since the session is likely to have stopped before this method is invoked,
	 * no information on the current breakpoint will be returned with this method.
	 * Also, since the session will be done, {@link DebuggingState#DONE} will be
	 * fired.
	 */
	public void aborted();

	/**
	 * Marks the session as completed through successful communication with the server, 
	 * and the completion of the test execution. <code>result</code> will be
	 * the session's result unless {@link #aborted()} has already been called.
	 * <p>
	 * Also, since the session will be done, {@link DebuggingState#DONE} will be
	 * fired.
	 */
	public void completed(TestResult result);
	
	/**
	 * @return <code>true</code> if the current Test is an isolated test: it only runs the selected component
	 * instead of running a global service and stops afterwards.
	 */
	public boolean isIsolatedTest();
	

	/**
	 * DebugSessionImpl fires events outside its lock and drops every listener once the session
	 * reaches DONE. A listener added after that never hears anything.
	 */
	public void addListener(DebugSessionListener listener);
	
	/**
	 * Removing a listener while events are being delivered is allowed. The ongoing delivery may
	 * still reach it.
	 */
	public void removeListener(DebugSessionListener listener);
}
