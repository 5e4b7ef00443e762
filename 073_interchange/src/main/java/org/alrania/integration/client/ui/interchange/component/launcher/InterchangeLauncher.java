/*
 * Presents a tabbed launch screen of project launch options. When one is chosen, it loads that
 * option's project on a background worker while the window shows a wait state. `launchProject`
 * starts the wait, notifies launch listeners, then hands off to `ProjectLoader`, which closes the
 * current project, installs the new one in the `ProjectManager` and hibernates every option. The
 * `ProjectManager` listener registered in the constructor switches the window to the "interchange"
 * view on the event thread whenever a project opens. The `LaunchScreen` is built lazily on first
 * decorate and shared by every `UiProvider` that `getUi` returns.
 */
package org.alrania.integration.client.ui.interchange.component.launcher;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.view.ViewLauncher;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.CloseProjectVetoException;
import org.alrania.integration.client.project.ProjectLoadingCancelledException;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.event.ProjectManagerEvent;
import org.alrania.integration.client.project.event.ProjectManagerListener;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.event.ActionListeners;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.widget.Label;

public final class InterchangeLauncher implements ViewLauncher, LaunchOptionContainer {

	private final ApplicationWindow appWin;
	
	private final ProjectManager projectManager;
	
	/**
	 * Starts empty, so `hibernate` and `wakeUp` do nothing until `setLaunchOptions` is called.
	 */
	private ImmutableList<LaunchOption> launchOptions = ImmutableList.of();
	
	private final ActionListeners launchListeners = new ActionListeners();
	
	/**
	 * Created on the first decorate from the options set at that moment; a later
	 * `setLaunchOptions` call does not rebuild it.
	 */
	private LaunchScreen launchScreen;
	
	private final InterchangeViewDisplayer viewDisplayer = new InterchangeViewDisplayer();
	
	public InterchangeLauncher(ApplicationWindow appWin, ProjectManager projectManager) {
		this.appWin = Preconditions.checkNotNull(appWin, "appWin");
		this.projectManager = Preconditions.checkNotNull(projectManager, "projectManager");
		// Any project opening, whether through this launcher or elsewhere in the `ProjectManager`,
		// triggers the view switch in `InterchangeViewDisplayer`.
		projectManager.addProjectManagerListener(viewDisplayer);
	}
	
	public void setLaunchOptions(List<LaunchOption> launchOptions) {
		// The copy means later changes to the caller's list do not alter the options. Each option
		// gets this launcher as its container so it can call back into `launchProject`.
		this.launchOptions = ImmutableList.copyOf(launchOptions);
		for (LaunchOption launchOption : launchOptions) {
			launchOption.setContainer(this);
		}
	}
	
	public ApplicationWindow getWindow() {
		return appWin;
	}
	
	@Override
	public void activate(UiCanvas canvas) {
		UiProvider ui = getUi();
		ui.decorate(canvas);
		ui.requestFocus();
	}
	
	@Override
	public void decorate(Label button) {
		button.setIcon(ClientIcons.INTEGRATION_24);
		button.setText("Design");
		button.setToolTip("The design view is where you work with your integration projects");
	}

	public UiProvider getUi() {
		// Each call returns a new provider, but all of them share the single lazily created
		// `launchScreen`.
		return new UiProvider() {
			@Override
			public void decorate(UiCanvas canvas) {
				if (launchScreen == null) {
					launchScreen = new LaunchScreen(launchOptions);
				}
				
				canvas.display(launchScreen.getContentPane());
			}
			
			@Override
			public void requestFocus() {
				// Relies on `decorate` having run first, since that is where `launchScreen` is
				// created.
				launchScreen.requestFocus();
			}
		};
	}
	
	@Override
	public void launchProject(final LaunchOption launchOption) {
		// The lock is released in `ProjectLoader`'s finally block on the worker thread, whether
		// loading succeeds, is vetoed or throws.
		WaitLock waitLock = getWindow().startWait();
		// Listeners hear about the launch before loading begins, so a host such as
		// `LauncherDialog` can close straight away.
		launchListeners.call().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "on_ok"));
		new ProjectLoader(launchOption, waitLock).start();
	}
	
	public void addLaunchListener(ActionListener listener) {
		launchListeners.add(listener);
	}
	
	public void removeLaunchListener(ActionListener listener) {
		launchListeners.remove(listener);
	}
	
	public void dismiss() {
		hibernate();
	}
	
	public void hibernate() {
		for (LaunchOption launchOption : launchOptions) {
			launchOption.hibernate();
		}
	}

	public void wakeUp() {
		for (LaunchOption launchOption : launchOptions) {
			launchOption.wakeUp();
		}
		
		// The default is reselected on every wake-up because which option qualifies can change,
		// for example once recent projects exist.
		if (launchScreen != null) {
			launchScreen.selectDefaultOption();
		}
	}
	
	private class InterchangeViewDisplayer implements ProjectManagerListener {
		@Override
		public void projectOpened(ProjectManagerEvent event) {
			// `setCurrentProject` is called from the loader's worker thread, so the view switch is
			// posted to the Swing event thread.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					appWin.getViewManager().showView("interchange");
				}
			});
		}
		
		@Override
		public void projectClosed(ProjectManagerEvent event) {
			// nothing
		}
	}

	private class ProjectLoader implements Runnable {

        private final LaunchOption launchOption;
        
		private final WaitLock waitLock;
		
        public ProjectLoader(LaunchOption launchOption, WaitLock waitLock) {
			this.launchOption = launchOption;
        	this.waitLock = waitLock;
		}

        public void start() {
        	// Moves `run` off the event thread onto the application worker.
        	Application.getWorker().submitForParallel(this);
        }
        
		@Override
		public void run() {
			try {
				// A vetoed close leaves the current project open and skips loading, but the
				// options are still hibernated below.
				if (closeCurrentProject()) {
					displayProject(launchOption.getProject());
				}
				
				// Reached after either a successful load or a veto, but skipped when an exception
				// is thrown.
				hibernate();
			} catch (Exception e) {
				handleError(e);
			} finally {
				waitLock.release();
			}
		}
		
		/**
		 * Returns true when no project was open or the close succeeded, and false only on a
		 * `CloseProjectVetoException`.
		 */
		private boolean closeCurrentProject() {
			if (projectManager.getCurrentProject() != null) {
				try {
					projectManager.closeCurrentProject();
				} catch (CloseProjectVetoException e) {
					return false;
				}
			}
			return true;
		}

		private void displayProject(IntegrationProject project) throws Exception {
	    	// A null project from the option leaves the manager unchanged without reporting an
	    	// error.
	    	if (project != null) {
	    		projectManager.setCurrentProject(project);
	    	}
		}
		
		private void handleError(Exception e) {
			if (isOfInterestForTheUser(e)) {
				ErrorLog.attention(InterchangeLauncher.class, e.getMessage(), e);
			}
		}
		
		/**
		 * A cancellation is hidden, whether thrown directly or found as the cause.
		 */
		private boolean isOfInterestForTheUser(Exception e) {
			// Only the immediate cause is checked, so a cancellation nested two levels deep is
			// still reported.
			Throwable cause = e.getCause();
			return !(e instanceof ProjectLoadingCancelledException ||
					cause instanceof ProjectLoadingCancelledException);
		}
	}
}
