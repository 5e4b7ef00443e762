/*
 * Keeps one project content viewer in the west window section and swaps it when the viewer-type
 * preference changes. install stores the view, gives the factory the view's popup menu manager,
 * and builds the viewer for the current preference. It then starts listening to that preference
 * and registers a hot key that reaches whichever viewer is current. On a change, a wait lock is
 * taken and a TypeSwitcher is queued on the EDT. The TypeSwitcher removes and uninstalls the old
 * viewer, builds the new one, replays the open project and the last process filter, and adds its
 * content to the section. Most public methods delegate to currentViewer, so they assume install
 * has run.
 */
package org.alrania.integration.client.ui.interchange.content;

import com.google.common.base.Supplier;

import java.awt.EventQueue;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.prefs.Preference;
import org.alrania.application.prefs.PreferenceListener;
import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.application.ui.window.AddContentCallback;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.WindowElementResource;
import org.alrania.application.ui.window.WindowElementStateSpan;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.integration.client.ui.interchange.HotKeyActivator;
import org.alrania.integration.client.ui.interchange.InterchangeView;
import org.alrania.integration.client.ui.interchange.component.tree.MultiTreeContentViewer;
import org.alrania.integration.client.ui.interchange.component.tree.SingleTreeContentViewer;
import org.alrania.integration.data.entity.ProcessFilter;
import org.alrania.integration.data.entity.ProcessFilterProvider;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.wait.WaitLock;

public final class DefaultProjectContentViewerManager implements ProjectContentViewerManager {
	
	/**
	 * Both fields are captured once in the constructor; TypeSwitcher fetches the west section
	 * again instead of using windowSection.
	 */
	private final ApplicationWindow appWin;
	private final WindowSection windowSection;
	
	/**
	 * Set only by install, and read by ViewActivationListener and TypeSwitcher.
	 */
	private InterchangeView view;
	
	private final ProjectContentViewerFactory factory;
	
	/**
	 * At most one of these two is non-null at a time: createNewViewer sets the one matching the
	 * type, and uninstallCurrentViewer clears both.
	 */
	private SingleTreeContentViewer singleTreeViewer;
	private MultiTreeContentViewer multiTreeViewer;
	
	/**
	 * Null until install; switchType returns early while it is null.
	 */
	private ProjectContentViewer currentViewer;
	/**
	 * The preference value the current viewer was built for; the preference listener compares
	 * against it rather than against the old preference value.
	 */
	private ProjectContentViewerType type;
	
	/**
	 * Last filter received from the provider, kept so a replacement viewer can be given it; null
	 * until the first filter arrives.
	 */
	private ProcessFilter processFilter;
	
	private TypePreferenceListener typePreferenceListener;
	
	/**
	 * Only captures collaborators; no viewer exists until install is called.
	 */
	public DefaultProjectContentViewerManager(ApplicationWindow appWin, ProjectContentViewerFactory factory) {
		this.appWin = appWin;
		windowSection = appWin.getWindowSection(ApplicationWindow.WEST);
		this.factory = factory;
	}
	
	public void install(InterchangeView view) {
		this.view = view;
		
		factory.setPopupMenuManager(view.getPopupMenuManager());
		
		currentViewer = createNewViewer();
		
		typePreferenceListener = new TypePreferenceListener();
		ProjectContentViewerPreference.INSTANCE.addListener(typePreferenceListener);
		
		installHotKeyActivator();
	}
	
	/**
	 * Reads the preference into type, asks the factory for the matching viewer, and stores it in
	 * the field for that kind. The viewer then gets a ViewActivationListener and is installed
	 * before being returned. The local variable holds either kind despite its name. Any enum value
	 * other than the two handled ones throws.
	 */
	private ProjectContentViewer createNewViewer() {
		ApplicationUiUtils.logIfNotOnEDT(getClass(), "createNewViewer");
		
		type = ProjectContentViewerPreference.get();
		
		ProjectContentViewer multiTreeViewer;
		switch (type) {
		case MULTI_TREE:
			// These asserts hold on a switch only because uninstallCurrentViewer nulls both fields
			// before this runs.
			assert this.multiTreeViewer == null : "The multi-tree viewer has already been created";
			this.multiTreeViewer = factory.newEmptyMultiTree(windowSection);
			multiTreeViewer = this.multiTreeViewer;
			break;
		case TREE:
			assert singleTreeViewer == null : "The single-tree viewer has already been created";
			singleTreeViewer = createSingleTreeViewer();
			multiTreeViewer = singleTreeViewer;
			break;
		default:
			throw new RuntimeException("Unexpected content viewer type: " + type);
		}
		multiTreeViewer.addResource(new ViewActivationListener());
		multiTreeViewer.install();
		return multiTreeViewer;
	}
	
	/**
	 * Only the single-tree viewer is registered as an active object provider; dispose and
	 * uninstallCurrentViewer unregister it.
	 */
	private SingleTreeContentViewer createSingleTreeViewer() {
		assert singleTreeViewer == null : "The single-tree viewer has already been created";
		
		SingleTreeContentViewer viewer = factory.newEmptyTree(windowSection);
		appWin.getActiveObjectService().addActiveObjectProvider(viewer);
		return viewer;
	}
	
	/**
	 * The supplier reads currentViewer on each call, so the hot key follows later type switches.
	 */
	private void installHotKeyActivator() {
		HotKeyActivator.install(appWin, new Supplier<ProjectContentViewer>() {
			public ProjectContentViewer get() {
				return currentViewer;
			}
		});
	}
	
