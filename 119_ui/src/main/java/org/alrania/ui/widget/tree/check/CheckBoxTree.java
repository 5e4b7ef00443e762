/*
 * Adds check boxes to a KongaTree. The constructor makes sure the cell renderer is a
 * CheckBoxTreeRenderer, then installs a mouse handler, a space-key action and a popup menu that
 * let the user change check states. Single changes go through toggleNode, which fires nodeToggled.
 * The bulk methods call setSelected on nodes directly, which fires nothing, then repaint and fire
 * one overallCheckedStateChanged. Node walks are driven by visitors: either a breadth-first walk
 * over the model that stops once isDone is true, or a recursive pre-order walk over node children
 * that ignores it.
 */
package org.alrania.ui.widget.tree.check;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.PopupMenuRequestHandler;
import org.alrania.ui.util.PopupMenuRequestHandlers;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.ui.widget.tree.BreadthFirstTraverser;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.PreOrderTraverser;

/**
 * A tree with check box nodes.
 * 
 */
public final class CheckBoxTree implements UiProvider {

	private final KongaTree tree;
	private final CheckBoxTreeListeners listeners;
	/**
	 * Handle returned by install; it is disposed when replaced and is null after a null handler is
	 * set.
	 */
	private Disposable popupMenuHandler;
	
	public CheckBoxTree(KongaTree tree) {
		this.tree = tree;
		this.listeners = new CheckBoxTreeListeners();
		this.popupMenuHandler = PopupMenuRequestHandlers.install(tree, new DefaultPopupMenuHandler());
		tree.addMouseListener(new MouseClickHandler());
		installKeyBindings(tree);
		// Runs last and guarantees the renderer is a CheckBoxTreeRenderer, which the click handler
		// relies on when it casts.
		checkRenderer(tree);
	}

	/**
	 * Returns the adapted tree.
	 * 
	 * @return  the adapted tree
	 */
	public KongaTree getAdaptee() {
		return tree;
	}
	
	public void setModel(KongaTreeModel model) {
		tree.setModel(model);
		// Check states in the new model are unrelated to the old ones, so listeners get one bulk
		// event.
		fireOverallCheckStateChanged();
	}
	
	public KongaTreeModel getModel() {
		return tree.getModel();
	}

	public KongaTreeNode[] getCheckedNodes() {
		return getCheckedNodes(tree.getModel());
	}

	/**
	 * Uses the recursive walk over node children, so checked nodes come out parent before
	 * children, in child order; being static, it works on any model without a CheckBoxTree.
	 */
	public static KongaTreeNode[] getCheckedNodes(KongaTreeModel tree) {
		final List<KongaTreeNode> checked = new ArrayList<KongaTreeNode>();
		
		visitAllCheckBoxNodesNoFilter(tree, new AllNodesVisitor() {
			@Override
			public void visit(CheckBoxNode node) {
				if (node.isSelected()) {
					checked.add(node);
				}
			}
		});
		
		return checked.toArray(new KongaTreeNode[checked.size()]);
	}
	
	public boolean hasCheckedNodes() {
		// Breadth-first walk, which the detector ends at the first checked node it finds.
		CheckedNodeDetector detector = new CheckedNodeDetector();
		visitAllCheckBoxNodes(detector);
		return detector.isAtLeastOneNodeChecked();
	}

	public void setCheckedNodes(KongaTreeNode[] nodes) {
		setCheckedNodesOnModel(tree.getModel(), nodes);
		tree.repaint();
		fireOverallCheckStateChanged();
	}
	
	/**
	 * Each CheckBoxNode ends up checked exactly when it is in the array, judged by equals and
	 * hashCode. For a tree A, B, C with only B checked and nodes {A}, A becomes checked and B
	 * unchecked. No events fire here.
	 */
	public static void setCheckedNodesOnModel(KongaTreeModel tree, KongaTreeNode[] nodes) {
		
		final HashSet<KongaTreeNode> lookup = Sets.newHashSet(nodes);
		
		visitAllCheckBoxNodes(tree, new AllNodesVisitor() {
			@Override
			public void visit(CheckBoxNode node) {
				node.setSelected(lookup.contains(node));
			}
		});
	}
	
