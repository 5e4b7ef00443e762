package com.alrania.integration.client.ui.sfdc;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.alrania.integration.client.ui.sfdc.wizard.prefs.DefaultDateConversionParams;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.integration.salesforce.DateConversionParams;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class DateOptionsEditor
{
    /**
     * The current choice. An absent value means no date conversion.
     */
    private Optional<DateConversionParams> dateParams;
    private InputPanel inputPanel;
    /**
     * Starts from the application's default date conversion parameters when the no-argument
     * constructor is used.
     */
    private final KongaLabel label = KongaLabel.withMnemonic("&Date Options");
    private final EditAction editAction = new EditAction();
    private boolean enabled = true;

    public DateOptionsEditor()
    {
        this(DefaultDateConversionParams.defaultParams());
    }

    public DateOptionsEditor(Optional<DateConversionParams> defaultParams)
    {
        this.dateParams = defaultParams;
    }

    public Optional<DateConversionParams> getParams()
    {
        // Disabling hides the stored value without discarding it, so enabling again returns the
        // earlier choice.
        if (!enabled) return Optional.absent();
        return this.dateParams;
    }

    public Action getEditAction()
    {
        return editAction;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        this.label.setEnabled(enabled);
        this.editAction.setEnabled(enabled);
    }

    public void layoutInPage(TwoColumnLayout layout)
    {
        // Replaces the action's initial "&Date Options..." name. The mnemonic moves to the label,
        // which is tied to the button.
        editAction.putValue(Action.NAME, "Edit");
        KongaButton editBtn = new KongaButton(editAction);
        label.setLabelForButton(editBtn);
        layout.addRow(label, InvisiblePanel.of(editBtn));
    }

    public void registerAsChangeSource(InputPanel inputPanel)
    {
        this.inputPanel = inputPanel;
    }

    private class EditAction extends AbstractAction
    {
        public EditAction()
        {
            super("&Date Options...");
        }

        @Override
        public void actionPerformed(final ActionEvent e)
        {
            // Defers opening the dialog until the current event has finished being handled.
            EventQueue.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    openDialog(e);
                }
            });
        }

        private void openDialog(ActionEvent e)
        {
            Optional<DateConversionParams> oldParams = dateParams;
            DateTimeOptionsDialog dialog = new DateTimeOptionsDialog(
                dateParams);
            Optional<DateConversionParams> newParams = dialog.open(
                UiUtils.getComponentSource(e));
            // When the user cancels, the dialog returns the value it was given, so the values
            // compare equal and nothing is stored or reported.
            if (Objects.equal(oldParams, newParams)) return;
            applyNewParams(oldParams, newParams);
        }

        private void applyNewParams(Optional<DateConversionParams> oldParams,
            Optional<DateConversionParams> newParams)
        {
            // With no panel registered, the new value is still stored but no undo entry or change
            // notice is sent.
            if (inputPanel != null)
            {
                EditImpl edit = new EditImpl(oldParams, newParams);
                // Both notifications are sent before dateParams is assigned, so a listener that
                // calls getParams during them still sees the old value.
                inputPanel.undoableEditHappened(new UndoableEditEvent(
                    DateOptionsEditor.this, edit));
                inputPanel.inputChanged(new InputChangeEvent(
                    DateOptionsEditor.this, "Date Options"));
            }

            dateParams = newParams;
        }
    }

    /**
     * Undo and redo swap the stored value between the two captured snapshots, without notifying
     * the input panel.
     */
    private class EditImpl extends AbstractUndoableEdit
    {
        private final Optional<DateConversionParams> oldParams;
        private final Optional<DateConversionParams> newParams;

        public EditImpl(Optional<DateConversionParams> oldParams,
            Optional<DateConversionParams> newParams)
        {
            this.oldParams = oldParams;
            this.newParams = newParams;
        }

        @Override
        public void undo() throws CannotUndoException
        {
            // The superclass throws if this edit cannot be undone in its current state, so in that
            // case the value is left unchanged.
            super.undo();
            dateParams = oldParams;
        }

        @Override
        public void redo() throws CannotRedoException
        {
            super.redo();
            dateParams = newParams;
        }

        @Override
        public String getPresentationName()
        {
            return "Date Options";
        }
    }
}
