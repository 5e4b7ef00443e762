/*
 * Lists invalid mappings in a sortable table, with actions to view one mapping's details in a
 * dialog and to delete the selected rows. The model starts from the mapper's current invalid
 * mappings. When the table is dynamic, a listener rebuilds the model on every change the mapping
 * manager reports. Deleting removes rows from the model and records them for getDeletedMappings.
 * Only in dynamic mode does it also delete them from the tree mapper, with the listener blocked so
 * that the resulting change events do not rebuild the table during the delete.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.resources.TreeStrings;
import org.alrania.integration.structure.mapping.InvalidMapping;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionContainer;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.action.ActionProvider;
import org.alrania.ui.dialog.ComponentDialogTrigger;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.style.TableStyle;
import org.alrania.ui.util.PopupMenuRequestHandlers;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaRowTableModel;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableGridMode;

public final class InvalidMappingsTable implements UiProvider, ActionProvider {

    private final TreeMapper treeMapper;
    private final KongaRowTable table;
    private final InvalidMappingsTableModel tableModel;
    private final DeleteAction deleteMappingsAction = new DeleteAction();
    private final ViewDetailsAction viewDetailsAction = new ViewDetailsAction();
    /**
     * Non-null exactly while dynamic is true; setDynamic keeps the two in step, and DeleteAction
     * relies on this when it blocks the listener.
     */
    private TreeMapperListener treeMapperListener;
    private boolean dynamic;

    /**
     * Every mapping removed through DeleteAction, in removal order, recorded whether or not the
     * table is dynamic.
     */
    private final List<InvalidMapping> deletedMappings = Lists.newArrayList();

    public InvalidMappingsTable(TreeMapper tm) {
        this.treeMapper = Preconditions.checkNotNull(tm, "tm");
        this.tableModel = new InvalidMappingsTableModel(tm);
        this.table = createTable(tableModel);
        // Delete acts on the table's selection; viewing details is the table's default action.
        this.deleteMappingsAction.setSelectionSource(table);
        this.table.setDefaultAction(viewDetailsAction);
    }

    private KongaRowTable createTable(KongaRowTableModel model) {
        KongaTable t = ComponentFactories.tableFactory().newSortedTable(model, 8);
        installController(t);
        setTableStyle(t);
        return new KongaRowTable(t);
    }

    private void installController(KongaTable t) {
        // Both actions appear in the table's popup menu, and delete also gets a key binding on the
        // table.
        PopupMenuRequestHandlers.install(t, new Action[] {viewDetailsAction, deleteMappingsAction});
        ActionKeyBinding.install(deleteMappingsAction, t);
    }

    private void setTableStyle(KongaTable t) {
        TableStyle style = TableStyles.normal();
        style.setGridMode(TableGridMode.BOTH);
        style.makeOver(t);
    }

    public void setDynamic(boolean dynamic) {
        // Returning early on an unchanged value keeps the asserts in install and remove from
        // failing.
        if (dynamic == this.dynamic) {
            return;
        }

        if (dynamic) {
            installTreeMapperListener();
        } else {
            removeTreeMapperListener();
        }

        this.dynamic = dynamic;
    }

    private void installTreeMapperListener() {
        assert treeMapperListener == null : "The listener is already installed";

        treeMapperListener = new TreeMapperListener();
        treeMapper.getMappingManager().addInvalidMappingsListener(treeMapperListener);
        // Reloads the rows at once, because the model only holds the mappings from construction or
        // the last update and may be out of date.
        updateModelFrom(treeMapper.getMappingManager().getInvalidMappings());
    }

    private void updateModelFrom(InvalidMapping[] currentMappings) {
        // A full rebuild, not a diff: all rows are dropped, then the given array is added in its
        // order.
        tableModel.deleteAll();
        tableModel.addRows(currentMappings);
    }

    private void removeTreeMapperListener() {
        assert treeMapperListener != null : "The listener is not installed";

        treeMapper.getMappingManager().removeInvalidMappingsListener(treeMapperListener);
        treeMapperListener = null;
    }

    public List<InvalidMapping> getDisplayedMappings() {
        return tableModel.getMappings();
    }

    public List<InvalidMapping> getDeletedMappings() {
        // Returns a copy, so callers cannot change the record.
        return Lists.newArrayList(deletedMappings);
    }

    @Override
    public void populate(ActionContainer actionContainer) {
        actionContainer.add(viewDetailsAction);
        actionContainer.add(deleteMappingsAction);
    }

    @Override
    public void decorate(UiCanvas p) {
        table.decorate(p);
    }

    @Override
    public void requestFocus() {
        table.requestFocus();
    }

    public void setInitialSelection() {
        table.selectFirstRow();
    }

    private class TreeMapperListener implements InvalidMappingsListener {
        /**
         * While true, change events are ignored; it is set only around DeleteAction's call into
         * the tree mapper.
         */
        private boolean blocked;

        @Override
        public void invalidMappingsChanged(TreeMapper treeMapper, InvalidMapping[] currentMappings) {
            if (blocked) {
                return;
            }

            updateModelFrom(currentMappings);
        }

        public void setBlocked(boolean blocked) {
            this.blocked = blocked;
        }
    }

    private class ViewDetailsAction extends AbstractSingleObjectSelectionAction<InvalidMapping> {

        public ViewDetailsAction() {
            super(InvalidMapping.class);
            ActionDecorators.VIEW_DETAILS.decorate(this);
            putValue(SHORT_DESCRIPTION, TreeStrings.get("InvalidMappings.ViewDetails.ToolTip"));
        }

        @Override
        protected void run(final InvalidMapping mapping, ActionEvent e) {
            // Opening the dialog is deferred to a later turn of the event queue, so the triggering
            // action event finishes first.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    displayDetails(mapping);
                }
            });
        }

        private void displayDetails(InvalidMapping mapping) {
            InvalidMappingDetailsViewer expressionViewer = new InvalidMappingDetailsViewer(mapping);

            UiProviderDialogDisplayer.display(
                    new ComponentDialogTrigger(table.getAdaptee()),
                    expressionViewer,
                    TreeStrings.get("InvalidMappings.ViewDetails.Title"),
                    KongaDialog.CLOSE_ONLY,
                    InvalidMappingDetailsViewer.class);
        }

    }

    private class DeleteAction extends AbstractSelectionAction {

        public DeleteAction() {
            super();
            ActionDecorators.DELETE.decorate(this);
            putValue(SHORT_DESCRIPTION, TreeStrings.get("InvalidMappings.Delete.ToolTip"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            List<InvalidMapping> mappings = removeSelectedRows();
            deletedMappings.addAll(mappings);
            // Outside dynamic mode only the table and the deleted list change, and the tree mapper
            // is not touched.
            if (dynamic) {
                updateTreeMapper(mappings);
            }
        }

        private List<InvalidMapping> removeSelectedRows() {
            List<InvalidMapping> mapping = Lists.newArrayList();
            IndexedSelection selection = (IndexedSelection) getSelection();
            // View indices are converted to model indices and sorted, so removing from the end
            // keeps the remaining ones valid. The returned list is in reverse model row order.
            int[] indeces = selection.indeces();
            for (int i = 0; i < indeces.length; i++) {
                indeces[i] = table.getAdaptee().convertRowIndexToModel(indeces[i]);
            }
            // Example: view rows [3, 0] map to model rows, say [5, 1], which sort to [1, 5]; row 5
            // is removed first, then row 1, and the result lists row 5's mapping before row 1's.
            Arrays.sort(indeces);

            // Remove from the last index down so earlier indices stay valid
            for (int i = indeces.length - 1; i >= 0; i--) {
                int rowIndex = indeces[i];
                mapping.add(tableModel.getRowObjectAt(rowIndex));
                tableModel.deleteRow(rowIndex);
            }

            return mapping;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private void updateTreeMapper(List<InvalidMapping> mappings) {
            // Blocking stops the listener from rebuilding the model from change events raised
            // during the delete, and finally unblocks it even if deleteMappings throws. The
            // listener is non-null here because this runs only in dynamic mode.
            treeMapperListener.setBlocked(true);

            try {
                treeMapper.deleteMappings((Collection) mappings);
            } finally {
                treeMapperListener.setBlocked(false);
            }
        }

    }

}
