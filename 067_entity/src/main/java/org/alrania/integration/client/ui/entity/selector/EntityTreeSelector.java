/*
 * Shows integration entities in a tree and reports the selection narrowed to the entity class T.
 * The tree model comes either from a project or from a validated item list, and a
 * TreeSelectionSource with SelectionConverter turns selected nodes into entities. The getters then
 * keep only instances of clazz. Node visibility comes from two filters: one from setFilter and one
 * from any filter field through FilterFieldInterceptor. combineFilters merges them and installs
 * the result on the tree. Toolbar, title and filter-function settings are read by decorate, so
 * they must be set before the selector is laid out.
 */
package org.alrania.integration.client.ui.entity.selector;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.tree.ExpandCollapseToggleAction;
import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.integration.client.ui.entity.tree.DynamicTreeModelUpdater;
import org.alrania.integration.client.ui.entity.tree.EntityTreeFilter;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeModel;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeRenderer;
import org.alrania.integration.client.ui.entity.tree.ItemListToTreeModelBuilder;
import org.alrania.integration.client.ui.entity.tree.ProjectTreeFragmentCreator;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionSourceWithDefaultAction;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.focus.Focusable;
import org.alrania.ui.widget.tree.BreadthFirstTraverser;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeCompositeFilter;
import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.KongaTreeFilter2;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeObjectConverter;
import org.alrania.ui.widget.tree.PreOrderTraverser;
import org.alrania.ui.widget.tree.SimpleTreeFilterField;
import org.alrania.ui.widget.tree.TreeFilterField;
import org.alrania.ui.widget.tree.TreeSelectionSource;

/**
 * A selector GUI which allows selection of entities in a tree format. The tree will display all
 * entities of one kind (e.g. just endpoints or just integrations). The generics allow for more
 * specific typing so that the tree will only return references of this type in its selection.
 *
 * @param <T> The type of entity to be displayed.
 */
