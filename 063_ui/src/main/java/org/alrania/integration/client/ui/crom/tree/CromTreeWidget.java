/*
 * Displays a CROM_Tree in a KongaTree and loads it lazily. setCromTree shows an animated wait node
 * while a worker builds the display model from the root CROM; onSuccess then replaces the tree's
 * model. When the user expands a node whose children are not loaded, the expansion listener does
 * one of two things. For an empty derived-type holder or substitution group head it opens a
 * selector; otherwise it starts an Exploder worker that loads the node and rebuilds its subtree.
 * Selection, disabled-node filtering and context-menu actions are layered on the same tree through
 * a TreeSelectionSource.
 */
package org.alrania.integration.client.ui.crom.tree;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.awt.Component;
import java.awt.Font;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;

import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.integration.client.ui.crom.xml.DerivedTypesSelector;
import org.alrania.integration.client.ui.crom.xml.SubstitutionGroupsSelector;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.lang.exception.NotImplementedYetException;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.util.progress.ProgressMessage;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeObjectConverter;
import org.alrania.ui.widget.tree.NodeStatus;
import org.alrania.ui.widget.tree.TreeSelectionSource;

public final class CromTreeWidget implements UiProvider, SelectionSource {

	/**
	 * A single builder serves the initial model, rebuildNode and every Exploder, so the
	 * leaf-inclusion flag applies to all three.
	 */
	private final CromTreeModelBuilder modelBuilder = new CromTreeModelBuilder();
	private final KongaTree tree;
	/**
	 * Read by the workers' doInBackground steps while setCromTree writes it.
	 */
	private volatile CROM_Tree cromTree;
	private final ContextMenuService contextMenuService;
	private final TreeSelectionSource selectionSource;
	/**
	 * Guards against two Exploders for the same node. The first putIfAbsent returns null and
	 * starts a worker; a second expansion before Exploder.finished removes the entry gets TRUE
	 * back and is skipped.
	 */
	private final ConcurrentHashMap<CromTreeNode, Boolean> explodingNodes;
	/**
	 * Null whenever no wait node is shown.
	 */
	private WaitNode waitNode;

	public CromTreeWidget() {
		modelBuilder.setIncludeLeafNodes(true);

		tree = createEmptyTree();
		selectionSource = new TreeSelectionSource(tree);
		// Until setDisabledNodeCondition is called, no CROM counts as disabled.
		selectionSource.setNodeObjectConverter(new NodeObjectConverterImpl(Predicates.<CROM>alwaysFalse()));
		explodingNodes = new ConcurrentHashMap<CromTreeNode, Boolean>();
		contextMenuService = new ContextMenuService(tree, selectionSource);
	}

	public CromTreeWidget(final CROM_Tree croms) {
		this();
		if (croms != null) {
			setCromTree(croms);
		}
	}

	private KongaTree createEmptyTree() {
		// Placeholder root with no CROM. It is replaced when a BackgroundModelBuilder succeeds.
		final KongaTree jtree = new KongaTree(new DefaultKongaTreeModel(new DefaultKongaTreeNode("root", true)));
		jtree.setRootVisible(false);
		jtree.addTreeWillExpandListener(new NodeExpansionHandler());
		jtree.setCellRenderer(new Renderer());
		return jtree;
	}

	public void setCromTree(final CROM_Tree croms) {
		Preconditions.checkNotNull(croms, "cromTree");
		// Stored before the worker starts, because doInBackground and every Exploder expand CROMs
		// against this tree.
		this.cromTree = croms;
		displayWaitNode();
		new BackgroundModelBuilder(croms.getRoot()).execute();
	}

	public CROM_Tree getCromTree() {
		return cromTree;
	}

	public void displayWaitNode() {
		if (waitNode != null) {
			return; // already have one
		}

		final DefaultKongaTreeNode root = getRoot();
		// Clears whatever the current model shows, so the wait node becomes the root's only child.
		root.removeAllChildren();

		waitNode = new WaitNode(tree);
		root.addChild(waitNode);
		waitNode.start();

		fireNodeStructureChanged(root);
	}

