package org.alrania.application.ui.window;

/**
 * Does nothing. Can be used to specifically disable this capability when supported by
 * default.
 */
public final class NoFullScreenSupport implements FullScreenSupport {

	/**
	 * Leaves the window without full screen capabilities, even where the platform supports them.
	 */
	@Override
	public void installFullScreenCapabilities(ApplicationWindow appWin) {
		// do nothing
	}
}
