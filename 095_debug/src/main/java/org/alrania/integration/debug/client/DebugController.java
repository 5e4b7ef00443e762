package org.alrania.integration.debug.client;

/**
 * Interface to be implemented by those who wish to
 * be able to control a debugging session when the 
 * client enters a pause state.
 * <p>
 * Important: since this will be run in the process thread
 * it shouldn't perform any long operation or it will block
 * the standard transformation from running.
 */
public interface DebugController
{
	/**
	 * DefaultDebugController copies params and replaces only the command, with "continue" or
	 * "step".
	 */
	public void resume(DebuggingParameters params);
	public void step(DebuggingParameters params);
	public void pause();

	public void stop();
	/**
	 * Blocks the caller until the stop request has finished.
	 */
	public void stopAndWait() throws InterruptedException;
}
