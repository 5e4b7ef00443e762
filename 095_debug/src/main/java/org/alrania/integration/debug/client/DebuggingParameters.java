package org.alrania.integration.debug.client;

import org.alrania.integration.debug.client.de.DataElement;
import org.alrania.util.id.KongaGuid;

/**
 * Instances come from DebuggingParametersBuilder.build(). Its getters return new arrays on each
 * call.
 */
public interface DebuggingParameters
{
	/**
	 * @return the ID of the session using this parameters. This can be used
	 * to ensure the parameters correspond to the current session and not
	 * have been edited by a previous session that could have ended before
	 * this parameters object was needed.
	 */
	public KongaGuid getSessionId();

	/**
	 * @return the command to execute when the client is paused.
	 */
	public String getCommand();
	
	/**
	 * @return the data elements to use as source and target elements.
	 */
	public DataElement[] getDataElements();

	/**
	 * @return only the data elements of global scope.
	 * <p>
	 * This data elements can be used as default elements or if the command specifies
	 * the key to use.
	 */
	public DataElement[] getGlobalDataElements();
	
	

	/**
	 * @return the breakpoints to observe during the test.
	 */
	public Breakpoint[] getBreakpoints();

	/**
	 * @return <code>true</code> if breakpoints should be observed.
	 */
	public boolean isObservingBreakpoints();

	/**
	 * @return <code>true</code> if the client should stop on warnings.
	 */
	public boolean isBreakingOnWarnings();

	/**
	 * @return <code>true</code> if the client should stop on errors.
	 */
	public boolean isBreakingOnErrors();
}