	public void setNodeChecked(CheckBoxNode node, boolean isChecked) {
		// Toggling only on a real change means nodeToggled fires only when the state actually
		// differs.
		if (node.isSelected() != isChecked) {
			toggleNode(node);
		}
	}
	
	/**
	 * Checks only the listed nodes and leaves all others as they are, unlike setCheckedNodes,
	 * which also unchecks unlisted ones.
	 */
	public void addCheckedNodes(KongaTreeNode[] nodes) {
		
		final HashSet<KongaTreeNode> lookup = Sets.newHashSet(nodes);

		visitAllCheckBoxNodes(new AllNodesVisitor() {
			@Override
			public void visit(CheckBoxNode node) {
				if (lookup.contains(node)) {
					node.setSelected(true);
				}
			}
		});

		tree.repaint();
		fireOverallCheckStateChanged();
	}

	/**
	 * Sets nodes directly, so no per-node events fire, then sends one bulk event after the
	 * repaint; uncheckAll below works the same way.
	 */
	public void checkAll() {
		visitAllCheckBoxNodes(new AllNodesVisitor() {
			@Override
			public void visit(CheckBoxNode node) {
				node.setSelected(true);
			}
		});
		tree.repaint();
		fireOverallCheckStateChanged();
	}

	public void uncheckAll() {
		visitAllCheckBoxNodes(new AllNodesVisitor() {
			@Override
			public void visit(CheckBoxNode node) {
				node.setSelected(false);
			}
		});
		tree.repaint();
		fireOverallCheckStateChanged();
	}

	public void visitAllCheckBoxNodes(CheckBoxNodeVisitor visitor) {
		visitAllCheckBoxNodes(tree.getModel(), visitor);
	}
	
	public static void visitAllCheckBoxNodes(KongaTreeModel tree, CheckBoxNodeVisitor visitor) {

		// Checked first, so a visitor that is already done sees no node at all.
		if (visitor.isDone()) {
			return;
		}
		
		@SuppressWarnings("unchecked")
		BreadthFirstTraverser traverser = new BreadthFirstTraverser(tree);
		
		for (Object node : traverser) {
			// Nodes of other types are passed over without calling the visitor.
			if (node instanceof CheckBoxNode) { // includes null case
				visitor.visit((CheckBoxNode) node);
				// Checked after each visit, so the walk stops right after the node that finished
				// the visitor.
				if (visitor.isDone()) {
					return;
				}
			}
		}
	}
	
	/**
	 * Visits all nodes regardless of whether they are visible or not (filtered).
	 * 
	 * @param tree  the tree model
	 * @param visitor  the visitor
	 */
	public static void visitAllCheckBoxNodesNoFilter(KongaTreeModel tree, CheckBoxNodeVisitor visitor) {
		KongaTreeNode root = tree.getRoot();
		if (root == null) {
			return;
		}
		visitAllCheckBoxNodesNoFilter(root, visitor);
	}
	
	/**
	 * isDone is not consulted here, so every reachable node is visited. root must be non-null,
	 * which the model overload ensures.
	 */
	public static void visitAllCheckBoxNodesNoFilter(KongaTreeNode root, CheckBoxNodeVisitor visitor) {
		if (root instanceof CheckBoxNode) {
			visitor.visit((CheckBoxNode) root);
		}
		
		// A node's children are walked only when the node allows children.
		if (root.getAllowsChildren()) {
			for (KongaTreeNode child : root.children()) {
				visitAllCheckBoxNodesNoFilter(child, visitor);
			}
		}
	}
	
