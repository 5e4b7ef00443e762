/*
 * Toggles the project event logger on and off from a Ctrl+Shift+F1 global shortcut, posting an
 * application message after each change. install asks ApplicationUi for the keystroke and, if
 * granted, registers a new instance as the window's key dispatcher; that new instance, not the one
 * install runs on, holds the toggle state. Each dispatch flips isOn and then calls switchOn or
 * switchOff.
 */
package org.alrania.integration.client.ui.interchange;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowKeyDispatcher;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.ui.util.KeyUtils;

final class ProjectEventLogSwitch implements WindowKeyDispatcher, GlobalShortcut {

	private static final KeyStroke KEY_STROKE = KeyUtils.getCtrlShiftDown(KeyEvent.VK_F1);

	private final ProjectManager projectManager;

	/**
	 * Starts false, so the first key press switches logging on; the flag is this instance's own
	 * record and is never read back from the logger.
	 */
	private boolean isOn;

	public ProjectEventLogSwitch(ProjectManager projectManager) {
		this.projectManager = projectManager;
	}

	@Override
	public void install(ApplicationWindow window) {
		KeyStroke stroke = ApplicationUi.requestGlobalKeyStroke(KEY_STROKE, ProjectEventLogSwitch.class);
		// A null result means the keystroke was not granted to this class, and then no dispatcher
		// is added.
		if (stroke != null) {
			window.addGlobalKeyDispatcher(stroke, new ProjectEventLogSwitch(projectManager));
		}
	}

	@Override
	public boolean dispatch(KeyEvent event, ApplicationWindow window) {
		isOn = !isOn;
		if (isOn) {
			switchOn(window);
		} else {
			switchOff(window);
		}
		// Returns true on every press, whichever way the toggle went.
		return true;
	}

	private void switchOn(ApplicationWindow window) {
		projectManager.getProjectEventLogger().switchOn();
		postMessage(PackageResources.ProjectEventLogSwitch.ON, window);
	}

	private void switchOff(ApplicationWindow window) {
		projectManager.getProjectEventLogger().switchOff();
		postMessage(PackageResources.ProjectEventLogSwitch.OFF, window);
	}

	@Override
	public String getId() {
		return getClass().getName();
	}

	private void postMessage(String message, ApplicationWindow window) {
		window.postApplicationMessageEvent(new ApplicationMessageEvent(this, message));
	}

}
