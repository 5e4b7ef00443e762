/*
 * A Swing tree built on KongaTreeModel that adds its own selection, expansion and property events,
 * popup-menu selection rules, mouse renaming, filtering, tooltips, autoscroll and custom painting.
 * JTree selection and will-expand callbacks reach inner listeners that turn them into
 * KongaTreeEvent notifications, delivered to KongaTreeListener objects in the order they were
 * added. Mementos record selected nodes and expanded nodes before the model or filter changes and
 * replay them afterwards, with expansion matched through a NodeKeyExtractor key. Popup handling
 * records the triggering mouse position and modifiers first, then adjusts the selection, so
 * showPopupMenu can place the menu at that spot.
 */
package org.alrania.ui.widget.tree;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.alrania.system.SystemUtils;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.event.MouseActionListener;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.util.PopupMenuInvoker;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.KongaWidget;
import org.alrania.ui.widget.tree.event.KongaTreeEvent;
import org.alrania.ui.widget.tree.event.KongaTreeListener;

public class KongaTree extends JTree implements KongaWidget, PopupMenuInvoker {

    /**
     * Records where the last popup trigger happened; getPopupX, getPopupY and the modifier checks
     * in onPopupTriggered all read from it.
     */
    private MouseClickListener mouseClickListener;
    /**
     * Final so clearSelectionSilently can always block and unblock the same listener instance.
     */
    private final SelectionSender selectionSender;
    private MouseDragSelector mouseDragSelector;
    private MouseRenameListener mouseRenameListener;
    /**
     * Mirrors whether mouseRenameListener is currently attached, so it is never added twice.
     */
    private boolean enableMouseRename;
    private RenameNodeHandler renameNodeHandler;
    private KongaExpansionListener expansionListener;
    private List<KongaTreeListener> treeListenerList;
    /**
     * Set by setHorizontalScrollbarPolicy; when true the tree is forced to the viewport width.
     */
    private boolean scrollableTracksViewportWidth;
    private boolean tooltipsEnabled;
    private ComponentPainter painter;
    private Function<Object, String> nodeToolTipGenerator;
    /**
     * Margin in pixels, on every side, within which a drag point triggers autoscroll.
     */
    private final Insets autoscrollInsets = new Insets(20, 20, 20, 20);
    /**
     * Created lazily by asSelectionSource and reused on later calls.
     */
    private TreeSelectionSource selectionSource;

    public KongaTree() {
        // The default model has an empty-named root node that allows children.
        this(new DefaultKongaTreeModel(new DefaultKongaTreeNode("", true)));
    }

    public KongaTree(KongaTreeModel model) {
        super(model);
        // Registered before any other setup so selection changes from this point on are turned
        // into KongaTreeEvents.
        addTreeSelectionListener(selectionSender = new SelectionSender());
        commonInitialization();
        // On Windows Vista with the system look and feel, the UI is swapped for one that draws no
        // connecting lines.
        if (SystemUtils.IS_OS_WINDOWS_VISTA) {
            if (UIManager.getLookAndFeel().getClass().getName().equals(
                                                UIManager.getSystemLookAndFeelClassName()))
            {
                setUI(new NoLineTreeUI());
            }
        }
    }

    @Override
    public KongaTreeModel getModel() {
        // Safe cast because both constructors pass a KongaTreeModel and the other model setters
        // also take one.
        return (KongaTreeModel)super.getModel();
    }

    private void commonInitialization() {
        setLineStyle(LineStyle.ANGLED);
        setRowHeight(18);
        // Contiguous selection is the default; setSelectionMode can change it later.
        getSelectionModel().setSelectionMode(SelectionMode.CONTIGUOUS_TREE_SELECTION.intValue());
        treeListenerList = new ArrayList<KongaTreeListener>();
        mouseDragSelector = new MouseDragSelector(this);
        mouseClickListener = new MouseClickListener();
        addMouseListener(mouseClickListener);
        mouseRenameListener = new MouseRenameListener(this);
        // Removes the first BasicTreeUI focus handler and installs FocusHandler instead, which
        // repaints the whole tree on focus changes and cancels a pending mouse rename when focus
        // is lost.
        FocusListener[] focusListeners = getFocusListeners();
        for (int i = 0; i < focusListeners.length; ++i) {
            if (focusListeners[i] instanceof BasicTreeUI.FocusHandler) {
                removeFocusListener(focusListeners[i]);
                break;
            }
        }
        addFocusListener(new FocusHandler());
        expansionListener = new KongaExpansionListener();
        addTreeWillExpandListener(expansionListener);
        renameNodeHandler = new RenameNodeHandler(this);
        setToolTipsEnabled(true);
    }

