/*
 * Adapts a Swing JTree into a mutable selection source. When the tree's selection changes,
 * TreeListener turns the selected paths into objects through the node-object converter, caches the
 * result, and fires it through the widget support. setSelection works the other way: it turns
 * objects into nodes, then into paths that it selects in the tree. getSelection returns the cached
 * selection.
 */
package org.alrania.ui.widget.tree;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.alrania.ui.selection.MutableSelectionSource;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSourceWidgetSupport;
import org.alrania.ui.selection.SelectionSourceWithDefaultAction;

/**
 * A {@link MutableSelectionSource} that uses a tree as the selection source.
 * 
 */
public final class TreeSelectionSource implements MutableSelectionSource, SelectionSourceWithDefaultAction {

	private final JTree tree;
	private final SelectionSourceWidgetSupport support;
	private OrderedSelection currentSelection;
	
	private NodeObjectConverter nodeObjectConverter;
	
	public TreeSelectionSource(JTree tree) {
		this.tree = tree;
		// The converter must be set before the initial read below, because createSelection uses it
		// for each selected path.
		nodeObjectConverter = NodeObjectConverter.TRIVIAL;
		support = new SelectionSourceWidgetSupport(this, tree);
		// Seeds the cache from whatever the tree already has selected. The listener is added
		// afterwards, so this initial state fires no event.
		currentSelection = getSelectionFromTree();
		tree.addTreeSelectionListener(new TreeListener());
	}
	
	/**
	 * Returns the adapted tree.
	 * 
	 * @return  the tree
	 */
	public JTree getTree() {
		return tree;
	}
	
	/**
	 * Sets the converter used by this selection source, replacing
	 * the default converter.
	 * 
	 * @param converter  a converter between tree nodes and selected objects
	 */
	public void setNodeObjectConverter(NodeObjectConverter converter) {
		Preconditions.checkNotNull(converter, "converter");
		// The new converter applies only to later conversions; the cached selection is not
		// recomputed.
		nodeObjectConverter = converter;
	}

	@Override
	public void setDefaultAction(SelectionAction action) {
		support.setDefaultAction(action);
	}

	@Override
	public OrderedSelection getSelection() {
		return currentSelection;
	}

	@Override
	public void setSelection(Selection selection) {
		// Clearing the tree notifies the tree listener, which recomputes an empty selection from
		// the null paths and passes it on to selection listeners.
		if (selection == null || selection.isEmpty()) {
			currentSelection = OrderedSelection.EMPTY;
			tree.clearSelection();
		}
		else {
			setSelectionImpl(selection);
		}
	}

	@Override
	public void addSelectionListener(SelectionListener listener) {
		support.addListener(listener);
	}
	
	@Override
	public void removeSelectionListener(SelectionListener listener) {
		support.removeListener(listener);
	}

	private void setSelectionImpl(Selection newSelection) {
		
		List<TreePath> paths = new ArrayList<TreePath>();
		
		for (Object object : newSelection.items()) {
			TreeNode node = nodeObjectConverter.toNode(object);
			if (node != null) {
				// getPathForNode walks parent links up to the model root and yields null for nodes
				// outside that root, so such objects are left out of the tree selection.
				TreePath path = TreeUtils.getPathForNode(tree, node);
				if (path != null) {
					paths.add(path);
				}
			}
		}
		
		// setSelectionPaths notifies the tree listener synchronously, and the listener caches and
		// fires the selection as read back from the tree.
		tree.setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
		// Runs after that notification and replaces the cache with all requested items in their
		// given order, including any that had no node in the tree. Listeners, if notified,
		// received the version read back from the tree.
		currentSelection = SelectionFactory.newOrderedSelection(Lists.newArrayList(newSelection.items()));
	}
	
	private OrderedSelection getSelectionFromTree() {
		return createSelection(tree.getSelectionPaths());
	}

	private OrderedSelection createSelection(TreePath[] paths) {
		
		if (paths == null) {
			return OrderedSelection.EMPTY;
		}
		
		List<Object> selectedObjects = new ArrayList<Object>();
		
		for (TreePath path : paths) {
			Object node = path.getLastPathComponent();
			if (node instanceof TreeNode) { // includes null case
				Object object = nodeObjectConverter.toObject((TreeNode) node);
				// Nodes the converter maps to null are dropped, so the selection can hold fewer
				// items than there are selected paths.
				if (object != null) {
					selectedObjects.add(object);
				}
			}
		}
		
		return SelectionFactory.newOrderedSelection(selectedObjects);
	}
	
	private final class TreeListener implements TreeSelectionListener {
		@Override
		public void valueChanged(TreeSelectionEvent e) {
			currentSelection = createSelection(tree.getSelectionPaths());
			support.fireSelectionChange(currentSelection);
		}
	}
}
