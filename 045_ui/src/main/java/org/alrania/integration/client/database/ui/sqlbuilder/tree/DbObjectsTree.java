/*
 * Shows a project's database tables and their columns as a tree table under a root row for the
 * project item, with download and cancel actions and a filter control placed beneath it. Whenever
 * the model reports a change, a background worker builds a complete new DbObjectsTreeModel and
 * swaps it into the table on success, expanding the changed table when there is one. Expanding a
 * table row that has no children asks the controller to download that table's columns.
 * setDownloadingTables and setDownloadingColumns switch the two actions and attach a progress
 * indicator to the root or to one table node. Every selection change is turned into a
 * DbObjectsViewSelection of the selected tables and columns and passed to the registered
 * listeners, and setController has to be called before the actions or expansion can reach a
 * controller.
 */
package org.alrania.integration.client.database.ui.sqlbuilder.tree;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.decorator.AbstractHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.IconValue;
import org.jdesktop.swingx.renderer.StringValue;
import org.jdesktop.swingx.renderer.StringValues;
import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.TreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.look.TableStyles;
import org.alrania.integration.client.database.ui.TableIcon;
import org.alrania.integration.client.database.ui.resources.DatabaseUiResources;
import org.alrania.integration.client.database.ui.sqlbuilder.DbObjectsController;
import org.alrania.integration.client.database.ui.sqlbuilder.DbObjectsModel;
import org.alrania.integration.client.database.ui.sqlbuilder.DbObjectsModelListener;
import org.alrania.integration.client.database.ui.sqlbuilder.DbObjectsView;
import org.alrania.integration.client.database.ui.sqlbuilder.DbObjectsViewSelection;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.retriever.TableSearchFilter;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.event.DoubleClick;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.selection.ListSelectionDispatcher;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.util.KongaIconValues;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.progress.ProgressMessage;
import org.alrania.ui.widget.DefaultComponentAction;
import org.alrania.ui.widget.KongaTreeTable;

public class DbObjectsTree implements DbObjectsView {

    private final DbObjectsModel model;
    private final JXTreeTable treeTable;
    private final FilterControl filterControl;

    /**
     * Null until setController runs; DownloadAction stays disabled until then because its
     * availability checks for a controller.
     */
    private DbObjectsController controller;
    private final DownloadAction downloadAction;
    private final CancelDownloadAction cancelDownloadAction;

    private final TreeExpansionListenerImpl expansionListener;
    /**
     * Holds the indicator started by the latest setDownloading call; the false branches stop it
     * and clear it, and only the event thread touches it.
     */
    private DownloadingIndicator downloadingIndicator;

    private final SelectionDispatcher selectionDispatcher = new SelectionDispatcher();

    /**
     * The order matters: the expansion listener must exist before createTreeTable registers it,
     * FilterControl needs the finished table, and DownloadAction needs the filter control.
     */
    public DbObjectsTree(DbObjectsModel model) {
        this.model = model;
        model.addModelListener(new ModelListener());
        expansionListener = new TreeExpansionListenerImpl();

        treeTable = createTreeTable();
        filterControl = new FilterControl(treeTable);

        downloadAction = new DownloadAction(filterControl);
        filterControl.installDefaultAction(downloadAction);

        cancelDownloadAction = new CancelDownloadAction();
    }

    private JXTreeTable createTreeTable() {
        // The first tree has only the root for the project item; tables and columns arrive later
        // through TreeModelBuilder.
        RootNode root = new RootNode(model.getProjectItem());
        DbObjectsTreeModel treeTableModel = new DbObjectsTreeModel(root);
        JXTreeTable table = new TreeTableImpl(treeTableModel);
        // The visible root keeps the project on row 0, which the root renderer in getCellRenderer
        // and the 1 + i row arithmetic in TreeModelBuilder depend on.
        table.setRootVisible(true);
        table.addTreeExpansionListener(expansionListener);
        table.getSelectionModel().addListSelectionListener(selectionDispatcher);
        return table;
    }

    /**
     * Wires the controller into both actions and hands this view back to it. DownloadAction
     * becomes enabled for a non-null controller, while the cancel action stays disabled until a
     * download starts.
     */
    public void setController(DbObjectsController controller) {
        this.controller = controller;

        downloadAction.setController(controller);
        cancelDownloadAction.setController(controller);

        controller.setView(this);
    }

    /**
     * The action runs through the component's default-action binding and through double clicks on
     * column rows. A SelectionAction gets this view as its source so it can read getSelection.
     */
    public void setDefaultAction(Action action) {
        DefaultComponentAction.bind(treeTable, action);
        installDoubleClick(action);

        if (action instanceof SelectionAction) {
            ((SelectionAction) action).setSelectionSource(this);
        }
    }

