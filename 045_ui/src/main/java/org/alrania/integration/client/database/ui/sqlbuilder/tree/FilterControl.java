/*
 * Provides a labelled text field that filters the tree table's DbObjectsTreeModel. Edits to the
 * field, via DelayedDocumentContentChangeReaction, and replacement of the table's model both
 * rebuild the filter and push it into the current model, so a newly set model picks up text
 * already typed. The last built filter is kept in a field and is also offered as a
 * TableSearchFilter for retrieving tables. Pressing Down in the field moves focus into the tree.
 */
package org.alrania.integration.client.database.ui.sqlbuilder.tree;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;
import org.alrania.integration.client.database.ui.sqlbuilder.DbObjectsViewFilter;
import org.alrania.integration.client.database.ui.sqlbuilder.DbObjectsViewStringFilter;
import org.alrania.integration.database.info.retriever.TableSearchFilter;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.DelayedDocumentContentChangeReaction;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * Contains the filter field for the tree table.
 */
final class FilterControl implements UiProvider {

    private final JXTreeTable treeTable;

    private final KongaTextField filterField = new KongaTextField(20);

    /**
     * Null while the field is blank; rebuilt on every applyFilter() call, even when the model is
     * not a DbObjectsTreeModel, so getInfoProviderFilter() always follows the current text.
     */
    private DbObjectsViewFilter filter;

    public FilterControl(final JXTreeTable table) {
        treeTable = table;

        listenToTreeTable(table);

        installAutoUpdate();

        // Down arrow in the field moves focus into the tree and selects the first row if nothing
        // is selected yet.
        ActionKeyBinding.install(filterField, KeyUtils.DOWN, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                focusTree();
            }
        });
    }

    private void listenToTreeTable(final JXTreeTable table) {
        // Reapplies the current filter whenever the table receives a new tree table model.
        table.addPropertyChangeListener("treeTableModel", new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                applyFilter();
            }
        });
    }

    private void installAutoUpdate() {
        new DelayedDocumentContentChangeReaction() {
            @Override
            public void run() {
                applyFilter();
            }
        }.install(filterField);
    }

    private void applyFilter() {
        filter = createFilter();

        DbObjectsTreeModel model = getModel();

        // A missing model or one of another type is skipped, though the new filter is still
        // stored.
        if (model != null) {
            model.setFilter(filter);

            checkExpansionState(model);
        }
    }

    private DbObjectsViewFilter createFilter() {
        String text = filterField.getText();
        // Blank text (empty or whitespace only) means no filter, so null is passed to the model.
        return StringUtils.isBlank(text) ? null : new DbObjectsViewStringFilter(text);
    }

    private DbObjectsTreeModel getModel() {
        TreeTableModel model = treeTable.getTreeTableModel();
        return model instanceof DbObjectsTreeModel ? (DbObjectsTreeModel) model : null;
    }

    private void checkExpansionState(final DbObjectsTreeModel model) {
        // Expand when only one table is visible

        if (model.getChildCount(model.getRoot()) == 1) {
            TreeTableNode node = (TreeTableNode) model.getChild(model.getRoot(), 0);
            if (node instanceof DatabaseTableNode) {
                treeTable.expandPath(new TreePath(new Object[] { model.getRoot(), node }));
            }
        }
    }

    private void focusTree() {
        treeTable.requestFocusInWindow();
        if (treeTable.getSelectedRowCount() == 0) {
            // Selects row 0 so keyboard navigation starts at the top; an existing selection is
            // kept as it is.
            treeTable.getSelectionModel().setSelectionInterval(0, 0);
        }
    }

    @Override
    public void decorate(final UiCanvas canvas) {
        JLabel label = KongaLabel.withMnemonic("&Filter: ");
        label.setLabelFor(filterField);

        Horizontal.box().nonOpaque().of(new Component[] { label, filterField }).decorate(canvas);
    }

    @Override
    public void requestFocus() {
        filterField.requestFocusInWindow();
    }

    /**
     * Returns the filter specified by this control as a filter for a
     * {@link DatabaseInfoProvider}.
     */
    public TableSearchFilter getInfoProviderFilter() {
        // Without a filter the TABLE_AND_VIEWS constant is returned instead of a converted filter.
        return filter == null ? TableSearchFilter.TABLE_AND_VIEWS : filter.asInfoProviderFilter();
    }

    /**
     * Installs the specified action as its default action.
     */
    public void installDefaultAction(final Action defaultAction) {
        // The action is notified of the field's own action events.
        filterField.addActionListener(defaultAction);
    }
}
