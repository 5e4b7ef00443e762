/*
 * Receives notifications when a history gains or loses a single result, or is rebuilt entirely.
 */
package org.alrania.integration.data.test;

public interface TestResultHistoryListener {

	public void onResultAdded(final TestResult result);
	public void onResultRemoved(final TestResult result);
	public void onHistoryRebuilt();
}
