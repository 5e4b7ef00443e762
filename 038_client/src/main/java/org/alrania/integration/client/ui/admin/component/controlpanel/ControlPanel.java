/*
 * Builds the administration view's west-section panel: a tabbed pane with one tab of
 * console-launching buttons and one tab of action buttons. The constructor copies the launchers
 * and actions and registers resources tied to the panel's lifecycle. These are a view-destroying
 * resource spanning the open state, a view-activation resource spanning the active state, a global
 * key shortcut that pops up launcher entries, and an activator that adds the launchers as console
 * commands. Removing the panel from the window succeeds only when the view allows it.
 */
package org.alrania.integration.client.ui.admin.component.controlpanel;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.view.ViewActivationResource;
import org.alrania.application.ui.view.ViewDestroyingResource;
import org.alrania.application.ui.window.AbstractWindowElement;
import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.WindowElementStateSpan;
import org.alrania.application.ui.window.WindowKeyDispatcher;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.cli.CommandModule;
import org.alrania.cli.ui.CommandConsole;
import org.alrania.integration.client.ui.admin.AdministrationView;
import org.alrania.integration.client.ui.admin.core.console.ConsoleLauncher;
import org.alrania.integration.client.ui.admin.resources.AdminViewResources;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.button.BigButton;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.popup.KongaPopupMenu;

public final class ControlPanel extends AbstractWindowElement implements WindowSectionContent {

	private static final String ID = "administration_control_panel";

	private final AdministrationView view;
	private final ImmutableList<ConsoleLauncher> launchers;
	private final ImmutableList<Action> actions;
	/**
	 * Stays null until the view calls setWindowSection while preparing for display.
	 */
	private WindowSection windowSection;

	public ControlPanel(AdministrationView view, Iterable<ConsoleLauncher> launchers, Iterable<Action> actions) {
		super(ID);

		this.view = view;
		// The lists are copied so that later changes to the caller's iterables do not reach the
		// panel. ImmutableList.copyOf throws on null elements.
		this.launchers = ImmutableList.copyOf(launchers);
		this.actions = ImmutableList.copyOf(actions);

		addResource(new ViewDestroyingResource(view.getWindow().getViewManager(), view, WindowElementStateSpan.WHEN_OPEN));
		addResource(new ViewActivationResource(view, WindowElementStateSpan.WHEN_ACTIVE));
		addResource(new ContextMenuShortCutResource(view.getWindow()));

		// The commands come from the same launchers as the buttons, so each launcher can be
		// started either by its button or by its lowercased name in the command console once the
		// activator resource is created.
		CommandModule commands = ConsoleCommands.build(launchers);
		CommandConsole console = view.getWindow().getCommandConsole();
		addResource(new CommandActivator(console, commands));
	}

	public void setWindowSection(WindowSection windowSection) {
		this.windowSection = windowSection;
	}

	@Override
	public boolean removeFromWindow(boolean force) {
		// The order matters here. The view first tries to close its administration editors, and
		// the base class removes the panel only if they all close; otherwise the panel stays.
		boolean remove = view.allowsRemoval() && super.removeFromWindow(force);
		return remove;
	}

	/**
	 * Builds a fresh tabbed pane on every call and puts it in the centre of the given component.
	 */
	public void decorate(JComponent component) {
		BorderLayoutBuilder.from(component)
			.center(getTabbedPaneConsole());
	}

	public Icon getIcon() {
		return ClientIcons.ADMINISTRATION_24;
	}

	public String getTitle() {
		return getString("ControlPanel.Title");
	}

	public WindowSection getWindowSection() {
		return windowSection;
	}

	public boolean isDetachable() {
		return false;
	}

	private JComponent getTabbedPaneConsole() {
		JTabbedPane tabbedPane = createTabbedPane();
		addConsolePanelToTabPane(tabbedPane);
		addActionsPanelToTabPane(tabbedPane);
		return tabbedPane;
	}

	private void addConsolePanelToTabPane(JTabbedPane tabbedPane) {
		JComponent consolePanel = createConsoleLaunchingPanel();
		// Only the consoles tab is wrapped in a scroll pane; the actions tab is added directly.
		tabbedPane.addTab(getString("ControlPanel.Consoles.Title"), new KongaScrollPane(consolePanel));
	}

