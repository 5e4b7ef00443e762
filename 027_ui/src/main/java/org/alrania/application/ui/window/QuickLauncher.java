package org.alrania.application.ui.window;

import org.alrania.ui.UiProvider;

/**
 * A launcher shown in the quick launch panel.
 * 
 * @see QuickLaunchAndIndicatorPanel
 */
public interface QuickLauncher extends UiProvider {

	/**
	 * Constructs and displays the quick launcher.
	 */
	void publish();

	/**
	 * Removes the quick launch panel from display.
	 */
	void hide();
}
