/*
 * Puts an OperationOptionsPanel into a scrollable wizard-style dialog titled "Operation Options".
 * The panel is bound to the dialog through an input-panel mediator, and the OK button is the
 * default. show returns the options the user defined, or null if OK was not pressed. show disposes
 * the panel, so each instance is meant to be shown once.
 */
package org.alrania.integration.client.ui.operation.options;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.data.entity.operation.options.OperationOptions;
import org.alrania.ui.Empty;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.input.InputPanelDialogMediator;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.KongaScrollPane;

public class OperationOptionsDialog {

    private final OperationOptionsPanel panel;
    private final KongaDialog dialog;

    public OperationOptionsDialog(Window owner, OperationOptionsPanel panel) {
        this.panel = panel;

        // The border is set before the content is built, so the scroll pane wraps the padded
        // panel.
        panel.setBorder(Empty.border(10));
        dialog = createDialog(owner);
    }

    private KongaDialog createDialog(Window owner) {
        JComponent content = createDialogContent();
        KongaDialog dialog = new WizardStyleDialog(owner, "Operation Options", content);

        InputPanelDialogMediator.bind(panel, dialog);
        dialog.setOkButtonAsDefault();

        return dialog;
    }

    private JComponent createDialogContent() {
        JPanel panelUi = panel.getUi();
        // Panel backgrounds are set to the neutral color before the panel is wrapped in the scroll
        // pane.
        UiUtils.setPanelBackgrounds(panelUi, Colors.NEUTRAL_BACKGROUND);
        return new KongaScrollPane(panelUi);
    }

    public OperationOptions show() {
        dialog.pack();
        dialog.manageLocation(OperationOptionsDialog.class);
        dialog.setVisible(true);
        // The result is read right after setVisible returns, which expects the dialog to be closed
        // by then. The panel is disposed before getDefinedOptions is called.
        panel.dispose();
        return dialog.wasOkPressed() ? panel.getDefinedOptions() : null;
    }
}
