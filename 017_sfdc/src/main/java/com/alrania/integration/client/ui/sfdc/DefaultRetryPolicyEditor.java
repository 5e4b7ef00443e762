/*
 * Holds the retry policy for one Salesforce wizard entity and lets the user change it in a dialog,
 * reporting each real change as an undoable edit. The constructor reads the starting policy from
 * the entity's request transformation. layoutIn adds a labelled Edit button. Pressing it opens a
 * dialog seeded with the current policy, and OK stays enabled only while the input is valid. On OK
 * the stored policy is replaced, and when it differs from the old one an Edit holding both values
 * goes to the registered listeners. Undoing or redoing that Edit swaps the stored policy between
 * the two values.
 */
package com.alrania.integration.client.ui.sfdc;

import com.alrania.integration.client.sfdc.data.RetryPolicy;
import com.alrania.integration.client.sfdc.data.RetryPolicyMapper;
import com.alrania.integration.client.ui.sfdc.wizard.RetryPolicyUi;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.application.ui.undo.UndoRedoInstallerFactory;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.event.UndoableEditListeners;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;

public class DefaultRetryPolicyEditor implements RetryPolicyEditor {

    /**
     * Current value returned by getPolicy; it is reassigned by handleNewPolicy and by
     * Edit.undo/redo, which is why it is not final.
     */
    private RetryPolicy policy;
    private final UndoableEditListeners undoRedoListeners;

    public DefaultRetryPolicyEditor(SalesforceWizardEntity entity) {
        policy = getOriginalPolicy(entity);
        undoRedoListeners = new UndoableEditListeners();
    }

    /**
     * A wizard with no request transformation starts from RetryPolicy.NONE rather than asking the
     * mapper.
     */
    private RetryPolicy getOriginalPolicy(SalesforceWizardEntity entity) {
        Transformation transformation = new WizardItemBrowser(entity).getRequestTransformation();
        if (transformation == null) {
            return RetryPolicy.NONE;
        }
        return RetryPolicyMapper.fromTransformation(transformation);
    }

    @Override
    public RetryPolicy getPolicy() {
        return policy;
    }

    @Override
    public void addUndoableEditListener(UndoableEditListener listener) {
        undoRedoListeners.add(listener);
    }

    @Override
    public void removeUndoableEditListener(UndoableEditListener listener) {
        undoRedoListeners.remove(listener);
    }

    @Override
    public void layoutIn(TwoColumnLayout layout) {
        KongaLabel label = KongaLabel.withMnemonic("Retry &Policy");
        KongaButton button = new KongaButton(new EditAction());

        // Links the label to the button so the label's mnemonic activates the Edit action.
        label.setLabelForButton(button);

        layout.addRow(label, InvisiblePanel.of(button));
    }

    private class EditAction extends AbstractAction {

        /**
         * Set only while openDialog runs and cleared afterwards; updateOkButton reads both dialog
         * and ui, so it is only meaningful during that window.
         */
        private KongaDialog dialog;

        private RetryPolicyUi ui;

        public EditAction() {
            super("Edit");
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Opening is deferred to a later event-queue turn so the button's action event
            // finishes before the dialog appears.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    openDialog();
                }
            });
        }

        /**
         * The ui must be seeded and the dialog built before bindOkButtonToValidState, because
         * updateOkButton dereferences both.
         */
        private void openDialog() {
            ui = new RetryPolicyUi();
            ui.setRetryPolicy(policy);

            dialog = createDialog();
            bindOkButtonToValidState();

            dialog.setVisible(true);

            // The result is read right after setVisible returns; OK counts only if the input is
            // still valid at that point.
            if (dialog.wasOkPressed() && ui.isInputValid()) {
                handleNewPolicy();
            }

            // Dropping both references lets the closed dialog and its ui be released; the next
            // press builds fresh ones.
            ui = null;
            dialog = null;
        }

        private KongaDialog createDialog() {
            JComponent wrappedUi = WizardStyleDialog.wrapUi(ui);

            // The dialog is parented to whatever window is active when the button is pressed.
            WizardStyleDialog dialog = new WizardStyleDialog(UiUtils.getActiveWindow(), "Retry Policy", wrappedUi);

            dialog.setFocusedComponent(ui);
            dialog.setResizable(false);
            dialog.manageLocation(DefaultRetryPolicyEditor.class);
            dialog.setOkButtonAsDefault();

            installUndoRedo(dialog);

            return dialog;
        }

        private void installUndoRedo(KongaDialog dialog) {
            UndoRedoInstallerFactory.newInstaller().installIntoComponentTree(dialog.getContentPane());
        }

        private void bindOkButtonToValidState() {
            ui.addChangeListener(new InputChangeListener() {
                @Override
                public void inputChanged(InputChangeEvent event) {
                    updateOkButton();
                }
            });
            // Runs once immediately so the OK button reflects the seeded policy before any change
            // event arrives.
            updateOkButton();
        }

        private void updateOkButton() {
            boolean inputValid = ui.isInputValid();
            dialog.getOKButton().setEnabled(inputValid);
        }

        /**
         * The policy is replaced even when unchanged, but only a differing value produces an edit,
         * so confirming the same policy adds nothing to undo history.
         */
        private void handleNewPolicy() {
            RetryPolicy oldPolicy = policy;
            policy = ui.getRetryPolicy();

            if (!oldPolicy.equals(policy)) {
                sendEdit(oldPolicy);
            }
        }

        private void sendEdit(RetryPolicy oldPolicy) {
            Edit edit = new Edit(oldPolicy, policy);
            // The event's source is the outer editor, not the action.
            UndoableEditEvent undoableEditEvent = new UndoableEditEvent(DefaultRetryPolicyEditor.this, edit);

            UndoableEditListener listeners = undoRedoListeners.call();
            listeners.undoableEditHappened(undoableEditEvent);
        }
    }

    /**
     * Undoable record of one policy change. AbstractUndoableEdit's undo and redo throw when the
     * edit is in the wrong state, so each override calls super first and assigns the policy only
     * after that check passes.
     */
    private class Edit extends AbstractUndoableEdit {

        private final RetryPolicy oldValue;
        private final RetryPolicy newValue;

        public Edit(RetryPolicy oldValue, RetryPolicy newValue) {
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        @Override
        public void redo() throws CannotRedoException {
            super.redo();

            policy = newValue;
        }

        @Override
        public void undo() throws CannotUndoException {
            super.undo();

            policy = oldValue;
        }

        @Override
        public String getPresentationName() {
            return "Retry Policy Change";
        }
    }
}
