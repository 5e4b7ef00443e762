package org.alrania.integration.client.ui.interchange.entity.transformation.tree.migration;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.DialogPaneIcons;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;

/**
 * Modal yes/no question showing an expression read-only between a prefix and a postfix text; the
 * OK and Cancel buttons are relabelled Yes and No.
 */
final class ContinueMigrationPrompt extends KongaDialog {

    private ContinueMigrationPrompt(Window owner, String title, String prefix, String text, String postfix) {
        // APPLICATION_MODAL makes setVisible in prompt block until the dialog is closed, so the
        // result is read only after the user has answered.
        super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);

        layoutDialog(prefix, text, postfix);
        // Packing follows layout so the size comes from the built content, and location is managed
        // after the size is known.
        pack();

        // Enter answers Yes.
        getRootPane().setDefaultButton(getOKButton());
        manageLocation();
    }

    /**
     * Prompts the user and returns whether the action should be continued or not.
     *
     * @param owner  owner of the dialog
     * @param title  dialog title
     * @param prefix  text to display before a read-only expression text area
     * @param text  expression to display in the text area
     * @param postfix  text to display after the expression text area
     * @return  <code>true</code> if the action should continue; <code>false</code> otherwise
     */
    static boolean prompt(Window owner, String title, String prefix, String text, String postfix) {
        ContinueMigrationPrompt prompt = new ContinueMigrationPrompt(owner, title, prefix, text, postfix);
        prompt.setVisible(true);
        // Read after the modal dialog has closed; true only when the OK button, labelled Yes, was
        // pressed.
        return prompt.wasOkPressed();
    }

    private void layoutDialog(String prefix, String text, String postfix) {
        BorderLayoutBuilder bl = new BorderLayoutBuilder();

        MigrationDialogUtils.addIcon(bl.container(), DialogPaneIcons.QUESTION);
        bl.center(getMessageArea(prefix, text, postfix));
        bl.south(getDialogButtons());
        bl.asContentPaneFor(this);
    }

    private UiProvider getMessageArea(String prefix, String text, String postfix) {
        OneColumnPanel messageArea = new OneColumnPanel().withInsets(0, 0, 10, 0).withBorder(Empty.border(10, 10, 0 , 10));
        messageArea.setWeightX(1).add(MigrationDialogUtils.getReadOnlyTextDisplay(prefix));
        messageArea.fillOut(getExpressionArea(text)).setFill(OneColumnPanel.HORIZONTAL);
        // Weight Y is reset to 0 so the postfix text does not take extra height.
        messageArea.setWeightY(0).add(MigrationDialogUtils.getReadOnlyTextDisplay(postfix));

        return messageArea;
    }

    private JComponent getExpressionArea(String text) {
        JTextArea area = MigrationDialogUtils.getExpressionArea(text, false);
        return new JScrollPane(area);
    }

    private JComponent getDialogButtons() {
        final JPanel buttonPanel = getButtonPanel(OK_CANCEL, 10);
        getOKButton().setText("Yes");
        getCancelButton().setText("No");
        buttonPanel.setBorder(Empty.border(10, 10, 20, 10));
        buttonPanel.setOpaque(false);

        return buttonPanel;
    }
}