	private void addActionsPanelToTabPane(JTabbedPane tabbedPane) {
		JComponent actionsPanel = createActionsPanel();
		tabbedPane.addTab(getString("ControlPanel.Actions.Title"), actionsPanel);
	}

	private static JTabbedPane createTabbedPane() {
		TextStyle textStyle = TextStyles.BigAdminHintBold;
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setFont(textStyle.getFont());
		tabbedPane.setForeground(textStyle.getColor());
		tabbedPane.setBackground(Colors.LIGHT_BLUE_BACKGROUND);
		tabbedPane.setOpaque(true);
		tabbedPane.setBorder(Empty.border(5, 0, 0, 0));
		return tabbedPane;
	}

	private JComponent createConsoleLaunchingPanel() {
		List<UiProvider> buttons = Lists.newArrayList();
		for (ConsoleLauncher launcher : launchers) {
			UiProvider button = getWrapper(launcher);
			buttons.add(button);
		}
		return createOneColumnLayout(buttons);
	}

	private JComponent createActionsPanel() {
		List<UiProvider> buttons = Lists.newArrayList();
		for (Action action : actions) {
			UiProvider button = BigButton.fromAction(action, TextStyles.AdminHintBold);
			buttons.add(button);
		}
		return createOneColumnLayout(buttons);
	}


	/**
	 * Wraps the launcher in a white panel with a 5-unit empty border and turns it into a big
	 * button whose click calls launch on that launcher.
	 */
	private UiProvider getWrapper(final ConsoleLauncher launcher) {
		JComponent wrapper = InvisiblePanel.of(launcher);
		wrapper.setBorder(Empty.border(5));
		wrapper.setBackground(Color.WHITE);
		BigButton bigButton = new BigButton(wrapper);
		bigButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				launcher.launch();
			}
		});
		return bigButton;
	}

	/**
	 * Stacks the providers in one grid column placed north in a white panel with an empty border
	 * of (10, 0, 0, 0). The grid sits in the north slot, so a short list keeps its natural height
	 * instead of stretching.
	 */
	private static JComponent createOneColumnLayout(Iterable<UiProvider> components) {
		Grid grid = Grid.oneColumn();
		for (UiProvider component : components) {
			grid.add(component);
		}
		JComponent panel = new BorderLayoutBuilder()
				.north(grid)
				.withBorder(Empty.border(10, 0, 0, 0))
				.withBackground(Color.WHITE)
				.container();
		return panel;
	}

	private static String getString(String key) {
		return AdminViewResources.STRINGS.getString(key);
	}

	/**
	 * Binds a key stroke built from VK_A with Ctrl and Shift as a global dispatcher on the window.
	 * create adds the binding and dispose removes it, so the shortcut works only between those two
	 * calls.
	 */
	private class ContextMenuShortCutResource extends AbstractWindowElementResource implements WindowKeyDispatcher {
		private final ApplicationWindow appWin;
		private final KeyStroke keyStroke;

		public ContextMenuShortCutResource(ApplicationWindow appWin) {
			this.appWin = appWin;
			this.keyStroke = KeyUtils.getCtrlShiftDown(KeyEvent.VK_A);
		}

		public void create(WindowElement element) {
			appWin.addGlobalKeyDispatcher(keyStroke, this);
		}

		public void dispose(WindowElement element) {
			appWin.removeGlobalKeyDispatcher(keyStroke, this);
		}

		/**
		 * Builds a new popup on every key press and lets each launcher add its own entries. It
		 * shows the popup centred on the frame and returns true whatever the event.
		 */
		public boolean dispatch(KeyEvent e, ApplicationWindow ancestor) {
			KongaPopupMenu popupMenu = new KongaPopupMenu();
			for (ConsoleLauncher launcher : launchers) {
				launcher.addToContextMenu(popupMenu);
			}
			popupMenu.showCentered(appWin.getFrame());
			return true;
		}

		public String getId() {
			return "admin.console.contextmenu";
		}
	}
}
