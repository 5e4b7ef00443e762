/*
 * Handle to a running update check that can be canceled, or waited on with an interruptible wait.
 */
package org.alrania.application.update;

public interface CheckForUpdatesRequest {

	void cancel();

	void waitUntilDone() throws InterruptedException;
}
