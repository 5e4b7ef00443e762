/*
 * Runs the administration view. On display preparation it puts a control panel into the window's
 * west section and registers an exit listener. On activation it sets the title appendix and brings
 * that panel forward. Editors opened through the view go into the administration group, and both
 * removal and application exit first ask that group's editors to close. setActive,
 * prepareForDisplay, allowsRemoval, prepareForRemoval and the exit check share one lock, so they
 * do not interleave with each other.
 */
package org.alrania.integration.client.ui.admin;

import javax.swing.Action;

import org.alrania.application.Application;
import org.alrania.application.ExitListener;
import org.alrania.application.ui.view.DefaultEditorViewBase;
import org.alrania.application.ui.window.AddContentWaitIndicator;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.ui.admin.component.controlpanel.ControlPanel;
import org.alrania.integration.client.ui.admin.component.controlpanel.ControlPanelFactory;

public final class AdministrationView extends DefaultEditorViewBase {

	public static final String VIEW_ID = "administration";

	/**
	 * The inner exit listener also holds this lock, so an exit check cannot run in the middle of
	 * activation, display preparation or removal.
	 */
	private final Object lock = new Object();
	private final ExitListener exitListener = new ExitListenerImpl();
	private final ControlPanel controlPanel;

	public AdministrationView(ApplicationWindow window, Iterable<Action> consoleActions, Iterable<Action> otherActions) {
		super(window);

		ControlPanelFactory factory = new ControlPanelFactory(this, consoleActions, otherActions);
		controlPanel = factory.createPanel();
	}

	@Override
	public String getID() {
		return VIEW_ID;
	}

	/**
	 * Does nothing when the state is unchanged. Deactivating only passes the flag to the base
	 * class; the title appendix and west section change only on activation.
	 */
	public void setActive(boolean active) {
		synchronized (lock) {
			if (active != isActive()) {
				super.setActive(active);

				if (active) {
					getWindow().setTitleAppendix(PackageResources.TITLE_APPENDIX);
					WindowSection west = getWindow().getWindowSection(ApplicationWindow.WEST);
					west.setActiveContent(controlPanel);
				}
			}
		}
	}

	/**
	 * Attaches the panel to the west section that setActive later brings forward, and always
	 * reports success. The exit listener added here is taken off again in prepareForRemoval.
	 */
	public boolean prepareForDisplay() {
		synchronized (lock) {
			initializeControlPanel();
			Application.addExitListener(exitListener);
		}
		return true;
	}

	/**
	 * The panel is told its section before it is added, so getWindowSection already returns it by
	 * the time the section holds the panel.
	 */
	private void initializeControlPanel() {
		WindowSection leftSection = getWindow().getWindowSection(ApplicationWindow.WEST);
		controlPanel.setWindowSection(leftSection);
		leftSection.addContent(controlPanel, new AddContentWaitIndicator(getWindow()));
	}

	public void displayEditor(Editor editor) {
		getEditorService().openEditor(editor, AdminViewPageGroup.GROUP);
	}

	/**
	 * Closing the administration group's editors is the test, so the view is kept whenever those
	 * editors do not all close.
	 */
	public boolean allowsRemoval() {
		synchronized (lock) {
			boolean allow = closeAllPages();
			return allow;
		}
	}

	public void prepareForRemoval() {
		synchronized (lock) {
			Application.removeExitListener(exitListener);
		}
	}

	private boolean closeAllPages() {
		return getEditorService().closeEditors(AdminViewPageGroup.GROUP);
	}

	/**
	 * Lets the application exit only when the administration group's editors close. It has no exit
	 * work of its own.
	 */
	private class ExitListenerImpl implements ExitListener {
		public boolean isExitAllowed() {
			synchronized (lock) {
				return closeAllPages();
			}
		}

		public void performExitWork() {
		}
	};
}