	/**
	 * Sets the handler for requests to open a popup menu.  The default implementation
	 * displays the check box specific menu options.
	 * 
	 * @param handler  the popup menu request handler
	 */
	public void setPopupMenuHandler(PopupMenuRequestHandler handler) {
		// Disposes the previous handler before installing the next; a null handler leaves none
		// installed.
		if (popupMenuHandler != null) {
			popupMenuHandler.dispose();
		}
		popupMenuHandler = (handler == null) ? null : PopupMenuRequestHandlers.install(tree, handler);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(new JScrollPane(tree));
	}

	@Override
	public void requestFocus() {
		tree.requestFocus();
	}

	public void setRenderer(TreeCellRenderer renderer) {
		Preconditions.checkNotNull(renderer, "renderer"); 
		// Renderers that are not check-box renderers are wrapped, so check boxes are still drawn
		// and the click hit test keeps working.
		if (renderer instanceof CheckBoxTreeRenderer) {
			tree.setCellRenderer(renderer);
		}
		else {
			tree.setCellRenderer(new CheckBoxTreeRenderer(renderer));
		}
	}

	private class MouseClickHandler extends MouseAdapter {
		
		@Override
		public void mouseClicked(MouseEvent e) {
			
			// Only clicks on a CheckBoxNode row are considered; a null node covers clicks outside
			// every row.
			KongaTreeNode node = getNodeForEvent(e.getX(), e.getY());
			
			if (node instanceof CheckBoxNode) {
				
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				Rectangle pathBounds = tree.getPathBounds(path);
				
				CheckBoxTreeRenderer renderer = (CheckBoxTreeRenderer) tree.getCellRenderer();
				// The hit test uses coordinates relative to the cell. A click at (130, 45) on a
				// row whose bounds start at (100, 40) is tested at (30, 5). Clicks elsewhere on
				// the row are left to the tree's normal handling.
				if (renderer.isInCheckBox(e.getX() - pathBounds.x, e.getY() - pathBounds.y)) {
					toggleNode((CheckBoxNode) node);
					// Marks the click as used, so later listeners can tell it already toggled a
					// node.
					e.consume();
				}
			}
		}
	}
	
	public Action getCheckAllAction(KongaTreeNode root) {
		// A null root makes the action use the model root at the time it runs.
		return new ChangeCheckedStateForDescendantsAction("&Select All", root, true);
	}

	public Action getUncheckAllAction(KongaTreeNode root) {
		return new ChangeCheckedStateForDescendantsAction("&Unselect All", root, false);
	}
	
	private class DefaultPopupMenuHandler implements PopupMenuRequestHandler {
		@Override
		public boolean popupMenuRequested(Component source, MouseEvent e) {
			
			KongaTreeNode node = getNodeForEvent(e.getX(), e.getY());
			// False means the request was not handled because the pointer is over no row.
			// Otherwise true is returned even when no menu is shown.
			if (node == null) {
				return false;
			}
			else if (hasCheckBoxNodeDescendant(node)) {
				JPopupMenu menu = createPopupMenu(node);
				tree.showPopupMenu(menu);
			}
			
			return true;
		}
		
		private JPopupMenu createPopupMenu(KongaTreeNode node) {
			JPopupMenu menu = new KongaPopupMenu();
			menu.add(getCheckAllAction(node));
			menu.add(getUncheckAllAction(node));
			return menu;
		}

		private boolean hasCheckBoxNodeDescendant(KongaTreeNode node) {
			// Walks the whole model from its root rather than the subtree of node, so the result
			// is true whenever any CheckBoxNode other than node exists in the tree.
			PreOrderTraverser traverser = new PreOrderTraverser(tree.getModel());
			for (Object descendant : traverser) {
				if (descendant != node && descendant instanceof CheckBoxNode) {
					return true;
				}
			}
			return false;
		}
	}
	
	private class ChangeCheckedStateForDescendantsAction extends AbstractAction {

		private final KongaTreeNode root;
		private final boolean state;

