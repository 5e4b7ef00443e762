/*
 * Adds a recalculate button to the field table for fixed-width layouts. The action exists only
 * when the model is a FixedWidthFieldTableModel. Its enabled state tracks whether the model has
 * rows, and is updated after actions are created, after a row is added and after a row is deleted.
 * Pressing the button asks the model to reassign every field's begin position in row order.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

import org.alrania.ui.widget.button.KongaButton;

public class FixedWidthFieldTable extends FieldTable {

    /**
     * When true, each delete also re-lays the remaining fields; as false, a delete only refreshes
     * whether the recalculate button is enabled.
     */
    public static final boolean RECALCULATE_ON_DELETE = false;

    /**
     * Stays null when the model is not a FixedWidthFieldTableModel, and every use below checks for
     * that before touching it.
     */
    private Action recalculateAction;


    public FixedWidthFieldTable(FixedWidthFieldTableModel tableModel) {
        super(tableModel);
    }


    @Override
    protected final void createActions(DocDefTableUi table) {
        super.createActions(table);

        DocDefTableModel model = getModel();
        // The type check guards the cast in RecalculateAction; any other model gets no recalculate
        // action and no button.
        if (model instanceof FixedWidthFieldTableModel) {
            recalculateAction = new RecalculateAction();
            // An empty table starts with the button disabled, since there is nothing to lay out.
            recalculateAction.setEnabled(model.getRowCount() > 0);
        }
    }

    @Override
    protected final List<JButton> getButtons() {
        List<JButton> buttons = super.getButtons();

        if (recalculateAction != null) {
            // The button is appended after the buttons supplied by the base table.
            buttons.add(new KongaButton(recalculateAction));
        }
        return buttons;
    }

    @Override
    protected final void onAddNew() {
        super.onAddNew();

        if (recalculateAction != null) {
            // Adding a row always leaves at least one row, so this normally enables the button.
            recalculateAction.setEnabled(getModel().getRowCount() > 0);
        }
    }

    @Override
    protected final void onDelete() {
        super.onDelete();

        if (recalculateAction != null) {
            if (RECALCULATE_ON_DELETE) {
                // Recalculating is skipped once the last row is gone, which leaves the action in
                // its previous enabled state.
                if (getModel().getRowCount() > 0) {
                    ((FixedWidthFieldTableModel) getModel()).recalculate();
                    recalculateAction.setEnabled(true);
                }
            }
            else {
                // Without recalculation, the button is enabled exactly while rows remain.
                if (getModel().getRowCount() > 0) {
                    recalculateAction.setEnabled(true);
                }
                else {
                    recalculateAction.setEnabled(false);
                }
            }
        }
    }


    private class RecalculateAction
            extends AbstractAction {

        public RecalculateAction()
        {
            super(RESOURCES.getString("Action.Calculate"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ((FixedWidthFieldTableModel) getModel()).recalculate();
        }
    }
}
