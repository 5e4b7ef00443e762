package org.alrania.ui.widget;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;
import org.alrania.collections.IterableEnumeration;
import org.alrania.ui.selection.ListSelectionDispatcher;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.style.AbstractTableStyle;
import org.alrania.ui.style.TableStyle;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.renderer.TableRendererPreparer;

/**
 * An implementation of {@code JXTreeTable}, with custom appearance and behavior
 * for Konga.
 */
public class KongaTreeTable extends JXTreeTable implements SelectionSource {
    /**
     * Optional; while null, prepareRenderer returns the component exactly as the superclass
     * prepared it.
     */
    private TableRendererPreparer rendererPreparer;
    /**
     * Listens to the selection model present while this table is constructed; a selection model
     * installed later is not observed.
     */
    private final SelectionDispatcher selectionDispatcher = new SelectionDispatcher(this);

    public KongaTreeTable() {
        customizeTableHeader();
    }

    public KongaTreeTable(TreeTableModel model) {
        super(model);
        customizeTableHeader();
        installExpansionKeys();
    }

    private void customizeTableHeader() {

        // prevent columns from being reordered by drag'n drop
        getTableHeader().setReorderingAllowed(false);

        // Called from here so that every constructor gets the arrow-key expansion bindings.
        installExpansionKeys();
    }

    private void installExpansionKeys() {

        // expand/collapse on arrow key instead of moving cursor horizontally
        new ArrowLeftAction(this).install(KeyUtils.LEFT);
        // Each action takes over the existing arrow-key binding and keeps the previous action as
        // the fallback.
        new ArrowRightAction(this).install(KeyUtils.RIGHT);
    }

    /**
     * Sets a cell renderer to customize the appearance of arbitrary cells.
     *
     * @param rendererPreparer the renderer preparer
     */
    public final void setRendererPreparer(TableRendererPreparer rendererPreparer) {
        this.rendererPreparer = rendererPreparer;
    }

    /**
     * Sets the {@link TableStyle} to use for this widget.
     *
     * @param style the table style
     */
    public final void setStyle(TableStyle style) {
        // Only an AbstractTableStyle supplies a renderer preparer; any other style leaves the
        // current preparer in place.
        if (style instanceof AbstractTableStyle) {
            AbstractTableStyle myStyle = (AbstractTableStyle) style;
            rendererPreparer = myStyle.getRendererPreparer();
        }

        // A null style passes the instanceof check and then fails here with a
        // NullPointerException.
        style.makeOver(this);
    }

    @Override
    public final Component prepareRenderer(TableCellRenderer renderer, int row,
                                           int column) {
        // The custom preparer runs after the default preparation, so its changes override the
        // defaults.
        Component component = super.prepareRenderer(renderer, row, column);

        if (rendererPreparer != null) {
            rendererPreparer.prepare(this, renderer, component, row, column);
        }

        return component;
    }

    /**
     * Sets the column widths according to the given meta data. Prevents columns from
     * being resized if {@link TableColumnMetaData#isResizable()} is {@code false}.<br/><br/>
     * <p/>
     * The meta data objects must correspond to the columns in index order.
     *
     * @param tableColumnMetaData array of column meta data objects
     */
    public final void updateColumnWidths(TableColumnMetaData[] tableColumnMetaData) {
        TableColumnModel columnModel = getColumnModel();

        // Entry i configures column i. Extra entries beyond the column count make getColumn throw;
        // with fewer entries, the trailing columns stay untouched.
        for (int i = 0; i < tableColumnMetaData.length; i++) {
            TableColumn column = columnModel.getColumn(i);

            TableColumnMetaData meta = tableColumnMetaData[i];

            column.setResizable(meta.isResizable());
            column.setPreferredWidth(meta.getWidth());

            // if the column is not resizable, prevent mouse events from
            // changing its dimension
            if (!meta.isResizable()) {
                // Pinning min and max to the same width stops mouse resizing. Resizable columns
                // keep their existing min and max.
                column.setMinWidth(meta.getWidth());
                column.setMaxWidth(meta.getWidth());
            }
        }
    }

    /**
     * Sets a fixed column width exactly for the specified column.
     *
     * @param column the column index
     * @param width  the width
     */
    public final void setFixedColumnWidth(int column, int width) {
        TableColumn tableColumn = getColumnModel().getColumn(column);
        // Min and max first pin the width; width is then set along with preferred width so the
        // change shows at once. The resizable flag itself is not changed.
        tableColumn.setMinWidth(0);
        tableColumn.setMaxWidth(width);
        tableColumn.setMinWidth(width);
        tableColumn.setWidth(width);
        tableColumn.setPreferredWidth(width);
    }

    /**
     * Returns a new set containing all expanded nodes in the tree
     * table.
     *
     * @return a set containing all expanded nodes
     */
    public final Set<Object> getExpandedNodes() {
        // A new set is built on every call, so callers may modify it freely.
        Set<Object> expandedNodes = Sets.newHashSet();

        Object root = getTreeTableModel().getRoot();
        // This is null when the root path is not expanded; the root itself is included when it is
        // expanded.
        Enumeration<?> expanded = getExpandedDescendants(new TreePath(root));

        if (expanded != null) {
            for (Object element : IterableEnumeration.of(expanded)) {
                TreePath nodePath = (TreePath) element;
                Object node = nodePath.getLastPathComponent();
                expandedNodes.add(node);
            }
        }

        return expandedNodes;
    }

