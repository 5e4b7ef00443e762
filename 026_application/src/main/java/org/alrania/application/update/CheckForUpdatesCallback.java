/*
 * Receives the outcome of an update check as one of four cases: up to date, later version found,
 * error, or canceled.
 */
package org.alrania.application.update;

public interface CheckForUpdatesCallback {

	void isUpToDate();

	void laterVersionFound(LatestVersion latestVersion);

	void resultNotAvailable(UpdateServiceException e);

	void requestCanceled();
}
