/*
 * Receives progress and the final outcome of a download; percent is -1 when the total size is
 * unknown.
 */
package org.alrania.application.update;

public interface DownloadNewVersionCallback {

	void progressUpdate(int percent, String message);

	void downloadComplete();

	void downloadCanceled();

	void downloadFailed(Exception e);
}