    @Override
    public void setModel(TreeModel newModel) {
        // A pending rename refers to a node of the old model, so it is cancelled before the model
        // is replaced.
        if (mouseRenameListener != null) { // this method is called from super constructor
            mouseRenameListener.cancel();
        }
        super.setModel(newModel);
    }

    public void setFilter(KongaTreeFilter filter) {
        // Both mementos must be taken before the filter changes the model, because they read the
        // current selection and expanded paths.
        SelectionMemento selectionMemento = new SelectionMemento();
        // Trivial keys match by node identity, which works here because filtering keeps the same
        // node objects.
        Object expansionMemento = getExpansionMemento(NodeKeyExtractor.TRIVIAL);

        getModel().setFilter(filter);

        // Expansion is restored first so the reselected paths are laid out in rows before the
        // selection is set again.
        restoreExpansion(expansionMemento);
        // Nodes the new filter rejects are dropped from the old selection; this selection change
        // is sent to listeners as usual.
        selectionMemento.restore(filter);
        repaint();

        // Filters of the extended type are told afterwards, once the tree already shows the
        // filtered model.
        if (filter instanceof KongaTreeFilter2) {
            ((KongaTreeFilter2)filter).hasBeenApplied(this);
        }
    }

    /**
     * Scroll one of the four sides of the viewport if the given p is "close" to its edge.
     */
    final public void autoscroll(Point p) {
        // Example: a visible rect (0,100,300,200) gives an outer rect (20,120,260,160). A point
        // (150,110) lies above it, so a 40×40 rect at (130,90) is scrolled into view, which moves
        // the viewport up by 10 pixels.
        Insets autoscrollInsets = this.autoscrollInsets;
        Rectangle viewR = getVisibleRect();
        Rectangle outerR = new Rectangle(viewR.x + autoscrollInsets.left,
                                         viewR.y + autoscrollInsets.top,
                                         (viewR.width - (autoscrollInsets.left +
                                                         autoscrollInsets.right)),
                                         (viewR.height - (autoscrollInsets.top +
                                                          autoscrollInsets.bottom)));
        Rectangle innerR = new Rectangle(p.x - autoscrollInsets.left,
                                         p.y - autoscrollInsets.top,
                                         autoscrollInsets.left + autoscrollInsets.right,
                                         autoscrollInsets.top + autoscrollInsets.bottom);
        if (!outerR.contains(p)) {
            scrollRectToVisible(innerR);
        }
    }

    public void setToolTipsEnabled(boolean b) {
        // Returning early avoids registering with or unregistering from ToolTipManager twice.
        if (b == tooltipsEnabled) {
            return;
        }
        if (b) {
            // JTree shows no tooltips unless it is registered with the shared ToolTipManager.
            ToolTipManager.sharedInstance().registerComponent(this);
        }
        else {
            ToolTipManager.sharedInstance().unregisterComponent(this);
        }
        tooltipsEnabled = b;
    }

    public boolean isToolTipsEnabled() {
        return tooltipsEnabled;
    }

    public void setNodeToolTipGenerator(Function<Object, String> generator) {
        nodeToolTipGenerator = generator;
    }

    /**
     * @see JTree#getToolTipText
     */
    @Override
    public String getToolTipText(MouseEvent event) {
        // The generator takes priority only when the mouse is over a row; otherwise the
        // renderer-based JTree tooltip is used.
        if (nodeToolTipGenerator != null) {
            TreePath treePath = getPathForLocation(event.getX(), event.getY());
            if (treePath != null) {
                return nodeToolTipGenerator.apply(treePath.getLastPathComponent());
            }
        }
        return super.getToolTipText(event);
    }

    public void setLineStyle(LineStyle style) {
        // The client property receives the string from the style's toString, taken from the
        // resource bundle.
        putClientProperty("JTree.lineStyle", style.toString());
    }

    /**
     * @see MouseRenameListener
     */
    public void setMouseRenameEnabled(boolean b) {
        // The listener is attached or detached only on a real change; the flag is still stored
        // every time.
        if (b != enableMouseRename) {
            if (b) {
                addMouseListener(mouseRenameListener);
            }
            else {
                removeMouseListener(mouseRenameListener);
            }
        }
        enableMouseRename = b;
    }

