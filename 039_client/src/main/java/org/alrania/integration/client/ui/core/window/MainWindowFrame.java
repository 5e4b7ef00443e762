/*
 * Creates and configures the client's main JFrame: title and icons, size, position and maximized
 * state from preferences, a south strip with the status panel and quick launchers, a top panel
 * holding the toolbars, and the split-pane content area. The constructor links the MainWindow to
 * this frame, then lays out, sizes, attaches listeners and installs global key dispatchers.
 * displayView rebuilds the menus and toolbars on every call but adds the top panel and content
 * only once. Window listeners write size, location and maximized state back to the preferences,
 * and closing the window calls Application.exit.
 */
package org.alrania.integration.client.ui.core.window;

import com.google.common.base.Preconditions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.WindowConstants;

import org.alrania.application.Application;
import org.alrania.application.DebugMode;
import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.view.View;
import org.alrania.application.ui.widget.ApplicationToolBar;
import org.alrania.application.ui.window.ApplicationKeyLogger;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.ErrorLogQuickLauncher;
import org.alrania.application.ui.window.FocusedComponentInfoViewer;
import org.alrania.application.ui.window.MainWindowProcessDisplayer;
import org.alrania.application.ui.window.QuickLaunchAndIndicatorPanel;
import org.alrania.application.ui.window.QuickLauncher;
import org.alrania.application.ui.window.RunningProcessProgressBar;
import org.alrania.application.ui.window.WindowKeyDispatcher;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.event.WindowSectionEvent;
import org.alrania.application.ui.window.event.WindowSectionListener;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.info.ProductNames;
import org.alrania.integration.client.ui.ConnectionStatusIndicator;
import org.alrania.integration.client.ui.core.main.TopPanel;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.StatusPanel;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.wait.WindowWaitService;
import org.alrania.ui.widget.window.WindowUtils;

public final class MainWindowFrame {
	
	/**
	 * Read while sizing and placing the frame; written back by the resize, move and state
	 * listeners.
	 */
	private final MainWindowPreferences prefs;
	
	private final JFrame frame;
	
	private final MainWindow appWin;
	
	private final ApplicationToolBar toolBarPanel;
	private final TopPanel topPanel;
	/**
	 * Set once the top panel is in the content pane, so later toolbar updates do not add it again.
	 */
	private boolean topPanelAdded;
	private final StatusPanel statusPanel;
	/**
	 * Guards content.decorate so the content area is added to the frame only once.
	 */
	private boolean contentShowing;
	
	private final MainWindowContentArea content;
	private final WindowWaitService waitService;
	private final QuickLaunchAndIndicatorPanel quickLaunchPanel;
	private final ErrorLogQuickLauncher errorLogQuickLauncher;
	
	public MainWindowFrame(MainWindow appWin, StatusPanel statusPanel, ConnectionStatusIndicator connStat) {
		
		prefs = new MainWindowPreferences();
		frame = createFrame();
		// The wait service is bound to the frame, so the frame must be created first.
		waitService = new WindowWaitService(frame);
		
		this.appWin = appWin;
		// Registers this frame with the main window before the content area and launchers, which
		// are built from appWin, are created.
		appWin.setFrame(this);
		
		content = new MainWindowContentArea(this.appWin);
		this.statusPanel = statusPanel;
		
		// Must be set before createQuickLaunchPanel, which puts this launcher into its array.
		errorLogQuickLauncher = new ErrorLogQuickLauncher(appWin);
		quickLaunchPanel = createQuickLaunchPanel();
		toolBarPanel = new ApplicationToolBar(new JButton[0]);
		toolBarPanel.setToolBarOpaque(true);
		topPanel = new TopPanel(connStat);
		
		// Only the south section is watched, since that is where the error log content is checked
		// for.
		appWin.getWindowSection(ApplicationWindow.SectionPosition.SOUTH).addWindowSectionListener(new ErrorLogOpenedListener());
		
		// layoutComponents uses statusPanel and quickLaunchPanel, so it runs after both are
		// assigned.
		layoutComponents();
		setWindowSize();
		addListeners();
		addGlobalKeyDispatchers();
	}
	