		public ChangeCheckedStateForDescendantsAction(String text, KongaTreeNode root, boolean state) {
			super(text);
			this.root = root;
			this.state = state;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			KongaTreeNode rootNode = (root != null) ? root : tree.getModel().getRoot();
			changeCheckedState(tree.getModel(), rootNode);
			tree.repaint();
			fireOverallCheckStateChanged();
		}
		
		/**
		 * Changes only the descendants of node, not node itself. It recurses through non-check
		 * nodes as well, so deeper check boxes are reached, and it fires no per-node events.
		 */
		private void changeCheckedState(KongaTreeModel model, Object node) {
			int count = model.getChildCount(node);
			for (int i = 0; i < count; i++) {
				Object child = model.getChild(node, i);
				if (child instanceof CheckBoxNode) {
					((CheckBoxNode) child).setSelected(state);
				}
				changeCheckedState(model, child);
			}
		}
	}
	
	private void checkRenderer(KongaTree tree) {
		TreeCellRenderer r = tree.getCellRenderer();
		if (r instanceof CheckBoxTreeRenderer) {
			return;
		}
		else {
			// An existing renderer is wrapped; when there is none, a default CheckBoxTreeRenderer
			// is used.
			tree.setCellRenderer(r != null ? new CheckBoxTreeRenderer(r) : new CheckBoxTreeRenderer());
		}
	}

	private void installKeyBindings(KongaTree tree) {
		
		// Space is bound only while the tree has focus.
		InputMap inputMap = tree.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap actionMap = tree.getActionMap();
		
		inputMap.put(KeyUtils.SPACE, "space");
		actionMap.put("space", new KeyBoardSelectionAction());
	}
	
	private class KeyBoardSelectionAction extends AbstractAction {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			
			// Toggles every selected CheckBoxNode, firing one nodeToggled event for each.
			TreePath[] selectedPaths = tree.getSelectionPaths();
			if (selectedPaths == null) {
				return;
			}
			
			for (TreePath path : selectedPaths) {
				Object node = path.getLastPathComponent();
				if (node instanceof CheckBoxNode) { // includes null case
					toggleNode((CheckBoxNode) node);
				}
			}
		}
	}

	private void fireOverallCheckStateChanged() {
		
		// Skips building the event when nobody is listening.
		if (listeners.isEmpty()) {
			return;
		}
		
		// A null node in the event marks a bulk change, as opposed to nodeToggled events, which
		// carry the node.
		listeners.call().overallCheckedStateChanged(new CheckBoxTreeEvent(this, null));
	}

	private void fireNodeToggled(CheckBoxNode node) {
		
		if (listeners.isEmpty()) {
			return;
		}
		
		listeners.call().nodeToggled(new CheckBoxTreeEvent(this, node));
	}
	
	/**
	 * Listeners are notified before the repaint.
	 */
	public void toggleNode(CheckBoxNode node) {
		node.toggle();
		fireNodeToggled(node);
		tree.repaint();
	}
	
	/**
	 * Returns null when the point lies outside every row or the node there is not a KongaTreeNode.
	 */
	private KongaTreeNode getNodeForEvent(int x, int y) {
		TreePath path = tree.getPathForLocation(x, y);
		if (path == null) {
			return null;
		}
		else {
			Object node = path.getLastPathComponent();
			
			if (node instanceof KongaTreeNode) {
				return (KongaTreeNode) node;
			}
			else {
				return null;
			}
		}
	}
	
	public void addListener(CheckBoxTreeListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(CheckBoxTreeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * isDone turns true after the first checked node, which stops visitAllCheckBoxNodes early.
	 */
	private static class CheckedNodeDetector implements CheckBoxNodeVisitor {
		private boolean atLeastOneNodeIsChecked;
		
		@Override
		public boolean isDone() {
			return atLeastOneNodeIsChecked;
		}

		@Override
		public void visit(CheckBoxNode node) {

			if (node.isSelected()) {
				atLeastOneNodeIsChecked = true;
			}
		}
		
		public boolean isAtLeastOneNodeChecked() {
			return atLeastOneNodeIsChecked;
		}
	}
}