    public boolean isMouseRenameEnabled() {
        return enableMouseRename;
    }

    /**
     * @see javax.swing.tree.TreeSelectionModel
     * @see SelectionMode
     */
    public void setSelectionMode(SelectionMode mode) {
        // Calls the private intValue accessor, which is allowed because SelectionMode is nested in
        // this class.
        getSelectionModel().setSelectionMode(mode.intValue());
    }

    /**
     * Listeners are called in their insertion order.
     */
    public void addKongaTreeListener(KongaTreeListener listener) {
        // Null listeners are ignored so the fire methods never have to check for null.
        if (listener != null) {
            treeListenerList.add(listener);
        }
    }

    public void removeKongaTreeListener(KongaTreeListener listener) {
        treeListenerList.remove(listener);
    }

    public void removeAllKongaTreeListeners() {
        treeListenerList.clear();
    }

    public void makeNodeSelected(Object node, boolean d) {
        // The path comes from the model; a node the model cannot place returns early in
        // makePathSelected.
        TreePath treePath = getPath(node);
        makePathSelected(treePath, d);
        scrollPathToVisible(treePath);
    }

    /**
     * @see #makeNodeSelected(Object, boolean)
     */
    void makePathSelected(TreePath treePath, boolean d) {
        if (treePath == null) {
            return;
        }
        // true adds the path to the current selection, false replaces the whole selection with
        // just this path.
        if (d == true) {
            getSelectionModel().addSelectionPath(treePath);
        }
        else {
            getSelectionModel().setSelectionPath(treePath); // CAUTION: setSelectionPath
        }                                                  // un-does any prior selections.
    }

    /**
     * @return true if node is selected, else false
     */
    public boolean isNodeSelected(KongaTreeNode node) {
        return getSelectionModel().isPathSelected(getPath(node));
    }

    /**
     * Clear selection, notifying no listeners.
     */
    public void clearSelectionSilently() {
        // clearSelection notifies selection listeners synchronously, so blocking around it
        // suppresses only the KongaTreeEvent; other JTree selection listeners are still told.
        selectionSender.setBlocked(true);
        clearSelection();
        selectionSender.setBlocked(false);
    }

    public boolean isNodeExpanded(KongaTreeNode treeNode) {
        return super.isExpanded(getPath(treeNode));
    }

    public void makeNodeExpanded(Object node) {
        super.expandPath(getModel().getPath(node));
    }

    public List<KongaTreeNode> getSelectedNodes() {
        // Returns an empty list, never null, when nothing is selected; selected components that
        // are not KongaTreeNode are skipped.
        List<KongaTreeNode> selectedNodes = Lists.newArrayList();
        TreePath[] selectedPaths = getSelectionPaths();
        if (selectedPaths != null) {
            for (TreePath aPath : selectedPaths) {
                Object lastComponent = aPath.getLastPathComponent();
                if (lastComponent instanceof KongaTreeNode) {
                    selectedNodes.add((KongaTreeNode)lastComponent);
                }
            }
        }
        return selectedNodes;
    }

    public TreePath getPath(Object node) {
        return getModel().getPath(node);
    }

    protected void fireTreeSelectionChanged() {
        // The selected-node list is built only when someone is listening, and one event object is
        // shared by all listeners.
        if (!treeListenerList.isEmpty()) {
            List<KongaTreeNode> selectedNodes = getSelectedNodes();
            KongaTreeEvent event = new KongaTreeEvent(this, selectedNodes);
            for (KongaTreeListener treeListener : treeListenerList) {
                treeListener.selectionChanged(event);
            }
        }
    }

    protected void fireNodeCollapsing(KongaTreeNode node) {
        // Null nodes and an empty listener list produce no event; the same guard is used by the
        // other node-level fire methods.
        if ((node == null) || treeListenerList.isEmpty()) {
            return;
        }
        KongaTreeEvent event = new KongaTreeEvent(this, node);
        for (KongaTreeListener treeListener : treeListenerList) {
            treeListener.nodeWillCollapse(event);
        }
    }

    protected void fireNodeExpanding(KongaTreeNode node) {
        if ((node == null) || treeListenerList.isEmpty()) {
            return;
        }
        KongaTreeEvent event = new KongaTreeEvent(this, node);
        for (KongaTreeListener treeListener : treeListenerList) {
            treeListener.nodeWillExpand(event);
        }
    }

