/*
 * Presents the ApplicationPreferences node hierarchy as a read-only Swing TreeModel whose children
 * come straight from each node's getChildren array. The structure is treated as fixed: listeners
 * are ignored, no events are fired and edits through valueForPathChanged are refused.
 * getPathFromRoot follows parent links upward to build the TreePath a JTree needs to show and
 * select a node.
 */
package org.alrania.application.ui.prefs;

import com.google.common.base.Preconditions;

import java.util.LinkedList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.ArrayUtils;

public final class PreferencesTreeModel implements TreeModel {

	private final ApplicationPreferences.Node root;

	public PreferencesTreeModel(ApplicationPreferences.Node root) {
		Preconditions.checkNotNull(root, "root");
		this.root = root;
	}

	@Override
	public ApplicationPreferences.Node getChild(Object parent, int index) {
		if (parent instanceof ApplicationPreferences.Node) {
			ApplicationPreferences.Node[] children = ((ApplicationPreferences.Node) parent).getChildren();
			// An out-of-range index returns null instead of throwing; for example, index 3 on a
			// node with three children gives null.
			if (index < 0 || index >= children.length) {
				return null;
			}
			return children[index];
		}
		throw new IllegalArgumentException("Unkown parent: " + parent);
	}

	@Override
	public int getChildCount(Object parent) {
		if (parent instanceof ApplicationPreferences.Node) {
			return ((ApplicationPreferences.Node) parent).getChildren().length;
		}
		throw new IllegalArgumentException("Unkown parent: " + parent);
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		if (parent == null || child == null) {
			return -1;
		}
		if (parent instanceof ApplicationPreferences.Node && child instanceof ApplicationPreferences.Node) {
			return ArrayUtils.indexOf(((ApplicationPreferences.Node) parent).getChildren(), child);
		}
		return -1;
	}

	@Override
	public ApplicationPreferences.Node getRoot() {
		return root;
	}

	@Override
	public boolean isLeaf(Object node) {
		// Any argument that is not a node makes this throw IllegalArgumentException through
		// getChildCount.
		return getChildCount(node) == 0;
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		// No events are ever posted
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		// No events are ever posted
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		throw new UnsupportedOperationException();
	}
	
	public TreePath getPathFromRoot(ApplicationPreferences.Node node) {
		LinkedList<Object> path = new LinkedList<Object>();
		ApplicationPreferences.Node current = node;
		while (current != null) {
			// Adding each parent at the front puts the root first; for a node C whose parent is B
			// under root A, the path is [A, B, C].
			path.addFirst(current);
			current = current.getParent();
		}
		return new TreePath(path.toArray());
	}

}
