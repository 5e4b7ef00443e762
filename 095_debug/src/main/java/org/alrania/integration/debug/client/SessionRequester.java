package org.alrania.integration.debug.client;

/**
 * Used as an argument to the {@link DebugService#startNewDebuggingSession} method to
 * request that a new debugging session be created. See {@link TestInProgressStrategy} 
 * for more details.
 */
public interface SessionRequester
{
	/**
	 * Called from the {@link DebugService} method {@link DebugService#startNewDebuggingSession}
	 * if a new session was created.
	 */
	public void newSessionStarted(DebugSession newSession);
	
	
	/**
	 * Called when the session could not be created because of a test in progress
	 * and the test in progress strategy denies the additional test.
	 */
	public void requestDenied();
}
