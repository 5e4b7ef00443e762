/*
 * Wizard page that shows an argument fields panel as its input area and hands change listeners and
 * validity checks to that panel. The constructor also installs VariableDestinationCoordinator on
 * the variable selector and the panel.
 */
package com.alrania.integration.client.ui.script.fcn.arg;

import com.alrania.integration.client.ui.script.fcn.AbstractSimpleFunctionWizardPage;
import com.alrania.integration.client.ui.script.fcn.VariableSelector;

import org.alrania.integration.data.script.Function;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeListener;

/**
 * Page whose arguments are defined by a list of arg descriptors.
 * @see ArgumentDescriptor
 */
final class ArgumentBasedWizardsPage extends AbstractSimpleFunctionWizardPage {

	private final ArgumentFieldsPanel fieldsPanel;

	public ArgumentBasedWizardsPage(
			Function function,
			ArgumentFieldsPanel fieldsPanel,
			VariableSelector variableSelector,
			UiProvider testConsole) {

		super(function, variableSelector, testConsole);
		this.fieldsPanel = fieldsPanel;
		setInputArea(fieldsPanel);
		VariableDestinationCoordinator.install(variableSelector, fieldsPanel);
	}

	@Override
	public void addChangeListener(InputChangeListener listener) {
		fieldsPanel.addChangeListener(listener);
	}

	@Override
	public void removeChangeListener(InputChangeListener listener) {
		fieldsPanel.removeChangeListener(listener);
	}

	@Override
	public boolean isInputValid() {
		// This is false when any of the panel's fields holds invalid input.
		return fieldsPanel.isInputValid();
	}
}
