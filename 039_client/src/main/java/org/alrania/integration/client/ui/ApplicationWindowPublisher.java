/*
 * Assembles the main window from collaborators given through the constructor and setters, then
 * makes it visible. The setters only store values, so they must be called before
 * wireUpApplicationWindow. That method installs the menu and toolbar managers, starts the window,
 * initializes the views, registers commands, hooks the status panel into application messages,
 * builds the frame and adds listeners, in that order. publishUi then shows the window in one of
 * two ways: it queues a UiPublisher on the event thread, or, when a file input handler is set, it
 * processes the file on a new thread and opens the window at once. After the frame becomes
 * visible, every PostAppWinPublishedJob bean is run against the window.
 */
package org.alrania.integration.client.ui;

import com.google.common.base.Optional;

import java.awt.EventQueue;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.alrania.application.Application;
import org.alrania.application.DebugMode;
import org.alrania.application.config.FatalConfigurationError;
import org.alrania.application.ui.UncaughtExceptionLogger;
import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.cli.ApplicationCommands;
import org.alrania.application.ui.help.ApplicationUiHelp;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.menu.Menu;
import org.alrania.application.ui.menu.MenuExtension;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.view.View;
import org.alrania.application.ui.view.ViewManagerAdapter;
import org.alrania.application.ui.view.ViewManagerEvent;
import org.alrania.application.ui.view.shell.ViewMenuBuilder;
import org.alrania.application.ui.view.shell.ViewShell;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.FullScreenSupport;
import org.alrania.application.ui.window.NoFullScreenSupport;
import org.alrania.application.ui.window.PostAppWinPublishedJob;
import org.alrania.application.ui.window.menu.ApplicationWindowMenuManager;
import org.alrania.application.ui.window.toolbar.ApplicationWindowToolBarManager;
import org.alrania.application.ui.window.toolbar.ToolBar;
import org.alrania.cli.Command;
import org.alrania.cli.DefaultCommandCollection;
import org.alrania.cli.ui.CommandConsole;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.runtime.FileInputArgumentHandler;
import org.alrania.integration.client.runtime.StartupProgressMonitor;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.ui.core.main.OpeningScreen;
import org.alrania.integration.client.ui.core.window.MainWindow;
import org.alrania.integration.client.ui.core.window.MainWindowFrame;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.ui.event.ApplicationMessagePoster;
import org.alrania.ui.util.StatusPanel;
import org.alrania.ui.util.UiUtils;

/**
 * Configures and publishes the main application window for display.
 */
public final class ApplicationWindowPublisher {

	private final MainWindow appWin;
	private final ProjectManager projectManager;
	private final OpeningScreen openingScreen;
	private final ViewManagerImpl viewManager;
	private final List<ViewShell> viewShells;
	private final StatusPanel statusPanel;
	private final CommandConsole commandConsole;
	/**
	 * Stays null unless setCommandActions is called, and wireUpCommands then registers the
	 * commands without an actions map.
	 */
	private Map<String, Action> commandActions;
	/**
	 * Stays NONE until a handler is set; publishUi calls isEmpty on it to choose between the
	 * queued path and the file-processing path.
	 */
	private FileInputArgumentHandler fileInputHandler =
			FileInputArgumentHandler.NONE;
	private final ConnectionStatusIndicator connectionIndicator;
	/**
	 * Like menus and toolbars, null means the setter was never called, and wireUpMenus or
	 * wireupToolBars then skips it.
	 */
	private List<MenuExtension> menuExtensions;
	private List<? extends Menu> menus;
	private List<? extends ToolBar> toolbars;
	/**
	 * Absent until setReopenLastClosedEditorAction is called; createMainFrame binds the key only
	 * when an action is present.
	 */
	private Optional<Action> reopenLastClosedEditorAction =
			Optional.absent();
	private ApplicationAction loginAction;
	/**
	 * Volatile, so a monitor set on one thread is seen by the UiPublisher steps, which may run on
	 * the event thread.
	 */
	private volatile StartupProgressMonitor startupMonitor =
			StartupProgressMonitor.CONSOLE;
	private volatile FullScreenSupport fullScreenSupport =
			new NoFullScreenSupport();

