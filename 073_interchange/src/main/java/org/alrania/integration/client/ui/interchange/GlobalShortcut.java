/*
 * Something that can register itself with an application window as a window-wide keyboard
 * shortcut.
 */
package org.alrania.integration.client.ui.interchange;

import org.alrania.application.ui.window.ApplicationWindow;

public interface GlobalShortcut {
	void install(ApplicationWindow win);
}
