/*
 * Creates select-all and unselect-all actions that act on a table model supplied later through
 * setTableModel. Each action starts with no model. It takes its enabled state from
 * hasDeletableEntries when the model is set, and forwards each click to that model.
 */
package org.alrania.integration.activity.ui.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class DeletableTableActionsFactory {

    public static DeletableTableAction selectAll() {
        return new SelectAllAction();
    }

    public static DeletableTableAction unselectAll() {
        return new UnselectAllAction();
    }

    private DeletableTableActionsFactory() {}
    

    private static final class SelectAllAction
    extends AbstractAction
    implements DeletableTableAction {

        private DeletableTableModel tableModel;

        public SelectAllAction() {
            super(PackageResources.Actions.SELECT_ALL);
        }

        @Override
        public void setTableModel(DeletableTableModel tableModel) {
            this.tableModel = tableModel;
            // The enabled state is read only here, at binding time, so it does not follow later
            // changes in the model's entries.
            setEnabled(tableModel.hasDeletableEntries());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // setTableModel must be called before the action fires, because the field stays null
            // until then.
            tableModel.selectAll();
        }
        
    }

    private static final class UnselectAllAction
    extends AbstractAction
    implements DeletableTableAction {

        private DeletableTableModel tableModel;

        public UnselectAllAction() {
            super(PackageResources.Actions.UNSELET_ALL);
        }
        
        @Override
        public void setTableModel(DeletableTableModel tableModel) {
            this.tableModel = tableModel;
            // As in SelectAllAction, the enabled state is taken once, when the model is bound.
            setEnabled(tableModel.hasDeletableEntries());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            tableModel.unselectAll();
        }
        
    }
}
