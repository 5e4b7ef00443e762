/*
 * Decides whether the application may exit while a download is running; CANCEL_DOWNLOAD returns
 * true in every case.
 */
package org.alrania.application.update;

public interface ExitWhileDownloadingHandler {

	ExitWhileDownloadingHandler CANCEL_DOWNLOAD = new ExitWhileDownloadingHandler() {
		@Override
		public boolean isExitAllowed() {
			return true;
		}
	};

	boolean isExitAllowed();
}