	public ApplicationWindowPublisher(
			MainWindow appWin,
			ProjectManager projectManager,
			OpeningScreen openingScreen,
			ViewManagerImpl viewManager,
			List<ViewShell> viewShells,
			CommandConsole commandConsole,
			ConnectionStatusIndicator connectionIndicator) {

		this.appWin = appWin;
		this.projectManager = projectManager;
		this.openingScreen = openingScreen;
		this.viewManager = viewManager;
		this.viewShells = viewShells;
		this.commandConsole = commandConsole;
		this.connectionIndicator = connectionIndicator;

		// Built once here and shared: hookInStatusPanel registers it as a message listener, and
		// createMainFrame places it in the frame.
		statusPanel = createStatusPanel();
	}

	private static StatusPanel createStatusPanel() {

		StatusPanel panel = new StatusPanel();
		panel.setTextFont(TextStyles.InfoText.getFont());
		panel.setInfoIcon(CommonIcons.INFO_16);
		panel.setErrorIcon(CommonIcons.ERROR_16);

		return panel;
	}

	/**
	 * Only registers the indicator as a connection listener; the service itself is not kept.
	 */
	public void setConnectionService(ServerConnectionService service) {
		service.addServerConnectionListener(connectionIndicator);
	}

	public void setFileInputHandler(
			FileInputArgumentHandler fileInputHandler) {

		this.fileInputHandler = fileInputHandler;
	}

	public void setLoginAction(ApplicationAction loginAction) {
		this.loginAction = loginAction;
	}

	public void setCommandActions(Map<String, Action> commandActions) {
		this.commandActions = commandActions;
	}

	public void setMenus(List<? extends Menu> menus) {
		this.menus = menus;
	}

	public void setMenuExtensions(List<MenuExtension> menuExtensions) {
		this.menuExtensions = menuExtensions;
	}

	public void setToolbars(List<? extends ToolBar> toolbars) {
		this.toolbars = toolbars;
	}

	public void setFullScreenSupport(
			FullScreenSupport fullScreenSupport) {

		this.fullScreenSupport = fullScreenSupport;
	}

	public void setReopenLastClosedEditorAction(Action action) {
		// Guava's Optional.of throws NullPointerException on null, so a real action must be
		// passed.
		reopenLastClosedEditorAction = Optional.of(action);
	}

	public void setStartupMonitor(StartupProgressMonitor startupMonitor) {
		this.startupMonitor = startupMonitor;
	}

	/**
	 * The managers go in before appWin.startup(), and the help key is enabled on appWin.getFrame()
	 * only after createMainFrame has run. Keep this order when adding steps. The method returns
	 * the same window it was built around.
	 */
	public ApplicationWindow wireUpApplicationWindow() {

		wireUpMenus();
		wireupToolBars();
		appWin.initializeEditorService();

		// The optional login action goes both to the window here and to the frame in
		// createMainFrame.
		if (loginAction != null) {
			appWin.setLoginAction(loginAction);
		}
		appWin.startup();
		viewManager.initialize(viewShells);
		wireUpCommands();
		buildMenus();
		hookInStatusPanel();
		createMainFrame();
		fullScreenSupport.installFullScreenCapabilities(appWin);
		viewManager.addViewManagerListener(new ViewListener());
		installProjectLoadingTracker();
		installCtrlXTracker();
		ApplicationUiHelp.getHelp().enableWindowHelpKey(appWin.getFrame(),
				"welcome");
		return appWin;
	}

	private void wireUpMenus() {

		final ApplicationWindowMenuManager manager =
				new ApplicationWindowMenuManager(appWin);
		appWin.setMenuManager(manager);

		if (menus != null) {
			manager.setMenus(menus);
		}

		if (menuExtensions != null) {
			appWin.setMenuExtensions(menuExtensions);
		}
	}

	private void wireupToolBars() {

		final ApplicationWindowToolBarManager manager =
				new ApplicationWindowToolBarManager();
		appWin.setToolBarManager(manager);

		if (toolbars != null) {
			manager.setToolBars(toolbars);
		}
	}

	private void wireUpCommands() {

		// Starts from an empty command array, so ApplicationCommands for this window is the only
		// entry before the optional actions map is applied.
		DefaultCommandCollection collection = new DefaultCommandCollection(new Command[0]);
		collection.add(new ApplicationCommands(appWin));
		if (commandActions != null) {
			collection.setActions(commandActions);
		}
		commandConsole.addCommand(collection);
	}

	private void buildMenus() {

		new ViewMenuBuilder(appWin)
				.buildMenu(viewShells);
	}

	private void hookInStatusPanel() {
		appWin.addApplicationMessageListener(statusPanel);
		// Sets the static poster on ApplicationMessageEvent, so events posted through it from
		// anywhere are routed to appWin.postApplicationMessageEvent.
		ApplicationMessageEvent.setMessagePoster(
				new ApplicationMessagePoster() {
					@Override public void postMessage(
							ApplicationMessageEvent event) {

						appWin.postApplicationMessageEvent(event);
					}
				});
	}

