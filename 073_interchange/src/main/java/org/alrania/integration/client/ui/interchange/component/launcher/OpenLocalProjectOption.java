/*
 * A launch option that opens an existing project picked in a project browser that lists recent
 * projects. An open request from the browser records the location and asks for a launch. The
 * launcher then calls `getProject` on a worker thread, which loads that location through
 * `IntegrationProjectFactory`. A volatile flag drops further open requests from the moment one is
 * accepted until loading ends or the option is woken again. The option offers itself as the
 * default tab only when at least one recent project exists.
 */
package org.alrania.integration.client.ui.interchange.component.launcher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.RecentProjects;
import org.alrania.integration.client.ui.project.IntegrationProjectFactory;
import org.alrania.integration.client.ui.project.browser.ProjectBrowser;
import org.alrania.integration.client.ui.project.recent.RecentProjectsViewerAction;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.canvas.ContainerCanvas;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.ui.layout.BorderLayoutBuilder;

public final class OpenLocalProjectOption extends AbstractLaunchOption {
	
	private final ProjectManager projectManager;
	
	private final ProjectBrowser browser;
	
	/**
	 * Set by `openProject` and read later by `getProject`; it stays null until a location is
	 * opened.
	 */
	private ProjectLocation projectToOpen;
	
	/**
	 * Volatile because `getProject` clears it on the loader's worker thread while `openProject`
	 * reads and sets it from the browser's handler.
	 */
	private volatile boolean isOpeningProject;
	
	public OpenLocalProjectOption(ProjectManager projectManager, List<RecentProjectsViewerAction> recentProjectsViewerActions) {
		super(Strings.get("Launcher.Option.Local.Name"), ApplicationResources.getIcon("Browse.32"));
		
		this.projectManager = projectManager;
		browser = createBrowser(recentProjectsViewerActions);
		browser.setOpenHandler(new Receiver<ProjectLocation>() {
			@Override
			public void handle(ProjectLocation location) {
				openProject(location);
			}
		});
	}
	
	private ProjectBrowser createBrowser(List<RecentProjectsViewerAction> recentProjectsViewerActions) {
		RecentProjects recentProjects = projectManager.getRecentProjects();
		
		ProjectBrowser browser = new ProjectBrowser(recentProjects, false, recentProjectsViewerActions);
		// Tells the browser which project is currently open; this is refreshed again in `wakeUp`.
		browser.setCurrentProjectLocation(projectManager.getCurrentProjectLocation());
		browser.setDefaultSearchFolder(projectManager.getProjectDirectory().getLocation());
		
		return browser;
	}
	
	private void openProject(ProjectLocation location) {
		// While an earlier open is still pending, further requests are ignored.
		if (isOpeningProject) {
			return;
		}
		
		projectToOpen = location;
		launchProject();
		
		ApplicationMessageEvent.postInformationMessage(this, " ");
		isOpeningProject = true;
	}
	
	@Override
	public void decorate(UiCanvas canvas) {
		new Layout().decorate(canvas);
	}
	
	@Override
	public void requestFocus() {
		browser.requestFocus();
	}
	
	@Override
	public void activated() {
		requestFocus();
	}

	@Override
	public boolean needsExternalScroll() {
		return false;
	}
	
	@Override
	public void wakeUp() {
		isOpeningProject = false;
		
		// Clears the flag and reloads the list, since recent projects and the open project may
		// have changed while hibernated.
		browser.refresh();
		browser.setCurrentProjectLocation(projectManager.getCurrentProjectLocation());
	}
	
	@Override
	public boolean canBeDefaultChoice() {
		// With zero recent projects, `LaunchScreen` falls back to another qualifying option or to
		// the first.
		return projectManager.getRecentProjects().getNumberOfRecentProjects() > 0;
	}
	
	@Override
	public IntegrationProject getProject() throws Exception {
		try {
			IntegrationProjectFactory factory = new IntegrationProjectFactory(projectManager);
			return factory.loadExistingProject(projectToOpen);
		} finally {
			// Cleared even when loading throws, so a new open request is accepted afterwards.
			isOpeningProject = false;
		}
	}

	private class Layout {
		
		private final BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 5);
		
		public Layout() {
			layoutCaption();
			
			layoutTable();
			
			layout.deeplyNonOpaque();
		}
		
		public void decorate(UiCanvas canvas) {
			layout.decorate(canvas);
		}

		private void layoutCaption() {
			JLabel caption = createCaption();
			layout.north(caption);
		}

		private void layoutTable() {
			TablePanel tablePanel = new TablePanel(browser);
			layout.center(tablePanel);
		}
	}

	private static class TablePanel extends JPanel {

		/**
		 * The minimum preferred width is screen width minus 200, capped at 1000. For example, a
		 * 1024-pixel screen gives 824 and a 1920-pixel screen gives 1000.
		 */
		private final int screenBasedWidth = Math.min(1000, Toolkit.getDefaultToolkit().getScreenSize().width - 200);

		public TablePanel(UiProvider ui) {
			super(new BorderLayout());
			ContainerCanvas.decorate(ui, this, BorderLayout.CENTER);
			setOpaque(false);
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			// Only widens the panel: a larger natural width from the browser is kept.
			size.width = Math.max(size.width, screenBasedWidth);
			return size;
		}
	}
}