    private void installDoubleClick(Action action) {
        // Only double clicks on column nodes invoke the action
        Predicate<MouseEvent> filterOutNodes = new Predicate<MouseEvent>() {
            @Override
            public boolean apply(MouseEvent e) {
                // The path is null when the click falls below the last row, so such clicks never
                // fire the action.
                TreePath treePath = treeTable.getPathForLocation(e.getX(), e.getY());
                if (treePath == null) {
                    return false;
                }
                Object lastComponent = treePath.getLastPathComponent();
                return lastComponent instanceof ColumnNode;
            }
        };
        DoubleClick.on(treeTable).when(filterOutNodes).toInvoke(action);
    }

    public void setVisibleRowCount(int n) {
        treeTable.setVisibleRowCount(n);
    }

    @Override
    public DbObjectsModel getModel() {
        return model;
    }

    @Override
    public DbObjectsViewSelection getSelection() {
        // Tables and columns are picked out of the same selected rows by their runtime type; the
        // project row and the indicator row match neither type and drop out.
        List<DatabaseObject> tables = getSelectedItemsOfType(DatabaseObject.class);
        List<DatabaseColumn> columns = getSelectedItemsOfType(DatabaseColumn.class);
        return new DbObjectsViewSelection(tables, columns);
    }

    private <T> List<T> getSelectedItemsOfType(Class<T> type) {
        List<T> result = Lists.newArrayList();

        // The rows are view indexes and are read back through the view. Only column 0 values of
        // the requested type are kept, in row order, so an empty selection gives an empty list.
        int[] selectedRows = treeTable.getSelectedRows();
        for (int viewRowIdx : selectedRows) {
            Object value = treeTable.getValueAt(viewRowIdx, 0);
            if (type.isInstance(value)) {
                result.add(type.cast(value));
            }
        }

        return result;
    }

    public void addSelectionListener(SelectionListener listener) {
        selectionDispatcher.addListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        selectionDispatcher.removeListener(listener);
    }