	private DefaultKongaTreeNode getRoot() {
		return (DefaultKongaTreeNode) tree.getModel().getRoot();
	}

	private void fireNodeStructureChanged(final DefaultKongaTreeNode node) {
		final DefaultKongaTreeModel model = (DefaultKongaTreeModel) tree.getModel();
		model.fireTreeStructureChanged(tree.getModel(), model.getPath(node));
	}

	public void removeWaitNode() {
		if (waitNode == null) {
			return; // we don't have one
		}

		// The model may already have been replaced, leaving the wait node detached. The progress
		// updates are stopped in either case.
		if (tree.isPartOfTree(waitNode)) {
			waitNode.removeFromParent();
			fireNodeStructureChanged(getRoot());
		}

		waitNode.stop();
		waitNode = null;
	}

	public final void setIncludeLeafNodes(final boolean state) {
		modelBuilder.setIncludeLeafNodes(state);
	}

	@Override
	public void decorate(final UiCanvas canvas) {
		tree.asUiProvider().decorate(canvas);
	}

	public void requestFocus() {
		tree.requestFocusInWindow();
	}

	public void expandRoot() {
		if (tree.getRowCount() > 0) {
			tree.expandRow(0);
		}
	}

	public void expandAll() {
		final DefaultKongaTreeNode root = getRoot();
		// Until a CROM model is set, the root is the placeholder node, and the generic expandAll
		// is used.
		if (root instanceof CromTreeNode) {
			expandAllNodesButDoNotExplode((CromTreeNode) root);
		} else {
			tree.expandAll();
		}
	}

	/**
	 * Expands only nodes whose children are already loaded, and skips the subtree of any node that
	 * is not loaded. For example, if the root and child A are loaded but child B is not, the root
	 * and A open while B stays closed and no Exploder starts.
	 */
	private void expandAllNodesButDoNotExplode(final CromTreeNode rootnode) {
		if (rootnode.isFullyExpanded()) {
			tree.makeNodeExpanded(rootnode);

			for (final Iterator<?> children = rootnode.children().iterator(); children.hasNext();) {
				final KongaTreeNode node = (KongaTreeNode) children.next();
				expandAllNodesButDoNotExplode((CromTreeNode) node);
			}
		}
	}

	public void setDisabledNodeCondition(final Predicate<CROM> condition) {
		// A null condition resets the filter to "nothing disabled".
		final Predicate<CROM> predicate = condition == null ? Predicates.<CROM>alwaysFalse() : condition;
		// The converter returns null for a disabled CROM. The repaint refreshes the view.
		selectionSource.setNodeObjectConverter(new NodeObjectConverterImpl(predicate));
		tree.repaint();
	}

	public void setSelectionMode(final KongaTree.SelectionMode mode) {
		tree.setSelectionMode(mode);
	}

	@Override
	public OrderedSelection getSelection() {
		return selectionSource.getSelection();
	}

	public void addSelectionListener(final SelectionListener listener) {
		selectionSource.addSelectionListener(listener);
	}

	public void removeSelectionListener(final SelectionListener listener) {
		selectionSource.removeSelectionListener(listener);
	}

	public void setDefaultAction(final SelectionAction action) {
		selectionSource.setDefaultAction(action);
	}

	public TreePanel inTreePanel(final String caption) {
		final TreePanel panel = new TreePanel(caption, tree);
		// Adds the tree title border plus empty insets of 2 at the top and bottom.
		final BorderBuilder border = new BorderBuilder(new Border[] {StyleSheet.TreeTitleBorder}).empty(2, 0, 2, 0);

		return panel.setRootVisible(true)
					.setIncludeToolBar(true)
		            .setTitlePanelBorder(border);
	}

	public void setRootVisible(final boolean state) {
		tree.setRootVisible(state);
	}

	public void rebuildNode(final CROM crom) {
		final CromTreeNode node = findTreeNode(crom);
		if (node == null) {
			return;
		}

		// Captured before the children are dropped, so the expansion state can be restored after
		// the structure change.
		final boolean expanded = tree.isNodeExpanded(node);
		node.removeAllChildren();
		modelBuilder.buildTree(crom, node);

		fireNodeStructureChanged(node);
		if (expanded) {
			tree.makeNodeExpanded(node);
		}
	}