	public JFrame getFrame() {
		
		return frame;
	}
	
	public void setLoginAction(Action a) {
		
		topPanel.setLoginAction(a);
	}
	
	void installDropHandler(TransferHandler handler) {
		
		assert frame != null;
		frame.getRootPane().setTransferHandler(handler);
	}
	
	private JFrame createFrame() {
		
		JFrame frame = new JFrame(getWindowTitle());
		List<Image> iconImages = Arrays.asList(ClientIcons.APPLICATION_16.getImage(),
											   ClientIcons.APPLICATION_32.getImage());
		frame.setIconImages(iconImages);
		// Closing does nothing by itself; ExitListener turns the close request into
		// Application.exit.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		return frame;
	}
	
	private void addListeners() {
		
		frame.addWindowListener(new ExitListener());
		frame.addWindowStateListener(new StateListener());
		frame.addComponentListener(new ComponentListenerImpl());
	}
	
	private void addGlobalKeyDispatchers() {
		
		addStandardGlobalKeyDispatchers();
		addGlobalKeyDispatchersForDebugging();
	}
	
	private void addStandardGlobalKeyDispatchers() {
		
		installGarbageCollectionTrigger();
		installFrameRevalidator();
		installCommandLineController();
		installWaitCanceling();
		installFocusedComponentInfoViewer();
		installUiHierarchyReporter();
	}
	
	private void installGarbageCollectionTrigger() {
		
		GarbageCollectionTrigger.install(appWin);
	}
	
	private void installFrameRevalidator() {
		
		// Ctrl+Shift+Period revalidates the frame; if the keystroke is not granted (null) no
		// dispatcher is installed.
		KeyStroke ks = ApplicationUi.requestGlobalKeyStroke(KeyUtils.getCtrlShiftDown(KeyEvent.VK_PERIOD), getClass());
		if (ks != null) {
			appWin.addGlobalKeyDispatcher(ks, new Revalidator());
		}
	}
	
	private void installWaitCanceling() {
		
		// Ctrl+Shift+Q cancels all pending waits; skipped when the keystroke is not granted.
		KeyStroke ks = ApplicationUi.requestGlobalKeyStroke(KeyUtils.getCtrlShiftDown(KeyEvent.VK_Q), getClass());
		if (ks != null) {
			appWin.addGlobalKeyDispatcher(ks, new WaitStateRevoker());
		}
	}
	
	private void installCommandLineController() {
		
		new CommandConsoleController(appWin, this).install();
	}
	
	private void installFocusedComponentInfoViewer() {
		
		FocusedComponentInfoViewer.install(appWin);
	}
	
	private void installUiHierarchyReporter() {
		
		new UiHierarchyPrinter(appWin).install();
	}
	
	private void addGlobalKeyDispatchersForDebugging() {
		
		// The keystroke logger is installed only when debug mode and keystroke logging are both
		// enabled.
		if (DebugMode.IS_ENABLED) {
            if (DebugMode.LOG_KEYSTROKES) {
            	ApplicationKeyLogger.getLogger().install();
            }
		}
	}
	
	public void displayView(View v) {
		
		// The view is only checked for null; all content comes from the window's managers.
		Preconditions.checkNotNull(v, "v");
		publishMenus();
		publishToolBar();
		publishViewContent();
		quickLaunchPanel.publish();
		refresh();
	}
	
	/**
	 * Invalidating first makes validate lay out the whole frame again after menus, toolbars and
	 * content changed.
	 */
	private void refresh() {
		
		frame.invalidate();
		frame.validate();
		frame.repaint();
	}
	
	private void publishViewContent() {
		
		if (!contentShowing) {
			content.decorate(frame);
			contentShowing = true;
		}
	}
	
