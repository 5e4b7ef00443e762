/*
 * Key dispatcher that selects the root of the project content viewer when the viewer's activator
 * keystroke is pressed. install asks ApplicationUi for the global keystroke bound to
 * ProjectContentViewer.ACTIVATOR_KEY and registers a dispatcher only if one is granted. The viewer
 * is fetched from the supplier on every key press, so it follows whichever viewer the supplier
 * returns at that moment.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.base.Supplier;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowKeyDispatcher;
import org.alrania.integration.client.ui.interchange.content.DefaultProjectContentViewerManager;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewer;

/**
 * A key dispatcher that selects the root of the {@link ProjectContentViewer} when its activator key is pressed.
 */
public final class HotKeyActivator implements WindowKeyDispatcher {

	private final Supplier<? extends ProjectContentViewer> viewer;

	public static void install(ApplicationWindow win, Supplier<? extends ProjectContentViewer> viewer) {
		KeyStroke stroke = ApplicationUi.requestGlobalKeyStroke(ProjectContentViewer.ACTIVATOR_KEY, HotKeyActivator.class);
		// A null keystroke means no key was granted, so nothing is installed and no error is
		// raised.
		if (stroke != null) {
			win.addGlobalKeyDispatcher(stroke, new HotKeyActivator(viewer));
		}
	}

	private HotKeyActivator(Supplier<? extends ProjectContentViewer> viewer) {
		this.viewer = viewer;
	}

	@Override
	public boolean dispatch(KeyEvent ev, ApplicationWindow win) {
		viewer.get().selectRoot();
		return true;
	}

	@Override
	public String getId() {
		// Returns the class name of DefaultProjectContentViewerManager, not of this class.
		return DefaultProjectContentViewerManager.class.getName();
	}
}
