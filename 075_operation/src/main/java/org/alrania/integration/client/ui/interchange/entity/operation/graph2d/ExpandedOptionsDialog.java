/*
 * Wraps an ExpandedOptionsPanel for an operation wrapper node in a wizard-style dialog titled
 * Configure Operation. The dialog is built once in the constructor, and show displays it and
 * applies the panel's edits only if OK was pressed.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import com.google.common.base.Supplier;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.InputPanelDialogMediator;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.KongaScrollPane;

/**
 * Dialog box for editing an operation's options from within the
 * operation graph.
 */
public class ExpandedOptionsDialog {
	private final ExpandedOptionsPanel panel;
	private final KongaDialog dialog;

	public ExpandedOptionsDialog(Window parent, OperationGraphController controller,
			OperationWrapperNode node) {

		panel = new ExpandedOptionsPanel(controller, node);
		// The panel has to exist before createDialog runs, because the dialog is built from the
		// panel's input panel.
		dialog = createDialog(parent);
	}
	private KongaDialog createDialog(Window parent) {
		InputPanel inputPanel = panel.getInputPanel();

		JComponent dialogContents = createDialogContents();
		WizardStyleDialog dialog = new WizardStyleDialog(parent, "Configure Operation", dialogContents);

		InputPanelDialogMediator.bind(inputPanel, dialog);
		// OK is accepted only while panel.validate() returns true; the supplier is evaluated again
		// on each check.
		dialog.addOkCondition(new Supplier<Boolean>() {
			@Override
			public Boolean get() {
				return panel.validate();
			}
		});
		dialog.setOkButtonAsDefault();

		return dialog;
	}
	private JComponent createDialogContents() {
		JPanel dialogContents = panel.getInputPanel().getUi();
		// Backgrounds are set on the raw panel before it is wrapped in a scroll pane, which lets
		// long option lists scroll.
		UiUtils.setPanelBackgrounds(dialogContents, Colors.NEUTRAL_BACKGROUND);
		return new KongaScrollPane(dialogContents);
	}

	public void show() {
		dialog.pack();
		dialog.manageLocation(ExpandedOptionsDialog.class);
		dialog.setVisible(true);

		// apply runs only when OK was pressed; any other way of closing leaves the operation as it
		// was.
		if (dialog.wasOkPressed()) {
			panel.apply();
		}
	}
}
