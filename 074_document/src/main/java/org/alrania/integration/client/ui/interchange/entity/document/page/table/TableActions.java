/*
 * Builds the Swing actions for a DocDefTable. Move up and move down come from
 * TableRowOrderControlActions, bound to the model's row order control, while delete and add-new
 * call back into the table. customize gives each action its display name from the page's resource
 * bundle. The delete action is also registered as a selection listener, so its enabled state
 * follows the selected rows.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.alrania.integration.client.ui.interchange.entity.document.page.TextDocumentPage;
import org.alrania.ui.action.ActionFactory;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.table.TableRowOrderControl;
import org.alrania.ui.widget.table.TableRowOrderControlActions;

final class TableActions {

    private static final ResourceBundle RESOURCES = TextDocumentPage.getResources();

    private final DocDefTable table;
    private final TableRowOrderControlActions rowOrderActions;

    TableActions(DocDefTable table) {
        this.table = table;
        // The control is fetched once here and shared by both move actions, so their rules are the
        // model's rules, such as the root row staying pinned.
        TableRowOrderControl rowOrderControl = table.getModel().getRowOrderControl();
        rowOrderActions = new TableRowOrderControlActions(table.getTable(), rowOrderControl);
    }

    Action getMoveUp() {
        Action action = rowOrderActions.getMoveUpAction();
        customize(action, "Action.MoveUp", null);
        return action;
    }

    Action getMoveDown() {
        Action action = rowOrderActions.getMoveDownAction();
        customize(action, "Action.MoveDown", null);
        return action;
    }

    Action getDelete() {
        AbstractAction action = new AbstractAction() {
            /** {@inheritDoc} */
            @Override
            public void actionPerformed(ActionEvent event) {
                table.onDelete();
            }
        };
        // The enabler is installed before the action is returned, so from then on the enabled
        // state tracks the table's selection.
        DeleteActionEnabler.install(table, action);
        customize(action, "Action.Delete", null);
        return action;
    }

    Action getAddNew() {
        // Ctrl+N is the key binding; the listener only delegates to the table.
        Action action = ActionFactory.forKey(KeyUtils.getCtrlDown(KeyEvent.VK_N),
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        table.onAddNew();
                    }
                });
        customize(action, "Action.AddNew", null);
        return action;
    }

    private static final void customize(Action action, String nameKey, String iconKey) {
        String name = RESOURCES.getString(nameKey);
        // Every caller in this class passes null, so SMALL_ICON is always set to null.
        Icon smallIcon = iconKey == null ? null : (Icon) RESOURCES.getObject(iconKey);
        action.putValue(Action.NAME, name);
        action.putValue(Action.SMALL_ICON, smallIcon);
    }

    private static final class DeleteActionEnabler implements ListSelectionListener {

        private final DocDefTable table;
        private final Action deleteAction;

        private DeleteActionEnabler(DocDefTable table, Action action) {
            this.table = table;
            deleteAction = action;
        }

        public static void install(DocDefTable table, Action action) {
            DeleteActionEnabler enabler = new DeleteActionEnabler(table, action);
            table.getTable().getSelectionModel().addListSelectionListener(enabler);
        }

        /** {@inheritDoc} */
        @Override
        public void valueChanged(ListSelectionEvent event) {
            // Events sent while the selection is still adjusting are skipped; only the final
            // selection counts.
            if (event.getValueIsAdjusting()) {
                return;
            }

            int[] selectedRows = table.getTable().getSelectedRows();
            if (selectedRows.length == 0) {
                deleteAction.setEnabled(false);
            }
            else {
                checkDeleteActionEnabled(selectedRows);
            }
        }

        /**
         * The action is enabled if at least one selected row can be deleted. For example,
         * selecting the root together with row 2 still enables delete.
         */
        private void checkDeleteActionEnabled(int[] selectedRows) {
            boolean isDeletableRowSelected = false;
            DocDefTableModel model = table.getModel();
            for (int rowIndex : selectedRows) {
                if (model.canRowBeDeleted(rowIndex)) {
                    isDeletableRowSelected = true;
                    break;
                }
            }
            deleteAction.setEnabled(isDeletableRowSelected);
        }
    }
}