    protected void fireNodePropertyChanged(KongaTreeNode node) {
        if ((node == null) || treeListenerList.isEmpty()) {
            return;
        }
        KongaTreeEvent event = new KongaTreeEvent(this, node);
        for (KongaTreeListener listener : treeListenerList) {
            listener.nodePropertyChanged(event);
        }
    }

    @Override
    public void showPopupMenu(JPopupMenu menu) {
        if (menu != null) {
            // The menu is placed at the coordinates recorded by the last popup trigger, not at the
            // current mouse position.
            menu.show(this, getPopupX(), getPopupY());
        }
    }

    protected int getPopupX() {
        return mouseClickListener.getX();
    }

    protected int getPopupY() {
        return mouseClickListener.getY();
    }

    /**
     * Adjusts the selection to the node under the popup location, taking the
     * SHIFT and CTRL modifiers into account when several rows are selected.
     */
    protected void onPopupTriggered() {
        // Only a click on a row changes anything; right-clicking empty space keeps the selection
        // as it is.
        TreePath treePath = getPathForLocation(getPopupX(), getPopupY());
        if (treePath == null) {
            return;
        }
        // With zero or one row selected, or with SHIFT held, the clicked row becomes the only
        // selection. CTRL keeps the current selection. Otherwise the selection is kept if the
        // clicked node is already in it and replaced if it is not.
        if (getSelectionCount() < 2) {
            invokePopupMenu(treePath, true);
        }
        else if ((mouseClickListener.getModifiers() & InputEvent.SHIFT_DOWN_MASK) != 0) {
            invokePopupMenu(treePath, true);
        }
        else if ((mouseClickListener.getModifiers() & InputEvent.CTRL_DOWN_MASK) != 0) {
            invokePopupMenu(treePath, false);
        }
        else {
            // Example: rows A and B are selected and the user right-clicks C with no modifiers; C
            // is not selected, so the selection becomes C alone. A right-click on B would keep A
            // and B.
            KongaTreeNode node = (KongaTreeNode)treePath.getLastPathComponent();
            if (node == null) {
                return;
            }
            if (isNodeSelected(node)) {
                invokePopupMenu(treePath, false);
            }
            else {
                invokePopupMenu(treePath, true);
            }
        }
    }

    private void invokePopupMenu(TreePath treePath, boolean select) {
        if (select) {
            // setSelectionPath discards any prior selection; scrolling happens either way so the
            // clicked row is visible.
            setSelectionPath(treePath);
        }
        scrollPathToVisible(treePath);
    }

    /**
     * Overrides both line-painting hooks with empty bodies, so no connecting lines are drawn.
     */
    private static final class NoLineTreeUI extends BasicTreeUI {

        @Override
        protected void paintHorizontalLine(
                                        Graphics g, JComponent c, int y, int left, int right)
        {
        }

        @Override
        protected void paintVerticalLine(
                                        Graphics g, JComponent c, int x, int top, int bottom)
        {
        }
    }

    private final class SelectionSender implements TreeSelectionListener {

        /**
         * While true, selection changes are not forwarded to KongaTreeListeners.
         */
        private boolean blocked;

        @Override
        public void valueChanged(TreeSelectionEvent event) {
            if (blocked) {
                return;
            }
            fireTreeSelectionChanged();
        }

        public void setBlocked(boolean b) {
            blocked = b;
        }
    }

    private final class SelectionMemento {

        /**
         * Holds the nodes selected when the memento was created; restore may remove entries from
         * this list.
         */
        private final List<KongaTreeNode> nodes;

        public SelectionMemento() {
            nodes = getSelectedNodes();
        }

        public void restore(KongaTreeFilter filter) {
            if (filter != null) {
                // Keeps only the nodes the filter accepts; a null filter keeps them all.
                Iterables.removeIf(nodes, Predicates.not(filter));
            }
            setSelectedNodes();
        }

        private void setSelectedNodes() {
            List<TreePath> paths = Lists.newArrayList();
            for (KongaTreeNode node : nodes) {
                paths.add(getModel().getPath(node));
            }
            // Replaces the whole selection; an empty list clears it.
            setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
        }
    }

    private final class MouseClickListener extends MouseActionListener {

        private int x;
        private int y;
        private int modifiers;