    @Override
    public void setDownloadingTables(final boolean value) {
        // Callers may report download state from a worker thread, so the changes are posted to the
        // event thread. While a download runs, Download is disabled and Cancel is enabled,
        // provided a controller is set.
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                downloadAction.setAvailable(!value);
                cancelDownloadAction.setAvailable(value);

                if (value) {
                    // A table download attaches its indicator to the root, since the result
                    // replaces the whole list of tables.
                    RootNode root = (RootNode) treeTable.getTreeTableModel().getRoot();
                    downloadingIndicator = new DownloadingIndicator(treeTable, root);
                    downloadingIndicator.start();
                } else if (downloadingIndicator != null) {
                    downloadingIndicator.stop();
                    downloadingIndicator = null;
                }
            }
        });
    }

    @Override
    public void setDownloadingColumns(final DatabaseObject table, final boolean value) {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                downloadAction.setAvailable(!value);
                cancelDownloadAction.setAvailable(value);

                if (value) {
                    RootNode root = (RootNode) treeTable.getTreeTableModel().getRoot();
                    // Finds the root child whose user object is this exact table instance,
                    // compared by identity. When no child matches, no indicator starts, but the
                    // actions are still switched.
                    for (int i = 0; i < root.getChildCount(); i++) {
                        AbstractMutableTreeTableNode node = (AbstractMutableTreeTableNode) root.getChildAt(i);
                        Object obj = node.getUserObject();
                        if (obj == table) {
                            downloadingIndicator = new DownloadingIndicator(treeTable, (DatabaseTableNode) node);
                            downloadingIndicator.start();
                        }
                    }
                } else if (downloadingIndicator != null) {
                    downloadingIndicator.stop();
                    downloadingIndicator = null;
                }
            }
        });
    }

    @Override
    public void decorate(UiCanvas canvas) {
        BorderLayoutBuilder layout = new BorderLayoutBuilder();
        BoxBuilder box = BoxBuilder.horizontal();
        // The two action buttons and the filter control sit in one horizontal row with 10 pixels
        // between them, and the glue keeps them packed to the start, below the table.
        box.addAllWithSpace(10, downloadAction, cancelDownloadAction, filterControl).glue();
        layout.center(treeTable).south(box);
        layout.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        treeTable.requestFocusInWindow();
    }

    /**
     * A table icon marks table nodes whether open or closed, column leaves have no icon, progress
     * cells are shown in italics, and dragging a selection exports it as a copy.
     */
    private static class TreeTableImpl extends KongaTreeTable {

        private final TableCellRenderer rootRenderer = createRootRenderer();
        private final TableCellRenderer pkRenderer = createPrimaryKeyRenderer();
        private final TableCellRenderer indicatorRenderer = createIndicatorRenderer();

        public TreeTableImpl(TreeTableModel treeTableModel) {
            super(treeTableModel);
            setOpenIcon(new TableIcon());
            setClosedIcon(new TableIcon());
            setLeafIcon(null);
            addHighlighter(new DownloadIndicatorHighlighter());

            setDragEnabled(true);
            setTransferHandler(new TreeTransferHandler());
            addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseDragged(MouseEvent e) {
                    // A drag exports only when at least one row is selected, and it goes through
                    // TreeTransferHandler with COPY semantics.
                    if (getSelectedRowCount() > 0) {
                        TransferHandler handler = getTransferHandler();
                        handler.exportAsDrag(TreeTableImpl.this, e, TransferHandler.COPY);
                    }
                }
            });

            setStyle(TableStyles.normal());
        }

        private TableCellRenderer createRootRenderer() {
            StringValue textValue = new StringValue() {
                @Override
                public String getString(Object v) {
                    return ((IntegrationEntity) v).getName();
                }
            };
            IconValue iconValue = new IconValue() {
                @Override
                public Icon getIcon(Object v) {
                    return EntityIcons.forType(((IntegrationEntity) v).getEntityType()).getDefaultIcon(EntityIcons.Size.SMALL);
                }
            };
            return new DefaultTableRenderer(textValue, iconValue);
        }

        private TableCellRenderer createPrimaryKeyRenderer() {
            StringValue textValue = StringValues.EMPTY;
            IconValue iconValue = new IconValue() {
                @Override
                public Icon getIcon(Object value) {
                    return Boolean.TRUE.equals(value) ? DatabaseUiResources.PRIMARY_KEY_ICON : null;
                }
            };
            return new DefaultTableRenderer(textValue, iconValue);
        }

        private TableCellRenderer createIndicatorRenderer() {
            StringValue textValue = StringValues.TO_STRING;
            IconValue iconValue = KongaIconValues.empty(16, 16);
            return new DefaultTableRenderer(textValue, iconValue);
        }

        /**
         * Row 0, column 0 shows the project entity's name with its small type icon. Column 2 from
         * row 2 downward shows only a key icon when the value is Boolean.TRUE; for example, row 4
         * with TRUE shows the icon and row 4 with FALSE stays blank. Indicator nodes in column 0
         * get their text next to a blank 16x16 icon, and every other cell falls back to the
         * default renderer.
         */
        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            if (row == 0 && column == 0) {
                return rootRenderer;
            }
            if (column == 2 && row > 1) {
                return pkRenderer;
            }
            if (column == 0) {
                TreePath treePath = getPathForRow(row);
                Object node = treePath.getLastPathComponent();
                if (node instanceof DownloadingIndicatorNode) {
                    return indicatorRenderer;
                }
            }
            return super.getCellRenderer(row, column);
        }

        @SuppressWarnings("serial")
        @Override
        protected TreeTableHacker createTreeTableHacker() {
            return new JXTreeTable.TreeTableHackerExt() {
                @Override
                protected boolean isHitDetectionFromProcessMouse() {
                    return false;
                }
            };
        }
    }

    /**
     * Italicizes any cell whose value is a ProgressMessage, which is how the download indicator's
     * text stands out from the table names.
     */
    private static class DownloadIndicatorHighlighter extends AbstractHighlighter {
        public DownloadIndicatorHighlighter() {
            super(new HighlightPredicate() {
                @Override
                public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
                    return adapter.getValue() instanceof ProgressMessage;
                }
            });
        }

        @Override
        protected Component doHighlight(Component component, ComponentAdapter adapter) {
            Fonts.convertToItalic(component);
            return component;
        }
    }

    @SuppressWarnings("serial")
    private static class DownloadAction extends AbstractAction {

        private DbObjectsController controller;
        private final FilterControl filterControl;

        /**
         * Starts disabled; only a later setController with a non-null controller can enable it.
         */
        public DownloadAction(FilterControl filterControl) {
            super("&Download");
            this.filterControl = filterControl;
            setEnabled(false);
        }

        public void setController(DbObjectsController controller) {
            this.controller = controller;
            setEnabled(controller != null);
        }

        /**
         * Availability always also requires a controller, so setAvailable(true) before
         * setController leaves the action disabled.
         */
        public void setAvailable(boolean b) {
            setEnabled(b && controller != null);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Reads the filter control's current search filter at click time and passes it to the
            // controller, so the most recently typed filter is the one used.
            TableSearchFilter searchFilter = filterControl.getInfoProviderFilter();
            controller.downloadTables(searchFilter);
        }
    }

    @SuppressWarnings("serial")
    private static class CancelDownloadAction extends AbstractAction {
        private DbObjectsController controller;

        public CancelDownloadAction() {
            super("&Cancel Download");
            setEnabled(false);
        }

        /**
         * Unlike DownloadAction, setting the controller does not enable this action; only
         * setAvailable(true) during a download does.
         */
        public void setController(DbObjectsController controller) {
            this.controller = controller;
        }

        public void setAvailable(boolean b) {
            setEnabled(b && controller != null);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            controller.cancelDownload();
        }
    }

    /**
     * A whole-model change rebuilds the tree with nothing expanded, while a single-table change
     * rebuilds it and expands that table again.
     */
    private class ModelListener extends DbObjectsModelListener.Adapter {
        @Override
        public void modelChanged(DbObjectsModel model) {
            new TreeModelBuilder(null).execute();
        }

        @Override
        public void tableChanged(DbObjectsModel model, DatabaseObject table) {
            new TreeModelBuilder(table).execute();
        }
    }

    /**
     * Builds the replacement tree model off the event thread, and onSuccess installs it in one
     * step, so the visible model is never changed while it is being filled.
     */
    private class TreeModelBuilder extends KongaSwingWorker<DbObjectsTreeModel, Void> {
        private final DatabaseObject tableToExpand;

        public TreeModelBuilder(DatabaseObject tableToExpand) {
            this.tableToExpand = tableToExpand;
        }

        @Override
        protected DbObjectsTreeModel doInBackground() throws Exception {
            // The model is read here on the background thread.
            RootNode rootNode = new RootNode(model.getProjectItem());

            List<DatabaseObject> tableList = getTablesInOrder();
            for (DatabaseObject table : tableList) {
                addTableToTree(rootNode, table);
            }

            return new DbObjectsTreeModel(rootNode);
        }

        private List<DatabaseObject> getTablesInOrder() {
            ArrayList<DatabaseObject> tableList = Lists.newArrayList(model.getTables());
            Collections.sort(tableList, new Comparator<DatabaseObject>() {
                @Override
                public int compare(DatabaseObject table1, DatabaseObject table2) {
                    // Sorts by type first, then by name ignoring case; for two tables of the same
                    // type named "orders" and "Accounts", "Accounts" comes first.
                    int value = table1.getType().compareTo(table2.getType());
                    if (value == 0) {
                        value = table1.getName().compareToIgnoreCase(table2.getName());
                    }
                    return value;
                }
            });
            return tableList;
        }

        private void addTableToTree(RootNode rootNode, DatabaseObject table) {
            DatabaseTableNode tableNode = new DatabaseTableNode(table);
            rootNode.add(tableNode);

            // Adds every column the model currently holds for this table. A table whose columns
            // are not downloaded yet gets no children, which is what lets the expansion listener
            // request them later.
            for (DatabaseColumn column : model.getColumns(table)) {
                tableNode.add(new ColumnNode(column));
            }
        }

        @Override
        protected void onSuccess(DbObjectsTreeModel treeModel) {
            // The listener is blocked so that expansions caused by the model swap and by expandRow
            // below do not request column downloads.
            expansionListener.blocked = true;
            treeTable.setTreeTableModel(treeModel);

            if (tableToExpand != null) {
                int count = treeModel.getChildCount(treeModel.getRoot());
                for (int i = 0; i < count; i++) {
                    DatabaseTableNode child = (DatabaseTableNode) treeModel.getChild(treeModel.getRoot(), i);
                    if (child.getUserObject() == tableToExpand) {
                        // The root occupies row 0
                        treeTable.expandRow(1 + i);
                        break;
                    }
                }
            }

            expansionListener.blocked = false;
        }
    }

    private class TreeExpansionListenerImpl implements TreeExpansionListener {
        /**
         * Set and cleared by TreeModelBuilder.onSuccess on the event thread around the model swap.
         */
        public boolean blocked;

        @Override
        public void treeExpanded(TreeExpansionEvent evt) {
            if (blocked) {
                return;
            }

            Object node = getNode(evt);
            if (node instanceof TreeTableNode) {
                TreeTableNode treeTableNode = (TreeTableNode) node;
                // A table that already has column nodes simply expands; only an empty table node
                // asks the controller for its columns, and the root row is ignored because its
                // user object is not a DatabaseObject.
                if (treeTableNode.getChildCount() > 0) {
                    return;
                }

                Object obj = treeTableNode.getUserObject();
                if (obj instanceof DatabaseObject) {
                    DatabaseObject table = (DatabaseObject) obj;
                    controller.downloadColumns(table);
                }
            }
        }

        private Object getNode(TreeExpansionEvent evt) {
            return evt.getPath().getLastPathComponent();
        }

        @Override
        public void treeCollapsed(TreeExpansionEvent evt) {
        }
    }

    /**
     * Every list selection event reports the full current selection taken from the table, not just
     * the range that changed.
     */
    private class SelectionDispatcher extends ListSelectionDispatcher {
        @Override
        protected Selection getSelection(ListSelectionEvent e) {
            return DbObjectsTree.this.getSelection();
        }
    }
}