	private void publishToolBar() {
		
		// Toolbars are re-read from the manager each time, so the panel always shows the current
		// set.
		List<JToolBar> toolBars = appWin.getToolBarManager().getJToolBars();
		toolBarPanel.setToolBars(toolBars.toArray(new JToolBar[toolBars.size()]));
		topPanel.setToolBar(toolBarPanel);
		if (!topPanelAdded) {
			addTopPanel();
		}
	}
	
	private void addTopPanel() {
		
		topPanel.setBorder(BorderFactory.createEtchedBorder());
		// The top panel goes to the NORTH of the content pane with an etched border.
		topPanel.addToParent(frame.getContentPane(), BorderLayout.NORTH);
		topPanelAdded = true;
	}
	
	private QuickLaunchAndIndicatorPanel createQuickLaunchPanel() {
		
		// The error log launcher comes first, followed by the process displayer; a progress bar
		// serves as the process indicator.
		QuickLauncher ql[] = new QuickLauncher[] { errorLogQuickLauncher,
												   new MainWindowProcessDisplayer(appWin) };
		QuickLaunchAndIndicatorPanel panel = new QuickLaunchAndIndicatorPanel(ql);
		
		panel.setProcessIndicator(new RunningProcessProgressBar());
		
		return panel;
	}
	
	/**
	 * Sets the window title appendix.
	 * 
	 * @param titleAppendix the window title appendix to use;
	 * if <code>null</code> or empty, the generic window title is used
	 */
	public void setTitleAppendix(String titleAppendix) {
		
		// For example, the appendix "Orders" gives the generic title followed by " - Orders"; null
		// or "" leaves the generic title.
		String title = getWindowTitle();
		if (titleAppendix != null) {
			if (titleAppendix.length() > 0) {
				title = title + " - " + titleAppendix;
			}
		}
		frame.setTitle(title);
	}
	
	public WaitService getWaitService() {
		
		return waitService;
	}
	
	/**
	 * Updates the menu bar with the menus of the menu manager.
	 */
	private void publishMenus() {
		
		// A new menu bar replaces the old one on every call, so menus removed from the manager
		// disappear.
		JMenuBar menubar = new JMenuBar();
		for (JMenu menu : appWin.getMenuManager().getJMenus()) {
			menubar.add(menu);
		}
		frame.setJMenuBar(menubar);
	}
	
	private void layoutComponents() {
		
		frame.setLayout(new BorderLayout());
		layoutSouthPart();
	}
	
	private void layoutSouthPart() {
		
		final JComponent south = createSouthComponent();
		
		// Adapter that lets the quick launch panel append its components to the south box after
		// the status panel and glue.
		UiCanvas c = new UiCanvas() {
			
			public void display(Component component) {
				
				south.add(component);
			}
		};
		quickLaunchPanel.decorate(c);
		frame.getContentPane().add(south, BorderLayout.SOUTH);
		south.setBackground(Colors.NEUTRAL_BACKGROUND);
	}
	
	private JComponent createSouthComponent() {
		
		statusPanel.setOpaque(true);
		statusPanel.setBackground(Colors.NEUTRAL_BACKGROUND);
		
		// The status panel comes first, and the glue takes up the free width between it and the
		// launchers added later.
		return Horizontal.box().of(statusPanel).glue().container();
	}
	
	private void setWindowSize() {
		
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension d = getWindowDimension(toolkit);
		frame.setSize(d);
		setPositionOnScreen();
		setInitialExtendedState(toolkit);
	}
	
	private Dimension getWindowDimension(Toolkit toolkit) {
		
		Dimension prefsSize = prefs.getSize();
		
		Dimension screenSize = toolkit.getScreenSize();
		// Clamped to the screen: a saved 1920x1200 on a 1600x900 screen gives 1600x900.
		int width = Math.min(screenSize.width, prefsSize.width);
		int height = Math.min(screenSize.height, prefsSize.height);
		
		return new Dimension(width, height);
	}
	
	private void setPositionOnScreen() {
		
		Point location = prefs.getLocation();
		// The saved location is kept only if the whole window is visible there; otherwise the
		// frame is centered on screen.
		if (location != null) {
			frame.setLocation(location);
			if (WindowUtils.isWindowCompletelyVisibleOnScreen(frame)) {
				return;
			}
		}
		frame.setLocationRelativeTo(null);
	}
	
