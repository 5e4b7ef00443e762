/*
 * Shows a modal dialog for a node that needs manual conversion during migration, and returns the
 * expression the user settles on. The caller passes the node text and a suggested expression. The
 * suggestion fills an editable area, and a Reset button can restore it. The Reset button is
 * enabled only while the text differs from the suggestion. The static getConvertedValue builds the
 * dialog and blocks while it is shown. It then returns the edited text if OK (labelled "Continue")
 * was pressed, and null otherwise.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.migration;

import com.google.common.base.Preconditions;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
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
import org.alrania.ui.text.ConditionalTextEnabler;
import org.alrania.ui.text.TextContent;
import org.alrania.ui.text.TextEnablerCondition;
import org.alrania.ui.widget.button.KongaButton;

/**
 * Instances are made only through the static getConvertedValue, so each dialog is shown once and
 * then read.
 */
final class ManualMigrationConversionDialog extends KongaDialog {

    /**
     * Holds the suggested expression at first; its text at close is the result when OK was
     * pressed.
     */
    private final JTextArea inputArea;
    private final Action resetAction;
    /**
     * Baseline for both the Reset button's enabled state and the text that Reset restores.
     */
    private final String suggestedValue;

    private ManualMigrationConversionDialog(Window owner, String title, String migratedNode, String suggestedValue) {
        super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);

        this.suggestedValue = suggestedValue;
        this.inputArea = MigrationDialogUtils.getExpressionArea(suggestedValue, true);
        this.resetAction = new ResetAction();

        // Runs after all three fields are assigned, because the enabling condition reads
        // suggestedValue and targets resetAction.
        installResetEnabling();

        setFocusedComponent(inputArea);
        layoutDialog(migratedNode);
        // Sizes the window from the content that layoutDialog just installed, so it must follow
        // that call.
        pack();

        setResizable(true);
        manageLocation();
        setOkButtonAsDefault();
    }

    /**
     * Prompts the user to convert a node and returns the node conversion.
     *
     * @param owner
     *            owner of the dialog
     * @param title
     *            dialog title
     * @param de_migrating
     *            migrating node
     * @param de_migrated
     *            suggested expression
     * @return migrated expression converted by the user
     */
    static String getConvertedValue(Window owner, String title, String de_migrating, String de_migrated) {
        // Both strings must be non-null: the expression area calls length() on the suggestion, and
        // the reset condition compares text against it.
        Preconditions.checkNotNull(de_migrating, "de_migrating");
        Preconditions.checkNotNull(de_migrated, "de_migrated");
        ManualMigrationConversionDialog dialog = new ManualMigrationConversionDialog(owner, title, de_migrating, de_migrated);
        // The dialog is application-modal, so this call returns only after the dialog is closed.
        dialog.setVisible(true);
        return dialog.getConvertedValue();
    }

    private String getConvertedValue() {
        String value;
        // Cancel or closing the window leaves wasOkPressed false and gives null, which lets the
        // caller tell "abandoned" from an empty edit.
        if (wasOkPressed()) {
            value = inputArea.getText();
        } else {
            value = null;
        }
        return value;
    }

    private void layoutDialog(String migratedNode) {
        BorderLayoutBuilder bl = new BorderLayoutBuilder();

        MigrationDialogUtils.addIcon(bl.container(), DialogPaneIcons.WARNING);
        bl.center(layoutInputArea(migratedNode)).south(layoutDialogButtons());
        bl.asContentPaneFor(this);
    }

    private UiProvider layoutInputArea(String migratedNode) {
        // The weight of 1 lets the caption, the scroll pane and the reset button stretch
        // horizontally with the resizable window.
        OneColumnPanel panel = new OneColumnPanel().withInsets(0, 0, 5, 0).withBorder(Empty.border(10)).setWeightX(1);
        panel.add(getCaption(migratedNode));
        panel.fillOut(new JScrollPane(inputArea));

        // The anchor and noFill apply to the reset button added next, keeping it at its natural
        // size on the right edge.
        panel.setAnchor(OneColumnPanel.EAST);
        panel.noFill(new KongaButton(resetAction));
        return panel;
    }

    private JComponent getCaption(String migratedNode) {
        String text = "The node:\n\n" + migratedNode + "\n\nneeds manual conversion since some of the instance " +
                "markers were unresolved during migration. The corresponding migrated node is shown below. " +
                "Please modify it if necessary (e.g., by adding instance markers).";
        return MigrationDialogUtils.getReadOnlyTextDisplay(text);
    }

    private JComponent layoutDialogButtons() {
        // Button sizes follow their labels, so the longer "Continue" text is not cut to a fixed
        // width.
        setFixedButtonSize(false);
        final JPanel buttonPanel = getButtonPanel(OK_CANCEL, 10);
        buttonPanel.setOpaque(false);
        buttonPanel.setBorder(Empty.border(10, 10, 20, 10));
        getOKButton().setText("Continue");

        return buttonPanel;
    }

    private void installResetEnabling() {
        TextEnablerCondition condition = new TextEnablerCondition() {

            @Override
            public boolean isEnabled(TextContent content) {
                // The check is exact string equality, so any edit, even whitespace, enables Reset,
                // and typing the suggestion back disables it.
                return !content.getText().equals(suggestedValue);
            }
        };
        ConditionalTextEnabler.install(inputArea).addDependency(resetAction, condition);
    }

    private final class ResetAction extends AbstractAction {

        public ResetAction() {
            super("&Reset");
            putValue(SHORT_DESCRIPTION, "Reset to the original value");
            // Starts disabled because the area begins holding exactly the suggested value.
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Replacing the text fires the enabler's condition, which disables this action again.
            inputArea.setText(suggestedValue);
            // The focus request is queued until the current event finishes, so focus returns to
            // the text area after the button press is handled.
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    inputArea.requestFocusInWindow();
                }
            });
        }
    }
}