public final class EntityTreeSelector <T extends IntegrationEntity>
        implements EntitySelector <T>, Focusable {

    /**
     * Builds the tree from the project through ProjectTreeFragmentCreator; only selectors made
     * this way can be kept in sync by updateAutomatically.
     */
    public static <E extends IntegrationEntity> EntityTreeSelector <E> newTree (
            IntegrationProject project, Class <E> clazz) {
        return new EntityTreeSelector <E> (project, clazz);
    }

    /**
     * Builds the tree from a fixed item list; the selector keeps no project, so
     * updateAutomatically returns a Disposable that does nothing.
     */
    public static <E extends IntegrationEntity> EntityTreeSelector <E> newTree (
            Iterable <E> items, Class <E> clazz) {
        return new EntityTreeSelector <E> (items, clazz);
    }

    /**
     * Null for selectors built from an item list; updateAutomatically checks this before creating
     * an updater.
     */
    private final IntegrationProject project;
    /**
     * Narrows every read and preselection: a node whose entity is not an instance of this class is
     * skipped.
     */
    private final Class <T> clazz;
    /**
     * SINGLE makes getSelectedEntity require exactly one selected item; any other mode takes the
     * first valid item of the selection.
     */
    private SelectionMode mode;
    private final IntegrationEntityTreeModel treeModel;
    private final KongaTree tree;
    private final TreeSelectionSource treeSelSrc;

    /**
     * Set only after requestFocus has made an automatic initial selection; it stays false if the
     * tree already had a selection on that focus.
     */
    private boolean hasBeenFocused;

    private boolean includeToolbar;
    private String toolbarTitle;
    /**
     * Created lazily by updateAutomatically and returned again on every later call.
     */
    private DynamicTreeModelUpdater dynamicUpdater;
    /**
     * Turns filter-field text into a tree filter; when non-null, decorate adds a filter field.
     */
    private Function <String, KongaTreeFilter> treeFilterFunction;

    private ExpandCollapseToggleAction expansionToggle;
    /**
     * Consulted by SelectionConverter on each selection read; never null, because setFilter maps
     * null to ACCEPTS_ALL.
     */
    private EntityFilter entityFilter = EntityFilters.ACCEPTS_ALL;

    /**
     * Memoized tree form of the entity filter; null when setFilter last received null.
     */
    private KongaTreeFilter nonTextFilter;
    /**
     * Latest filter delivered by a filter field; merged with nonTextFilter rather than used alone.
     */
    private KongaTreeFilter textFilter;

    public EntityTreeSelector (IntegrationProject project, Class <T> clazz) {
        this(project, clazz, ProjectTreeFragmentCreator.createTreeModel(project, clazz, true));
    }

    public EntityTreeSelector (Iterable <T> items, Class <T> clazz) {
        // No project is passed, so dynamic updating is unavailable for this selector.
        this(null, clazz, createModelFromList(items, clazz));
    }

    private static <E extends IntegrationEntity>
            IntegrationEntityTreeModel createModelFromList(Iterable <E> items, Class <E> clazz) {

        // Each item must be a project, a folder or an instance of clazz, or the build fails with a
        // RuntimeException that names the expected and actual classes. items is iterated here and
        // again by the builder, so it must be an Iterable that can be walked more than once.
        for (IntegrationEntity item : items)
            if (!(item instanceof IntegrationProject) &&
                !(item instanceof Folder) &&
                !clazz.isInstance(item)) {
                String expected = clazz.getName();
                String actual = item.getClass().getName();
                throw new RuntimeException("Expected items of type " + expected +
                    ", but found " + actual);
            }

        ItemListToTreeModelBuilder treeModelBuilder = new ItemListToTreeModelBuilder();
        return treeModelBuilder.createModel(items);
    }

    /**
     * The mode starts as SINGLE, and the model passed in is the one later traversals search.
     */
    private EntityTreeSelector (IntegrationProject project, Class <T> clazz,
            IntegrationEntityTreeModel treeModel) {
        this.project = project;
        this.clazz = clazz;
        this.treeModel = treeModel;
        this.mode = SelectionMode.SINGLE;
        // Order matters: createSelectionSource wraps the tree field, so the tree must be built
        // first.
        tree = createTree(treeModel);
        treeSelSrc = createSelectionSource();
    }

    /**
     * The renderer decorates invalid nodes, root handles are shown and every node starts expanded.
     */
    private KongaTree createTree (KongaTreeModel treeModel) {
        KongaTree tree = new KongaTree(treeModel);
        IntegrationEntityTreeRenderer treeRenderer = new IntegrationEntityTreeRenderer();
        treeRenderer.setDecorateInvalidNodes(true);
        tree.setCellRenderer(treeRenderer);
        tree.setShowsRootHandles(true);
        tree.expandAll();
        return tree;
    }

    private TreeSelectionSource createSelectionSource () {
        TreeSelectionSource treeSelSrc = new TreeSelectionSource(tree);
        // With this converter the source reports entities instead of nodes, and only those
        // accepted by entityFilter.
        treeSelSrc.setNodeObjectConverter(new SelectionConverter());
        return treeSelSrc;
    }

    public void setSelectionMode (SelectionMode mode) {
        // A null mode is rejected with a NullPointerException naming the parameter.
        this.mode = Preconditions.checkNotNull(mode, "mode");
    }

    public void setIncludeToolbar (boolean b) {
        // Read only by decorate, so it has no effect once the selector has been laid out.
        includeToolbar = b;
    }

    public void setToolbarTitle (String s) {
        toolbarTitle = s;
    }

    public void setProjectVisible (boolean b) {
        // Only changes display; the root stays in the model and in every traversal.
        tree.setRootVisible(b);
    }

    public void setTreeFilterFunction (Function <String, KongaTreeFilter> f) {
        treeFilterFunction = f;
    }

    @Override
    public T getSelectedEntity () {
        // Example: two valid entities selected gives null in SINGLE mode, but the first of them in
        // any other mode.
        return mode == SelectionMode.SINGLE ? getSingleSelection() : getFirstOfMultipleSelection();
    }

    private T getFirstOfMultipleSelection () {
        List <T> selected = getSelectedEntities();
        return selected.isEmpty() ? null : selected.get(0);
    }

    /**
     * Returns null unless exactly one item is selected and that item is an instance of clazz.
     */
    private T getSingleSelection () {
        OrderedSelection sel = treeSelSrc.getSelection();
        if (sel.size() == 1) {
            IntegrationEntity item = (IntegrationEntity) sel.head();
            return isValidType(item) ? clazz.cast(item) : null;
        } else
            return null;
    }

    private boolean isValidType (IntegrationEntity item) {
        return clazz.isInstance(item);
    }

    /**
     * Keeps selection order and drops items of other types; the result is an empty list when
     * nothing valid is selected.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public List <T> getSelectedEntities () {
        List <T> itemList = Lists.newArrayList();
        Iterable <IntegrationEntity> selection =
            (Iterable <IntegrationEntity>) (Iterable) treeSelSrc.getSelection().items();
        for (IntegrationEntity item : selection)
            if (isValidType(item))
                itemList.add(clazz.cast(item));
        return itemList;
    }

    public void setSelectedEntity (T entity) {
        // Null clears the selection; an entity that no node holds leaves the selection unchanged.
        if (entity == null)
            tree.clearSelection();
        else
            selectEntityImpl(entity);
    }

    // NOTE use of == for testing equality
    private void selectEntityImpl (T entity) {
        // Pre-order visits a parent before its descendants, and the loop stops at the first node
        // holding the entity.
        for (Object node : new PreOrderTraverser(treeModel)) {
            if (((KongaTreeNode) node).getUserObject() == entity) {
                tree.makeNodeSelected(node, false);
                break;
            }
        }
    }

    public void selectFirst () {
        // Scans rows from 0 up to getVisibleRowCount, stops at the first row with no path, and
        // selects the first node whose entity matches clazz.
        for (int i = 0, rowCount = tree.getVisibleRowCount(); i < rowCount; i++) {
            TreePath path = tree.getPathForRow(i);
            if (path == null)
                break;
            Object obj = path.getLastPathComponent();
            if (obj instanceof IntegrationEntityTreeNode)
                if (isValidType(((IntegrationEntityTreeNode) obj).getUserObject())) {
                    tree.makeNodeSelected(obj, false);
                    break;
                }
        }
    }

    public SelectionSourceWithDefaultAction getSelectionSource () {
        return treeSelSrc;
    }

    public void setDefaultAction (SelectionAction action) {
        treeSelSrc.setDefaultAction(action);
    }

    public void setFilter (EntityFilter filter) {
        // A null filter makes every entity selectable and removes entity-based tree filtering. A
        // non-null filter both limits what the selection reports and, memoized, hides nodes that
        // fail it.
        entityFilter = filter == null ? EntityFilters.ACCEPTS_ALL : filter;
        nonTextFilter = filter != null ? EntityTreeFilter.memoize(filter) : null;
        combineFilters();
    }

    private void combineFilters () {
        // A null combination removes filtering. A KongaTreeFilter2 is installed as it is. A plain
        // filter is wrapped so that, after each application, non-empty folder nodes are expanded
        // and the nodes that still match are in view.
        KongaTreeFilter combinedFilter = createCombinedFilters();

        if (combinedFilter == null || combinedFilter instanceof KongaTreeFilter2)
            tree.setFilter(combinedFilter);
        else {
            KongaTreeFilter2 tf2 = new KongaTreeFilter2() {
                public boolean apply (KongaTreeNode node) {
                    return combinedFilter.apply(node);
                }

                public void hasBeenApplied (KongaTree tree) {
                    tree.expandAllNonEmptyFolderNodes();
                }
            };
            tree.setFilter(tf2);
        }
    }

    private KongaTreeFilter createCombinedFilters () {
        // When both filters are set they are joined in a memoized composite; otherwise the result
        // is whichever one is set, or null.
        return
            nonTextFilter != null && textFilter != null ?
                KongaTreeCompositeFilter.memoize(new KongaTreeFilter[] {nonTextFilter, textFilter}) :
            nonTextFilter != null ? nonTextFilter :
            textFilter != null ? textFilter :
            null;
    }

    public void decorate (UiCanvas destination) {

        // The toolbar takes precedence. Without it, a filter function adds a field below the tree;
        // with neither, the bare tree is used. The settings are read at call time.
        if (includeToolbar)
            layoutWithToolbar(destination);

        else if (treeFilterFunction == null)
            tree.asUiProvider().decorate(destination);

        else
            layoutWithFilterFieldButNoToolbar(destination);
    }

    private void layoutWithToolbar (UiCanvas destination) {
        // The panel shows the toolbar title over the tree on a blue bar in white bold text.
        TreePanel pnl = new TreePanel(toolbarTitle, tree);
        pnl.setTitlePanelBackground(Colors.ALRANIA_BLUE);
        pnl.setTitleStyle(TextStyle.newColor(TextStyles.AdminHintBold, Color.WHITE));

        if (treeFilterFunction != null) {
            // Filters from the panel's field pass through FilterFieldInterceptor, so each new text
            // filter is merged with the entity filter by combineFilters.
            pnl.showFilterField(treeFilterFunction, false);
            pnl.setFilterInterceptor(new FilterFieldInterceptor());
            pnl.setLayoutFilterFieldBelowTheTree(true);
        }

        pnl.decorate(destination);
    }

    private void layoutWithFilterFieldButNoToolbar (UiCanvas destination) {
        // The filter field sits south of the tree with no caption; 5 and 10 are the gaps passed to
        // BorderLayoutBuilder.
        new BorderLayoutBuilder(5, 10).
            center(tree).
            south(createFilterField(treeFilterFunction, null)).
                decorate(destination);
    }

    public void requestFocus () {
        tree.requestFocusInWindow();

        // Only the first focus with an empty selection preselects, so a selection the user cleared
        // later stays cleared.
        if (!hasBeenFocused && tree.getSelectionCount() == 0) {
            tree.makeNodeSelected(getInitialSelection(), false);
            hasBeenFocused = true;
        }
    }

    private KongaTreeNode getInitialSelection() {
        KongaTreeNode candidate = null;

        // Breadth-first order favours shallow nodes: a matching child of the root wins over any
        // deeper match. The result is null when no node holds an instance of clazz.
        for (Object node : new BreadthFirstTraverser(treeModel)) {
            if (node instanceof IntegrationEntityTreeNode) {
                IntegrationEntityTreeNode entityNode = (IntegrationEntityTreeNode) node;
                if (isValidType(entityNode.getUserObject())) {
                    candidate = entityNode;
                    break;
                }
            }
        }

        return candidate;
    }

    /**
     * <p>Starts keeping the tree model up to date with changes in the project. If the method is
     * not invoked, no dynamic updating takes place. Updating happens from the moment of invocation
     * of this method until the returned instance is disposed. Repeated invocations return the same
     * instance. If this selector was not created for a project, a {@code Disposable} that does
     * nothing is returned.</p>
     *
     * @return A {@code Disposable} instance that can be disposed in order to turn off dynamic
     * updating.
     */
    public Disposable updateAutomatically() {
        if (project == null) {
            return new Disposable() {
                public void dispose() {}
            };
        }

        // Creating the updater is what starts syncing, so it must not be recreated on each call.
        if (dynamicUpdater == null)
            dynamicUpdater = new DynamicTreeModelUpdater(project, treeModel);

        return dynamicUpdater;
    }
    public void expandAll () {
        tree.expandAll();
    }

    public void collapseAll () {
        tree.collapseAll();
    }

    public void expandRootFolders () {
        KongaTreeNode root = treeModel.getRoot();
        // Expands only the root's direct children, and only when the root holds a project; other
        // roots are left as they are.
        if (root.getUserObject() instanceof IntegrationProject) {
            for (int i = 0, n = treeModel.getChildCount(root); i < n; i++) {
                KongaTreeNode child = treeModel.getChild(root, i);
                tree.makeNodeExpanded(child);
            }
        }
    }

    public ExpandCollapseToggleAction getExpansionToggle () {
        // Created on first request and shared afterwards, so all callers toggle the same action.
        if (expansionToggle == null)
            expansionToggle = new ExpandCollapseToggleAction(tree);
        return expansionToggle;
    }

    public TreeFilterField createFilterField (
            Function <String, KongaTreeFilter> treeFilterFunction, String caption) {
        SimpleTreeFilterField filterField =
            new SimpleTreeFilterField(tree, treeFilterFunction);
        if (caption != null)
            filterField.setLabel(caption);
        // Each field routes its filter through FilterFieldInterceptor, so the latest filter from
        // any field replaces textFilter.
        filterField.setInterceptor(new FilterFieldInterceptor());
        return filterField;
    }

    public void addFocusListener (FocusListener fl){
        tree.addFocusListener(fl);
    }

    public void removeFocusListener (FocusListener fl) {
        tree.removeFocusListener(fl);
    }

    /**
     * Maps between tree nodes and selected objects. Only entities accepted by the current entity
     * filter are treated as selectable.
     */
    private final class SelectionConverter implements NodeObjectConverter {

        public TreeNode toNode (Object obj) {
            // Maps an entity back to its node through the model's lookup; anything that is not an
            // entity maps to null.
            return obj instanceof IntegrationEntity ?
                treeModel.findNodeForObject((IntegrationEntity) obj) :
                null;
        }

        public Object toObject (TreeNode treeNode) {
            // A node whose object is not an entity, or is rejected by entityFilter, yields null
            // instead of its object.
            if (treeNode instanceof KongaTreeNode) {
                Object userObj = ((KongaTreeNode) treeNode).getUserObject();
                if (isSelectable(userObj))
                    return userObj;
            }
            return null;
        }

        private boolean isSelectable (Object o) {
            return
                o instanceof IntegrationEntity &&
                entityFilter.apply((IntegrationEntity) o);
        }
    }

    private class FilterFieldInterceptor implements Receiver <KongaTreeFilter> {
        /**
         * Stores the filter and rebuilds the combination at once, so the tree reflects the new
         * text immediately.
         */
        public void handle (KongaTreeFilter treeFilter) {
            textFilter = treeFilter;
            combineFilters();
        }
    }
}