	private void setInitialExtendedState(Toolkit toolkit) {
		
		// Maximizes only when the platform supports it and the preferences say the window was
		// maximized.
		if (toolkit.isFrameStateSupported(Frame.MAXIMIZED_BOTH) && prefs.isMaximized()) {
			frame.setExtendedState(Frame.MAXIMIZED_BOTH);
		}
	}
	
	/**
	 * Returns the main window title: the configured one, or else the product
	 * name followed by the current version.
	 * 
	 * @return the window title
	 */
	private static String getWindowTitle() {
		
		String title = ApplicationConfiguration.getMainWindowTitle();
		// Null means no title is configured, so the product name and version are used.
		if (title == null) {
			title = ProductNames.CLIENT + " " + ClientInfo.getCurrentVersion();
		}
		return title;
	}
	
	public void setCommandConsoleVisible(boolean visible) {
		
		content.setCommandConsoleVisible(visible);
	}
	
	public boolean isCommandConsoleVisible() {
		
		return content.isCommandConsoleVisible();
	}
	
	public void installKeyBinding(Action a) {
		
		ActionKeyBinding.install(a, frame.getRootPane());
	}
	
	private static class ExitListener extends WindowAdapter {
		
		public void windowClosing(WindowEvent e) {
			
			Application.exit();
		}
	}
	
	private class StateListener implements WindowStateListener {

		public void windowStateChanged(WindowEvent e) {
			
			// Only a state exactly equal to MAXIMIZED_BOTH counts; any combined state, such as
			// maximized and iconified, is stored as not maximized.
			prefs.setMaximized(e.getNewState() == Frame.MAXIMIZED_BOTH);
		}
	}
	
	private class ComponentListenerImpl extends ComponentAdapter {
		
		public void componentResized(ComponentEvent e) {
			// The size is saved at once, while validation is posted to the event queue to run
			// after the current resize handling.
			prefs.setSize(frame.getSize());
			EventQueue.invokeLater(new Runnable() {

				public void run() {
					frame.getRootPane().validate();
					frame.getRootPane().repaint();
				}});
		}
		
		public void componentMoved(ComponentEvent e) {
			prefs.setLocation(frame.getLocation());
		}
	}
	
	private class Revalidator implements WindowKeyDispatcher {
		
		public boolean dispatch(KeyEvent evt, ApplicationWindow window) {

			// Returns false, whereas WaitStateRevoker returns true after cancelling.
			revalidate();
			return false;
		}

		public String getId() {

			// The class name serves as the dispatcher's id.
			return getClass().getName();
		}

		private void revalidate() {
			
			frame.getRootPane().validate();
			frame.getRootPane().repaint();
		}
	}
	
	private class WaitStateRevoker implements WindowKeyDispatcher {
		
		public boolean dispatch(KeyEvent evt, ApplicationWindow window) {

			waitService.cancelAllWaits();
			return true;
		}

		public String getId() {

			return getClass().getName();
		}
	}
	
	private class ErrorLogOpenedListener extends WindowSectionListener.Adapter {
		
		public void activeContentChanged(WindowSectionEvent e) {
			
			checkIfLauncherShouldBeHidden(e);
		}
		
		private void checkIfLauncherShouldBeHidden(WindowSectionEvent e) {
			
			// Hides the error log launcher when that content becomes active or is removed from the
			// south section.
			if (isErrorLogView(e.getContent()) && errorLogQuickLauncher != null) {
				errorLogQuickLauncher.hide();
			}
		}
		
		private boolean isErrorLogView(WindowSectionContent content) {
			
			// Null content is never the error log; otherwise it is matched by the id "error_log".
			return content != null && content.getId().equals("error_log");
		}
		
		public void contentRemoved(WindowSectionEvent e) {
			
			checkIfLauncherShouldBeHidden(e);
		}
	}
	
}