	private CromTreeNode findTreeNode(final CROM crom) {
		// Walks the nodes depth-first and matches by identity, so an equal but distinct CROM does
		// not match. When nothing matches it returns null, and every caller then does nothing.
		for (final Iterator<?> en = ((KongaTreeNode) getRoot()).depthFirstEnumeration().iterator(); en.hasNext();) {
			final KongaTreeNode node = (KongaTreeNode) en.next();
			if (node.getUserObject() == crom) {
				return (CromTreeNode) node;
			}
		}
		return null;
	}

	public void scrollNodeToVerticalCenter(final CROM crom) {
		final CromTreeNode node = findTreeNode(crom);
		if (node != null) {
			tree.scrollNodeToVerticalCenter(node);
		}
	}

	public void expandNode(final CROM crom) {
		final CromTreeNode node = findTreeNode(crom);
		if (node != null) {
			tree.makeNodeExpanded(node);
		}
	}

	public void selectDerivedType(final CROM crom) {
		// Throws IllegalArgumentException for any other CROM. The CROM is expanded against the
		// current tree before the selector opens.
		Preconditions.checkArgument(crom.isDerivedTypeHolder(), "crom is not a derived type holder");
		crom.expandNode(cromTree);
		DerivedTypesSelector.open(this, crom, tree);
	}

	public void selectSubstitutionGroup(final CROM crom) {
		Preconditions.checkArgument(crom.isSubstitutionGroupHead(), "crom is not a substitution group head");
		crom.expandNode(cromTree);
		SubstitutionGroupsSelector.open(this, crom, tree);
	}

	public void addContextMenuAction(final SelectionAction action) {
		contextMenuService.addAction(action);
	}



	private static class NodeObjectConverterImpl implements NodeObjectConverter {

		private final Predicate<CROM> disabledNodes;

		public NodeObjectConverterImpl(final Predicate<CROM> disabledNodes) {
			this.disabledNodes = disabledNodes;
		}

		@Override
		public Object toObject(final TreeNode node) {
			// Nodes that are not CROM nodes, such as the wait node and the placeholder root, map
			// to null.
			if ((Object) node instanceof CromTreeNode) {
				final CROM crom = ((CromTreeNode) (Object) node).getUserObject();
				return disabledNodes.apply(crom) ? null : crom;
			}
			return null;
		}

		@Override
		public TreeNode toNode(final Object object) {
			throw new NotImplementedYetException();
		}

	}

	private class BackgroundModelBuilder extends KongaSwingWorker<DefaultKongaTreeModel, Void> {

		private final CROM root;

		public BackgroundModelBuilder(final CROM root) {
			this.root = root;
		}

		@Override
		protected DefaultKongaTreeModel doInBackground() throws Exception {
			// The root's children are loaded first when they are missing, so the built model is
			// not empty.
			if (!root.hasMoreThanNilChildren()) {
				root.expandNode(cromTree);
			}
			return modelBuilder.buildModel(root);
		}

		@Override
		protected void finished() {
			if (waitNode != null) {
				waitNode.stop();
				waitNode = null;
			}
		}

		@Override
		protected void onSuccess(final DefaultKongaTreeModel model) {
			tree.setModel(model);
			tree.setShowsRootHandles(true);
		}

		@Override
		protected void onFailure(final Throwable error) {
			removeWaitNode();
		}

		private void removeWaitNode() {
			// Leaves the root empty, so no stale wait node remains after a failed build.
			final DefaultKongaTreeNode root = getRoot();
			root.removeAllChildren();
			fireNodeStructureChanged(root);
		}

	}

	private class NodeExpansionHandler implements TreeWillExpandListener {

		@Override
		public void treeWillExpand(final TreeExpansionEvent event) throws ExpandVetoException {
			final Object node = event.getPath().getLastPathComponent();
			if (node instanceof CromTreeNode) {
				explodeNodeIfNecessary((CromTreeNode) node);
			}
		}

