package org.alrania.integration.debug.client;

/**
 * DebugSessionImpl moves IDLE to RUNNING, RUNNING and PAUSED both ways, and RUNNING or PAUSED to
 * DONE. Declaration order is not lifecycle order.
 */
public enum DebuggingState
{
	/**
	 * Initial state of a debugger session. No information can be 
	 * retrieved outside of a pause or a run as internal transformations 
	 * may be occurring while in this state.
	 */
	IDLE,
	
	/**
	 * A breakpoint hit and the session is currently paused. No calls to the
	 * client will programmatically occur at this state but requests for 
	 * information may be regularly called depending on how frequently the user
	 * refreshes the panels.
	 */
	PAUSED,
	
	/**
	 * Standard state between breakpoints. Information observed by the 
	 * debugger will be changing rapidly in this state.
	 */
	RUNNING,
	
	/**
	 * The test is done.
	 */
	DONE
}