    @Override
    public final OrderedSelection getSelection() {
        return selectionDispatcher.getSelection();
    }

    @Override
    public final void addSelectionListener(SelectionListener listener) {
        selectionDispatcher.addListener(listener);
    }

    @Override
    public final void removeSelectionListener(SelectionListener listener) {
        selectionDispatcher.removeListener(listener);
    }

    /**
     * Specifies which objects this object should return for a given set of
     * selected nodes in the table.<br/><br/>
     * <p/>
     * The conversion of item to object can be different from the return value
     * the item would have if the function was not applied to it.<br/><br/>
     * <p/>
     * Returning {@code null} values is allowed; such nodes are left out of
     * the selection.
     *
     * @param nodeFunction the function to apply to the selected nodes
     */
    public final void setNodeToObjectConversion(Function<Object, ?> nodeFunction) {
        // Takes effect the next time the selection is computed; no selection event is fired by
        // this call.
        selectionDispatcher.nodeFunction = nodeFunction;
    }

    /**
     * Turns the selected rows into an OrderedSelection, mapping each row's node through
     * nodeFunction.
     */
    private static class SelectionDispatcher extends ListSelectionDispatcher {
        private final KongaTreeTable tree;
        /**
         * The identity default means the selection holds the raw tree nodes until a conversion is
         * set.
         */
        public Function<Object, ?> nodeFunction = Functions.identity();

        public SelectionDispatcher(KongaTreeTable tree) {
            super();
            this.tree = tree;
            tree.getSelectionModel().addListSelectionListener(this);
        }

        @Override
        protected OrderedSelection getSelection(ListSelectionEvent e) {
            // The event is ignored; the selection is rebuilt from the table's current state.
            return getSelection();
        }

        private OrderedSelection getSelection() {
            List<Object> items = Lists.newArrayList();

            // retrieve the selected rows and convert them to nodes
            for (int row : tree.getSelectedRows()) {
                TreePath nodePath = tree.getPathForRow(row);
                Object node = nodePath.getLastPathComponent();

                // resolve a domain object from the node, if necessary
                @SuppressWarnings("unchecked")
                Object item = ((Function<Object, Object>) nodeFunction).apply(node);

                // Nodes mapped to null are dropped, so the selection can hold fewer items than
                // there are selected rows.
                if (item != null) {
                    items.add(item);
                }
            }

            // The shared EMPTY instance is used when nothing is selected or every node mapped to
            // null.
            return items.isEmpty()
                    ? OrderedSelection.EMPTY
                    : SelectionFactory.newOrderedSelection(items);
        }
    }

    /**
     * Replaces the action bound to an arrow key. It acts only when exactly one cell in the
     * hierarchical column is selected; otherwise it hands the event to the action it replaced.
     */
    private static abstract class ExpansionAction extends AbstractAction {
        private final KongaTreeTable tree;
        private Optional<Action> defaultBehavior = Optional.absent();

        public ExpansionAction(KongaTreeTable tree) {
            this.tree = tree;
        }

        public final void install(KeyStroke keyStroke) {
            InputMap inputMap = tree.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            ActionMap actionMap = tree.getActionMap();

            // An existing binding name is reused so the input map keeps routing the key here.
            Object key = inputMap.get(keyStroke);
            if (key == null) {
                key = keyStroke.toString();
            } else {
                // fromNullable, since the binding name may have no action registered under it.
                defaultBehavior = Optional.fromNullable(actionMap.get(key));
            }

            actionMap.put(key, this);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int[] rows = tree.getSelectedRows();

            // Example: with two rows selected, or a cell outside the tree column, the event goes
            // to the previous arrow-key action.
            if (rows.length == 1) {
                int[] columns = tree.getSelectedColumns();

                if (columns.length == 1 && columns[0] == tree.getHierarchicalColumn()) {
                    int row = rows[0];
                    if (isApplicable(tree, row)) {
                        execute(tree, row);
                    }

                    // Returns even when not applicable, so the arrow does nothing rather than
                    // moving the cursor horizontally.
                    return;
                }
            }

            if (defaultBehavior.isPresent()) {
                defaultBehavior.get().actionPerformed(e);
            }
        }

        protected abstract boolean isApplicable(KongaTreeTable tree, int row);

        protected abstract void execute(KongaTreeTable tree, int row);
    }

    private static class ArrowRightAction extends ExpansionAction {
        public ArrowRightAction(KongaTreeTable tree) {
            super(tree);
        }

        @Override
        protected boolean isApplicable(KongaTreeTable tree, int row) {
            return !tree.isExpanded(row);
        }

        @Override
        protected void execute(KongaTreeTable tree, int row) {
            tree.expandRow(row);
        }
    }

    private static class ArrowLeftAction extends ExpansionAction {
        public ArrowLeftAction(KongaTreeTable tree) {
            super(tree);
        }

        @Override
        protected boolean isApplicable(KongaTreeTable tree, int row) {
            return tree.isExpanded(row);
        }

        @Override
        protected void execute(KongaTreeTable tree, int row) {
            tree.collapseRow(row);
        }
    }
}
