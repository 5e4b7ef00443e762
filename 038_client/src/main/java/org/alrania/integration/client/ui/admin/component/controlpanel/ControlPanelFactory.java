/*
 * Turns the view's console actions into console launchers and builds the control panel from them
 * together with the other actions. Both action lists are copied on construction. Each createPanel
 * call uses a new launcher factory and returns a new panel.
 */
package org.alrania.integration.client.ui.admin.component.controlpanel;

import com.google.common.collect.ImmutableList;

import javax.swing.Action;

import org.alrania.integration.client.ui.admin.AdministrationView;
import org.alrania.integration.client.ui.admin.core.console.ConsoleLauncher;
import org.alrania.integration.client.ui.admin.core.console.ConsoleLauncherFactory;

public final class ControlPanelFactory {

	private final AdministrationView view;
	private final ImmutableList<Action> consoleActions;
	private final ImmutableList<Action> otherActions;

	public ControlPanelFactory(AdministrationView view, Iterable<Action> consoleActions, Iterable<Action> otherActions) {
		this.view = view;
		this.consoleActions = ImmutableList.copyOf(consoleActions);
		this.otherActions = ImmutableList.copyOf(otherActions);
	}

	public ControlPanel createPanel() {
		ConsoleLauncherFactory factory = new ConsoleLauncherFactory(consoleActions);
		Iterable<ConsoleLauncher> launchers = factory.getLaunchers();
		return new ControlPanel(view, launchers, otherActions);
	}

}