        @Override
        protected void onPopupTrigger(MouseEvent event) {
            // Coordinates and extended modifiers are stored before onPopupTriggered runs, because
            // that method and showPopupMenu read them back through the getters.
            x = event.getX();
            y = event.getY();
            modifiers = event.getModifiersEx();

            onPopupTriggered();  // delegate to outer class
        }

        public int getModifiers() {
            return modifiers;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }

    /**
     * Forwards JTree will-collapse and will-expand notices to KongaTreeListeners before the change
     * takes effect; paths ending in other node types are ignored.
     */
    private final class KongaExpansionListener implements TreeWillExpandListener {

        @Override
        public void treeWillCollapse(TreeExpansionEvent event) {
            TreePath treePath = event.getPath();
            if (treePath == null) {
                return;
            }
            Object lastPathComponent = treePath.getLastPathComponent();
            if (lastPathComponent instanceof KongaTreeNode) {
                fireNodeCollapsing((KongaTreeNode)lastPathComponent);
            }
        }

        @Override
        public void treeWillExpand(TreeExpansionEvent event) {
            TreePath treePath = event.getPath();
            if (treePath == null) {
                return;
            }
            Object lastPathComponent = treePath.getLastPathComponent();
            if (lastPathComponent instanceof KongaTreeNode) {
                fireNodeExpanding((KongaTreeNode)lastPathComponent);
            }
        }
    }

    /**
     * Pairs each TreeSelectionModel mode constant with a localized display name; the private
     * constructor limits the instances to the three constants.
     */
    public static final class SelectionMode {

        public static final SelectionMode CONTIGUOUS_TREE_SELECTION =
                new SelectionMode(TreeSelectionModel.CONTIGUOUS_TREE_SELECTION,
                                  UiResourceBundle.getString(
                                              "KongaTree.SelectionMode.Contiguous"));

        public static final SelectionMode DISCONTIGUOUS_TREE_SELECTION =
                new SelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION,
                                  UiResourceBundle.getString(
                                              "KongaTree.SelectionMode.Discontiguous"));

        public static final SelectionMode SINGLE_TREE_SELECTION =
                new SelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION,
                                  UiResourceBundle.getString(
                                              "KongaTree.SelectionMode.Single"));

        private final int intValue;
        private final String stringValue;

        private SelectionMode(int intValue, String stringValue) {
            this.intValue = intValue;
            this.stringValue = stringValue;
        }

        private int intValue() {
            return intValue;
        }