	private void createMainFrame() {

		// The frame is held only in this local variable, long enough to attach the login action
		// and the key binding.
		MainWindowFrame frame =
				new MainWindowFrame(appWin, statusPanel, connectionIndicator);

		if (loginAction != null) {
			frame.setLoginAction(loginAction);
		}

		if (reopenLastClosedEditorAction.isPresent()) {
			frame.installKeyBinding(reopenLastClosedEditorAction.get());
		}
	}

	private void installProjectLoadingTracker() {
		ProjectManagerConfigurer.configure(projectManager, appWin);
	}

	private void installCtrlXTracker() {
		// The tracker is installed only when DebugMode.IS_ENABLED is true.
		if (DebugMode.IS_ENABLED) {
			CtrlXTracker.install();
		}
	}

	/**
	 * When a file input handler is present, startupView is ignored: the file is processed and the
	 * window is shown empty, for the imported project or, if the import fails, the opening screen.
	 */
	public void publishUi(String startupView) {

		if (fileInputHandler.isEmpty()) {
			EventQueue.invokeLater(new UiPublisher(startupView));
		} else {
			// The file thread is started and not joined, so processing overlaps the window opening
			// below, which runs on the caller's thread instead of being queued.
			processInputFile();
			new UiPublisher(startupView).openMainWindow();
		}
	}

	private void processInputFile() {

		// A plain new thread keeps fileInputHandler.process() off the calling thread, which is the
		// event thread when the call comes through ClientUi.
		new Thread(new Runnable() {

			@Override public void run() {
				fileInputHandler.process();
			}

		}).start();
	}


	/**
	 * UI-specific publication steps.
	 */
	private final class UiPublisher implements Runnable {

		private final String startupView;

		public UiPublisher(String startupView) {
			this.startupView = startupView;
		}

		@Override
		public void run() {

			// A startup view takes precedence over the opening screen; when neither is available,
			// FatalConfigurationError.throwError is called.
			if (startupView != null) {
				openView(startupView);

			} else if (openingScreen != null) {
				publishOpeningScreen();

			} else {
				FatalConfigurationError
						.throwError(9, ApplicationWindowPublisher.class, null,
								"Must provide either a startup view "
								+ "or an OpeningScreen.");
			}

			// Reached after either branch; the window opening itself is queued on the event
			// thread.
			openMainWindow();
		}

		private void openView(String viewName) {

			startupMonitor.publishMessage("Creating project UI");
			viewManager.showView(viewName);
		}

		private void publishOpeningScreen() {

			startupMonitor.publishMessage("Publishing the startup screen");
			openingScreen.publish(appWin.getFrame());
		}

		private void openMainWindow() {

			startupMonitor.publishMessage("Opening the main window");
			// Visibility, the exception handler and the post-publishing jobs all happen in this
			// one queued task on the event thread, after the progress message has been published.
			EventQueue.invokeLater(new Runnable() {
				@Override public void run() {
					appWin.getFrame().setVisible(true);
					// Thread.currentThread() here is the event dispatch thread, so the
					// UncaughtExceptionLogger covers only that thread.
					Thread.currentThread().setUncaughtExceptionHandler(
							new UncaughtExceptionLogger());
					notifyPostPublishingJobs();
				}
			});
		}

		private void notifyPostPublishingJobs() {
			// The beans are looked up when the window is shown, and each job is run with appWin in
			// the order the list returns them.
			List<PostAppWinPublishedJob> jobs =
					Application.getBeansOfType(PostAppWinPublishedJob.class);
			for (PostAppWinPublishedJob job : jobs) {
				job.run(appWin);
			}
		}
	}


	/**
	 * Listens for notifications from the view manager in order to
	 * trigger view-related UI publication.
	 */
	private final class ViewListener extends ViewManagerAdapter {

		@Override
		public void viewIsDisplayed(ViewManagerEvent event) {
			// Each view the manager reports as displayed is handed to appWin.displayView.
			View view = event.getView();
			appWin.displayView(view);
		}

		@Override public void viewIsLoaded(ViewManagerEvent event) {
			// Whenever a view finishes loading, removal of the opening screen, if there is one, is
			// run on the event thread.
			UiUtils.runOnEventThread(new Runnable() {
				@Override public void run() {
					if (openingScreen != null) {
						openingScreen.remove();
					}
				}
			});
		}
	}
}
