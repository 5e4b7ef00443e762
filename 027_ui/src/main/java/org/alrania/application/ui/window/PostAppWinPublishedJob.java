package org.alrania.application.ui.window;

/**
 * A job that is run with the application window once it has been published.
 */
public interface PostAppWinPublishedJob {

	/**
	 * Called with the application window after it has been published.
	 */
	void run(ApplicationWindow appWin);
}
