package org.alrania.integration.debug.client;

import java.util.Collection;

import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.debug.client.de.DataElement;

/**
 * Interface used to collect the data required to build the test display,
 * collected either during a test paused by a breakpoint or at the end
 * of a test.
 * <p>
 * This object can be either incomplete or even uninitialized if not retrieved when
 * DebugSession is {@link DebuggingState#PAUSED} or {@link DebuggingState#DONE}.
 * <p>
 * Since the returned value is frozen in time, it is unsafe to keep the
 * results around and request it again. A new result should always be requested
 * since the {@link TestResult#getSession()} returned may no longer reflect the 
 * state of the debugger.
 */
public interface TestResult
{
	/**
	 * @return The session which results this object is gathering. This can
	 * be used to request parameters and eventually change status to resume
	 * the debugging process.
	 * <p>
	 * Note: the session could be stopped or getParams() would return an 
	 * outdated DebuggingParameters.
	 */
	public DebugSession getSession();

	/**
	 * @return The ID of the debug entity given when the test was started.
	 * This may not be the ID used to run the test since e.g., breaking on an 
	 * input field of a map will test the entire transformation in which the 
	 * input field is located, yet display the information as if only that 
	 * input field was being tested.
	 * <p>
	 * If more than one ID is used between different objects (e.g., data to be 
	 * displayed and data sent to and received from the server) use the one
	 * that makes sense in a given context.
	 */
	public IntegrationEntityId getDebuggeeId();

	/**
	 * @return The ID of the entity that should be displayed by the given 
	 * {@link TestResult}, or <code>null</code> if unknown.
	 */
	public IntegrationEntityId getIdOfEntityToDisplay();
	
	/**
	 * getResult, getWarnings and getErrors are meant to be read only when this returns true.
	 */
	public boolean isDone();
	
	/**
	 * @return All of the values in the debugger at the time the result gathered them.
	 */
	public Collection<DataElement> getDataElements();

	/**
	 * @return Location of the debugger at the time the result gathered them.
	 */
	public BreakLocation getCurrentLocation();
	
	/**
	 * @return An array containing the location at the current line, the location
	 * of the operation that invoked this part of the code, and so on. Return <code>null</code>
	 * if the call stack is not ready.
	 */
	public BreakLocation[] getCallStack();
	
	/**
	 * Important: this should only be available when {@link #isDone()} returns 
	 * <code>true</code>.
	 * @return The result of the entire test or <code>null</code> if unknown.
	 */
	public String getResult();
	
	/**
	 * Important: this should only be available when {@link #isDone()} returns 
	 * <code>true</code>.
	 * @return The warnings recorded during the test or <code>null</code> if 
	 * none were found.
	 */
	public String getWarnings();
	
	/**
	 * Important: this should only be available when {@link #isDone()} returns 
	 * <code>true</code>.
	 * @return The errors recorded during the test or <code>null</code> if 
	 * none were found.
	 */
	public String getErrors();
}