	public void giveFocusToFilterField() {
		currentViewer.giveFocusToFilterField();
	}
	
	/**
	 * Each filter is applied to the viewer current at that moment and remembered, so
	 * installProcessFilter can reapply it after a switch.
	 */
	public void setProcessFilterProvider(ProcessFilterProvider provider) {
		provider.addMonitor(new Receiver<ProcessFilter>() {
			public void handle(ProcessFilter filter) {
				currentViewer.setProcessFilter(filter);
				processFilter = filter;
			}
		});
	}
	
	public ProjectContentViewer getViewer() {
		return currentViewer;
	}
	
	public WindowSectionContent getWindowContent() {
		return currentViewer.getWindowContent();
	}
	
	public void newProjectOpened(IntegrationProject project) {
		currentViewer.newProjectOpened(project);
	}
	
	public void projectClosed() {
		currentViewer.projectClosed();
	}
	
	/**
	 * The listener field is nulled after removal, so a second dispose call skips that step.
	 */
	public void dispose() {
		if (typePreferenceListener != null) {
			ProjectContentViewerPreference.INSTANCE.removeListener(typePreferenceListener);
			typePreferenceListener = null;
		}
		if (singleTreeViewer != null) {
			appWin.getActiveObjectService().removeActiveObjectProvider(singleTreeViewer);
		}
	}
	
	/**
	 * Has a WHEN_ACTIVE life span; its create and dispose calls set the view's active flag to true
	 * and false.
	 */
	private class ViewActivationListener implements WindowElementResource {
		
		public WindowElementStateSpan getLifeSpan() {
			return WindowElementStateSpan.WHEN_ACTIVE;
		}
		
		public void create(WindowElement element) {
			view.setActive(true);
		}
		
		public void dispose(WindowElement element) {
			view.setActive(false);
		}
	}
	
	private class TypePreferenceListener implements PreferenceListener<ProjectContentViewerType> {
		
		public void valueChanged(Preference<ProjectContentViewerType> preference,
				ProjectContentViewerType oldType,
				ProjectContentViewerType newType)
		{
			// Compares with the type actually shown, so a change back to that type does nothing.
			if (newType != type) {
				switchType(newType);
			}
		}
		
		private void switchType(ProjectContentViewerType type) {
			assert type != DefaultProjectContentViewerManager.this.type;
			
			if (currentViewer == null) {
				// nothing to do before a viewer has been installed
				return;
			}
			
			// The wait lock is handed to the TypeSwitcher, which owns its release. invokeLater
			// defers the switch until after the current event, including this notification,
			// finishes.
			WaitLock lock = appWin.startWait();
			EventQueue.invokeLater(new TypeSwitcher(lock));
		}
	}
	
	/**
	 * Every path out of a switch releases the lock: handleError on an exception, otherwise one of
	 * the three AddContentCallback methods.
	 */
	private class TypeSwitcher implements Runnable, AddContentCallback {
		
		private final WaitLock waitLock;
		
		public TypeSwitcher(WaitLock waitLock) {
			this.waitLock = waitLock;
		}
		
		public void run() {
			try {
				switchToNewContentViewer();
			} catch (Exception e) {
				handleError(e);
			}
		}
		
		private void switchToNewContentViewer() {
			WindowSection windowSection = appWin.getWindowSection(ApplicationWindow.WEST);
			// The old viewer must be gone first so that the asserts in the outer createNewViewer
			// see both viewer fields null.
			uninstallCurrentViewer(windowSection);
			
			currentViewer = createNewViewer();
			
			// the wait lock is released by the AddContentCallback methods
			windowSection.addContent(currentViewer.getWindowContent(), this);
		}
		
		/**
		 * Wraps the outer createNewViewer so the new viewer also learns of a project already open
		 * in the view.
		 */
		private ProjectContentViewer createNewViewer() {
			final ProjectContentViewer viewer = DefaultProjectContentViewerManager.this.createNewViewer();
			if (view.getProject() != null) {
				viewer.newProjectOpened(view.getProject());
			}
			installProcessFilter(viewer);
			return viewer;
		}
		
		/**
		 * Runs in a later EDT event and reads processFilter at that time, so a filter that arrives
		 * in between is the one applied.
		 */
		private void installProcessFilter(final ProjectContentViewer viewer) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					if (processFilter != null) {
						viewer.setProcessFilter(processFilter);
					}
				}
			});
		}
		
		/**
		 * Order: remove the content from the section, uninstall the viewer, unregister any
		 * single-tree provider, then clear both kind fields.
		 */
		private void uninstallCurrentViewer(WindowSection section) {
			section.removeContent(currentViewer.getWindowContent());
			
			currentViewer.uninstall();
			
			if (singleTreeViewer != null) {
				appWin.getActiveObjectService().removeActiveObjectProvider(singleTreeViewer);
			}
			singleTreeViewer = null;
			multiTreeViewer = null;
		}
		
		private void handleError(Exception e) {
			// Released before logging, so the wait ends even if logging fails.
			waitLock.release();
			ErrorLog.attention(DefaultProjectContentViewerManager.class,
					"An unexpected error occurred while switching the project content viewer.",
					e);
		}
		
		public void cancelled() {
			waitLock.release();
		}
		
		public void contentAdded(WindowSection section, WindowSectionContent content) {
			waitLock.release();
		}
		
		public void failed(Exception e) {
			waitLock.release();
		}
	}
}
