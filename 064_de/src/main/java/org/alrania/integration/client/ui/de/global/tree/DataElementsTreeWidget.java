/*
 * Shows data elements as a tree above a filter field. Each rebuild makes a fresh model from the
 * store through TreeModelBuilder, with built-in elements included on request. It swaps that model
 * in on the event dispatch thread, keeping the expansion state and, when asked, the selected
 * element. Selection, listeners and the default action all go through one TreeSelectionSource,
 * whose SelectionConverter maps between nodes and element names and is replaced with each new
 * model. Dragging and cell drawing are handled by TransferHandlerImpl and Renderer.
 */
package org.alrania.integration.client.ui.de.global.tree;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Supplier;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.search.string.StringFilterField;
import org.alrania.integration.client.ui.de.global.DataElementsWidget;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.PopupMenuRequestHandlers;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.LeafDisplayNameFilter;
import org.alrania.ui.widget.tree.PreOrderTraverser;
import org.alrania.ui.widget.tree.TreeSelectionSource;

public final class DataElementsTreeWidget implements DataElementsWidget {

    private final KongaTree tree;
    private final Renderer renderer;
    private final TreeSelectionSource selectionSource;
    private final StringFilterField filterField;

    private GlobalDataElements deStore;
    /**
     * Starts false; changing it rebuilds the model when a store is already set.
     */
    private boolean includeBuiltInDataElements;

    public DataElementsTreeWidget() {
        renderer = new Renderer();
        tree = createTree();

        selectionSource = new TreeSelectionSource(tree);
        // This converter searches only the initial model; update installs a new one for every new
        // model.
        selectionSource.setNodeObjectConverter(new SelectionConverter(tree.getModel()));

        filterField = createFilterField();
    }

    private KongaTree createTree() {
        DefaultKongaTreeModel model = new DefaultKongaTreeModel(createRootNode());
        KongaTree tree = new KongaTree(model);

        tree.setDragEnabled(true);
        tree.setToolTipsEnabled(true);
        tree.setTransferHandler(new TransferHandlerImpl());
        tree.setCellRenderer(renderer);
        // The root is hidden, so the group nodes under it show as the top rows.
        tree.setRootVisible(false);

        return tree;
    }

    private static DefaultKongaTreeNode createRootNode() {
        return new DefaultKongaTreeNode("root", true);
    }

    private StringFilterField createFilterField() {
        StringFilterField filterField = new StringFilterField();
        filterField.setTrim(true);
        filterField.setTextWhenEmpty("Filter");
        // Each change in the field replaces the tree's filter with one applied to leaf display
        // names.
        filterField.setCallback(new Receiver<Predicate<String>>() {
            @Override
            public void handle(Predicate<String> stringFilter) {
                LeafDisplayNameFilter filter = new LeafDisplayNameFilter(stringFilter);
                tree.setFilter(filter);
            }
        });
        // The down arrow key in the field jumps into the tree.
        filterField.addKeyBinding(new ArrowDownAction(tree));

        return filterField;
    }

    @Override
    public void setDataElements(GlobalDataElements deStore) {
        this.deStore = deStore;
        // A new store is shown fully expanded, with no attempt to keep the old selection.
        update(false, true);
    }

    private void update(final boolean preserveSelection, final boolean expandAll) {
        // The model is built on the calling thread; only the swap below is queued on the event
        // dispatch thread.
        final KongaTreeModel model = TreeModelBuilder.newModel(deStore, includeBuiltInDataElements);

        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Read before setModel replaces the nodes; the head is the element name that
                // SelectionConverter.toObject gave for the selected node.
                Object selectedNodeObject = getSelection().head();

                // Expansion is captured by node key and restored on the new model, so groups that
                // were open stay open across a rebuild.
                Object expansionMemento = tree.getExpansionMemento(
                        new KongaTree.DefaultNodeKeyExtractor(tree));
                tree.setModel(model);

                tree.restoreExpansion(expansionMemento);
                // Needed after every swap, because the converter searches only the model it was
                // built with.
                selectionSource.setNodeObjectConverter(new SelectionConverter(model));

                if (expandAll) {
                    tree.expandAll();
                }

                if (preserveSelection) {
                    // Reselects by name, so the new DataElementNode carrying the same name becomes
                    // the selection.
                    retainSelection(selectedNodeObject);
                }
            }

            private void retainSelection(Object path) {
                selectionSource.setSelection(SelectionFactory.newOrderedSelection(path));
            }
        });
    }

    @Override
    public void update() {
        update(true, false);
    }

    @Override
    public void setActionProvider(Supplier<List<Action>> actionProvider) {
        Preconditions.checkNotNull(actionProvider);
        PopupMenuRequestHandlers.install(tree, new ContextMenuHandler(actionProvider));
    }

    @Override
    public void setIncludeBuiltInDataElements(boolean includeBuiltInDataElements) {
        // An unchanged value returns early, so no rebuild happens.
        if (this.includeBuiltInDataElements == includeBuiltInDataElements) {
            return;
        }

        this.includeBuiltInDataElements = includeBuiltInDataElements;

        // Without a store, the flag is only remembered and takes effect at the next
        // setDataElements.
        if (deStore != null) {
            update(false, false);
        }

        if (includeBuiltInDataElements) {
            // Queued after the update runnable, and the event queue runs them in order, so the
            // search sees the rebuilt model.
            expandAlraniaVariables();
        }
    }

    private void expandAlraniaVariables() {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // If the model holds no such node, the loop ends without expanding anything.
                PreOrderTraverser iterator = new PreOrderTraverser(tree.getModel());
                // Expands only the first AlraniaVariablesNode found.
                for (Object o : iterator) {
                    if (o instanceof AlraniaVariablesNode) {
                        tree.makeNodeExpanded(o);
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void setProcess(IntegrationEntity process) {
        // The renderer reads the process at paint time, so a repaint shows the new header at once.
        renderer.setProcess(process);
        tree.repaint();
    }

    public void setVisibleRowCount(int rowCount) {
        tree.setVisibleRowCount(rowCount);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 5);
        builder.center(tree.asUiProvider()).south(filterField);
        builder.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        tree.requestFocusInWindow();

        // Selects the first row only when nothing is selected, so an existing choice survives
        // refocusing.
        if (tree.getSelectionCount() == 0) {
            selectFirst();
        }
    }

    @Override
    public boolean isEmpty() {
        // Counts visible rows rather than data elements, so collapsed groups or a NoneNode still
        // make the tree non-empty.
        return tree.getRowCount() == 0;
    }

    @Override
    public void selectFirst() {
        tree.selectFirstRow();
    }

    @Override
    public void setDefaultAction(SelectionAction action) {
        selectionSource.setDefaultAction(action);
    }

    @Override
    public OrderedSelection getSelection() {
        return selectionSource.getSelection();
    }

    @Override
    public void addSelectionListener(SelectionListener listener) {
        selectionSource.addSelectionListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        selectionSource.removeSelectionListener(listener);
    }

    @Override
    public void setFilter(Predicate<String> filter) {
        // Wraps the predicate the same way the filter field's callback does; whichever call comes
        // last sets the tree's filter.
        LeafDisplayNameFilter nodeFilter = new LeafDisplayNameFilter(filter);
        tree.setFilter(nodeFilter);
    }
}
