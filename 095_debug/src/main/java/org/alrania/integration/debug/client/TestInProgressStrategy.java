package org.alrania.integration.debug.client;

import org.alrania.integration.data.entity.IntegrationEntityId;

/**
 * Defines how to handle a new test requested while a previous test is still
 * running.
 */
public interface TestInProgressStrategy
{
	/**
	 * A strategy that, when a test is already in progress, rejects the additional
	 * test requests by having handleNewTestRequest() throw the DebuggingException.
	 */
	public static final TestInProgressStrategy REJECT = new TestInProgressStrategy()
			{
				// Ignores every argument and never calls the requester. DebugService calls it
				// while holding its own lock.
				@Override
				public void handleNewTestRequest(DebugService debugService, String testProviderId, IntegrationEntityId debuggeeId, DebugController debugController, SessionRequester sessionRequester) throws DebuggingException
				{
					// This propagates out of startNewDebuggingSession. No session is created and
					// the requester is not notified.
					throw new DebuggingException(
							"Another test is already in progress. That test needs to be stopped " +
							"before a new test can be started.");
				}
			};
	
			
	/**
	 * Method that is run when a test is already in progress and a new test is requested. The
	 * call can either throw an exception or call the requester.newSessionStarted() method.
	 * 
	 * @param debugService the debug service
	 * @param newDebugController the controller for the new session
	 * @param requester the requester of the new session; when it is safe to start a new session,
	 *        call the requester.newSessionStarted() method. If the new session is not possible,
	 *        call the requester.requestDenied() method; or if an exception is to be propagated
	 *        back to the caller, then throw the DebuggingException.
	 */
	public void handleNewTestRequest(DebugService debugService, String testProviderId, IntegrationEntityId debuggeeId, DebugController newDebugController, SessionRequester requester) throws DebuggingException;
}