		@Override
		public void treeWillCollapse(final TreeExpansionEvent event) throws ExpandVetoException {
		}

		private void explodeNodeIfNecessary(final CromTreeNode node) {
			// Children that are already loaded need no work.
			if (node.isFullyExpanded()) {
				return;
			}

			final CROM crom = node.getUserObject();
			// For empty derived-type holders and substitution group heads, the user picks content
			// in a selector instead of a background load.
			if (crom.isEmptyDerivedTypeHolder()) {
				selectDerivedType(crom);

			} else if (crom.isEmptySubstitutionGroupHead()) {
				selectSubstitutionGroup(crom);

			} else if (!isBeingExploded(node)) {
				new Exploder(node).execute();
			}
		}

		private boolean isBeingExploded(final CromTreeNode node) {
			return explodingNodes.putIfAbsent(node, Boolean.TRUE) != null;
		}

	}

	private class Exploder extends KongaSwingWorker<Void, Void> {

		private final CromTreeNode node;

		public Exploder(final CromTreeNode node) {
			this.node = node;
		}

		@Override
		protected Void doInBackground() throws Exception {
			// Loads the CROM's children against the current tree.
			node.getUserObject().expandNode(cromTree);
			return null;
		}

		@Override
		protected void onSuccess(final Void nothing) {
			// Replaces the node's old children with nodes for the loaded CROM children, then
			// re-opens the node if it now reports loaded children.
			node.removeAllChildren();
			modelBuilder.buildTree(node.getUserObject(), node);
			fireNodeStructureChanged(node);

			if (node.isFullyExpanded()) {
				tree.makeNodeExpanded(node);
			}
		}

		@Override
		protected void finished() {
			// Clears the guard so that a later expansion can start a new Exploder for this node.
			explodingNodes.remove(node);
		}

	}

	private static class Renderer extends DefaultTreeCellRenderer {

		private final TextStyle folderStyle;
		private final TextStyle leafStyle;

		public Renderer() {
			leafStyle = TextStyles.TreeLeafText;
			// Folders use a bold variant of the leaf text style.
			folderStyle = TextStyle.newStyle(leafStyle, Font.BOLD);
		}

		@Override
		public Component getTreeCellRendererComponent(final JTree tree,
		                                              final Object value,
		                                              final boolean selected,
		                                              final boolean expanded,
		                                              final boolean leaf,
		                                              final int row,
		                                              final boolean hasFocus) {

			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

			if (value instanceof CromTreeNode) {
				decorateCromNode((CromTreeNode) value, expanded);
			} else {
				setIcon(null);
			}

			return this;
		}

		private void decorateCromNode(final CromTreeNode node,
		                              final boolean isNodeExpanded) {

			// The font follows CromTreeNode.isLeaf, while the icon follows the CROM's own isLeaf
			// test, so the two can differ.
			setFont(node.isLeaf() ? leafStyle.getFont() : folderStyle.getFont());

			final NodeStatus status = isNodeExpanded ? NodeStatus.OPENED : NodeStatus.CLOSED;
			final Icon icon = node.getNodeIcon(status);
			setIcon(icon);
		}

	}

	private static final class WaitNode extends DefaultKongaTreeNode {

		private final KongaTree tree;
		private final ProgressMessage message;

		public WaitNode(final KongaTree tree) {
			// Holds no children. Its label comes from the progress message, not from the user
			// object.
			super("", false);

			this.tree = tree;

			// Each text update marks the node changed and repaints, so the changing message is
			// drawn.
			message = new ProgressMessage("Please wait while the tree is constructed", new Receiver<String>() {
				@Override
				public void handle(final String text) {
					updateNode();
				}
			});
		}

		private void updateNode() {
			tree.getModel().nodeChanged(this);
			tree.repaint();
		}

		public void start() {
			// Starts automatic message updates with an interval of 200.
			message.setUpdateAutomatically(200);
		}

		public void stop() {
			message.stopAutomaticUpdate();
		}

		@Override
		public String getDisplayName() {
			return message.getText();
		}

	}

}
