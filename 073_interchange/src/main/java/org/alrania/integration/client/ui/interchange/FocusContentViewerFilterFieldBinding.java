/*
 * Global shortcut that moves keyboard focus to the project content viewer's filter field when
 * Ctrl+Shift+F is pressed in the application window.
 */
package org.alrania.integration.client.ui.interchange;

import java.awt.event.KeyEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowKeyDispatcher;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewerManager;
import org.alrania.ui.util.KeyUtils;

final class FocusContentViewerFilterFieldBinding implements WindowKeyDispatcher, GlobalShortcut {

	private final ProjectContentViewerManager viewer;

	public FocusContentViewerFilterFieldBinding(ProjectContentViewerManager viewer) {
		this.viewer = viewer;
	}

	@Override
	public void install(ApplicationWindow win) {
		// Registers this object as the window-wide dispatcher for Ctrl+Shift+F.
		win.addGlobalKeyDispatcher(KeyUtils.getCtrlShiftDown(KeyEvent.VK_F), this);
	}

	@Override
	public boolean dispatch(KeyEvent ev, ApplicationWindow win) {
		viewer.giveFocusToFilterField();
		return true;
	}

	@Override
	public String getId() {
		// The identifier is this class's fully qualified name.
		return getClass().getName();
	}
}