        @Override
        public String toString() {
            return stringValue;
        }
    }

    /**
     * @see KongaTree#setLineStyle(LineStyle)
     */
    public static final class LineStyle {

        public static final LineStyle NONE =
                                new LineStyle(UiResourceBundle.getString(
                                                        "KongaTree.LineStyle.None"));

        public static final LineStyle ANGLED =
                                new LineStyle(UiResourceBundle.getString(
                                                        "KongaTree.LineStyle.Angled"));

        public static final LineStyle HORIZONTAL =
                                new LineStyle(UiResourceBundle.getString(
                                                        "KongaTree.LineStyle.Horizontal"));

        private final String name;

        private LineStyle(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Maps a node to the key used to match expanded nodes across a model change; keys are stored
     * in a HashSet, so equal keys must have equal hash codes.
     */
    public static interface NodeKeyExtractor {

        /**
         * Uses the node itself as the key, so only the same or equal node objects match after the
         * change.
         */
        NodeKeyExtractor TRIVIAL =
                new NodeKeyExtractor() {
                    @Override
                    public Object getKey(Object node) {
                        return node;
                    }
                };

        Object getKey(Object node);
    }

    public static class DefaultNodeKeyExtractor implements NodeKeyExtractor {

        private final KongaTree tree;

        public DefaultNodeKeyExtractor(KongaTree tree) {
            this.tree = tree;
        }

        @Override
        public Object getKey(Object node) {
            // The key is the TreePath string of the node, built from each path component's
            // toString, for example "[root, a, b]", so equally named nodes in a new model match.
            return tree.getModel().getPath(node).toString();
        }
    }

    /**
     * Records expanded nodes as keys from the extractor and re-expands, in a possibly different
     * model, the nodes whose keys match.
     */
    private static final class ExpansionMemento {

        private final KongaTree tree;
        private final NodeKeyExtractor keyExtractor;
        private final Set<Object> expandedNodes;

        public ExpansionMemento(KongaTree tree, NodeKeyExtractor keyExtractor) {
            this.tree = tree;
            // A null extractor falls back to identity keys.
            this.keyExtractor = keyExtractor != null ? keyExtractor
                                                     : NodeKeyExtractor.TRIVIAL;
            expandedNodes = new HashSet<Object>();
            build();
        }

        public void restore() {
            // Everything below the root is collapsed first, so only recorded nodes end up
            // expanded.
            tree.collapseAll();

            // Breadth-first order reaches a parent before its children; expanding a path in JTree
            // also expands its ancestors.
            for (Object node : new BreadthFirstTraverser(tree.getModel())) {
                Object key = keyExtractor.getKey(node);
                if (expandedNodes.contains(key)) {
                    tree.makeNodeExpanded(node);
                }
            }
        }

        private void build() {
            KongaTreeModel model = tree.getModel();
            for (Object node : new BreadthFirstTraverser(model)) {
                // Leaves are skipped because they cannot be expanded.
                if (!model.isLeaf(node)) {
                    if (tree.isExpanded(model.getPath(node))) {
                        expandedNodes.add(keyExtractor.getKey(node));
                    }
                }
            }
        }
    }

    public void onRenameNode(KongaTreeNode node) {
        renameNodeHandler.onRenameNodeRequested(node);
    }

    public void setRenameNodeStrategy(RenameNodeStrategy strategy) {
        renameNodeHandler.setRenameNodeStrategy(strategy);
    }

    public void renameSelectedNode() {
        List<KongaTreeNode> selectedNodes = getSelectedNodes();
        // Rename is requested only when exactly one node is selected; with zero or several nothing
        // happens.
        if (selectedNodes.size() == 1) {
            onRenameNode(selectedNodes.get(0));
        }
    }

    private final class FocusHandler implements FocusListener {

        @Override
        public void focusGained(FocusEvent event) {
            repaint();
        }

        @Override
        public void focusLost(FocusEvent event) {
            mouseRenameListener.cancel();
            repaint();
        }
    }

    public void setHorizontalScrollbarPolicy(int policy) {
        // Only HORIZONTAL_SCROLLBAR_NEVER turns width tracking on; any other policy leaves the
        // JTree behaviour in place.
        scrollableTracksViewportWidth = (policy == JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // When tracking, the tree is stretched or squeezed to the viewport width, so no horizontal
        // scrolling is needed.
        return scrollableTracksViewportWidth ? true : super.getScrollableTracksViewportWidth();
    }

    public void expandAll() {
        expandCollapseAllImpl(new TreePath(getModel().getRoot()), true);
    }

    public final void expandAllUnder(KongaTreeNode startNode) {
        expandCollapseAllImpl(getPath(startNode), true);
    }

    public void collapseAll() {
        // Collapsing starts at the root, but the root itself is never collapsed, so its children
        // stay visible.
        expandCollapseAllImpl(new TreePath(getModel().getRoot()), false);
    }

    /**
     * Recurses post-order: the children of each node are handled before the node itself. The
     * recursion descends only into children that allow children, and casts every node to
     * KongaTreeNode.
     */
    private void expandCollapseAllImpl(TreePath treePath, boolean flag) {
        KongaTreeNode parent = (KongaTreeNode)treePath.getLastPathComponent();
        int n = getModel().getChildCount(parent);
        for (int i = 0; i < n; i++) {
            KongaTreeNode child = (KongaTreeNode)getModel().getChild(parent, i);
            if (child.getAllowsChildren()) {
                expandCollapseAllImpl(treePath.pathByAddingChild(child), flag);
            }
        }
        if (flag) {
            expandPath(treePath);
        }
        else {
            // The root is left expanded so the top level of the tree stays shown.
            if (treePath.getLastPathComponent() != getModel().getRoot()) {
                collapsePath(treePath);
            }
        }
    }

    @Override
    public UiProvider asUiProvider() {
        return new UiProviderAdapter(this);
    }

    @Override
    public void setPainter(ComponentPainter painter) {
        // Repaints only when a different painter instance is set, including a change to or from
        // null.
        boolean dirty = painter != this.painter;
        this.painter = painter;
        if (dirty) {
            repaint();
        }

    }

    @Override
    protected void paintComponent(Graphics graphics) {
        if (painter == null) {
            super.paintComponent(graphics);
        }
        else {
            applyPainter((Graphics2D)graphics);
        }
    }

    private void applyPainter(Graphics2D graphics) {
        assert painter != null;
        // If preRendering returns true the painter has drawn everything, and both the default
        // painting and postRendering are skipped.
        if (!painter.preRendering(this, graphics)) {
            super.paintComponent(graphics);
            painter.postRendering(this, graphics);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        // The painter may change the size JTree computed.
        return painter != null ? painter.getPreferredSize(preferredSize)
                               : preferredSize;
    }

    public void setDragSelectionEnabled(boolean b) {
        mouseDragSelector.setEnabled(b);
    }

    public void setNewModelWithExpansionIntact(KongaTreeModel newModel,
                                               NodeKeyExtractor keyExtractor)
    {
        // Setting the same model again returns early, so the expansion is not collapsed and
        // replayed.
        if (newModel == getModel()) {
            return;
        }
        // Keys are read from the old model before it is replaced; restore then walks the new model
        // and expands the nodes whose keys match.
        Object expansionMemento = getExpansionMemento(keyExtractor);
        setModel(newModel);
        restoreExpansion(expansionMemento);
    }

    public Object getExpansionMemento(NodeKeyExtractor keyExtractor) {
        return new ExpansionMemento(this, keyExtractor);
    }

    public void restoreExpansion(Object expansionMemento) {
        // Anything but an object from getExpansionMemento, including null, throws
        // IllegalArgumentException.
        if (expansionMemento instanceof ExpansionMemento) {
            ((ExpansionMemento)expansionMemento).restore();
        }
        else {
            throw new IllegalArgumentException("Invalid memento: " + expansionMemento);
        }
    }

    public void expandAllNonEmptyFolderNodes() {
        expandAllNonEmptyFolderNodes(getModel().getRoot());
    }

    /**
     * Pre-order walk that expands every node that has children and stops at nodes with none, so
     * leaves are never expanded.
     */
    private void expandAllNonEmptyFolderNodes(Object node) {
        KongaTreeModel model = getModel();
        int count = model.getChildCount(node);
        if (count == 0) {
            return;
        }
        makeNodeExpanded(node);
        for (int i = 0; i < count; i++) {
            expandAllNonEmptyFolderNodes(model.getChild(node, i));
        }
    }

    public final void selectNextRow() {
        if (getRowCount() == 0) {
            return;
        }
        int nextRow = -1;
        // Example: with five rows and row 4 selected, nextRow becomes 5 and wraps to 0. With no
        // selection row 0 is chosen; with several rows selected nothing changes.
        switch (getSelectionCount()) {
            case 0: {
                nextRow = 0;
                break;
            }
            case 1: {
                nextRow = getSelectionRows()[0] + 1;
                break;
            }
            default: {
                return;
            }
        }
        if (nextRow >= getRowCount()) {
            nextRow = 0;
        }
        setSelectionRow(nextRow);
    }

    public final void selectLastRow() {
        // An empty tree gives -1 and nothing is selected.
        int last = getRowCount() - 1;
        if (last >= 0) {
            setSelectionRow(last);
        }
    }

    public final void selectFirstRow() {
        if (getRowCount() > 0) {
            setSelectionRow(0);
        }
    }

    public final void scrollToFirstRow() {
        if (getRowCount() > 0) {
            scrollRowToVisible(0);
        }
    }

    public final void scrollNodeToVerticalCenter(Object node) {
        // Returns early when the node's path is not shown as a row, for example under a collapsed
        // ancestor.
        int rowIndex = getRowForPath(getPath(node));
        if (rowIndex == -1) {
            return;
        }
        int lastRow = getRowCount() - 1;
        // Scrolls to a row half a visible page below the node so the node sits near the middle.
        // Example: row 10 with 20 visible rows scrolls row 20 into view, clamped to the last row.
        scrollRowToVisible(Math.min(lastRow, rowIndex + getVisibleRowCount()/2));
    }

    public final TreeSelectionSource asSelectionSource() {
        // Created on the first call and reused on every later one.
        if (selectionSource == null) {
            selectionSource = new TreeSelectionSource(this);
        }
        return selectionSource;
    }

    public final boolean isPartOfTree(KongaTreeNode node) {
        KongaTreeNode rootNode = getModel().getRoot();
        KongaTreeNode aNode = node;
        // Walks the parent chain up, comparing by identity with the current root; a detached node,
        // or one from another model, reaches null and gives false.
        while (aNode != null) {
            if (aNode == rootNode) {
                return true;
            }
            aNode = aNode.getParent();
        }
        return false;
    }
}
