/*
 * Implements all four TreeModelListener callbacks as empty methods, so a subclass that listens to
 * a tree model overrides only the changes it handles, such as insertions or removals, and ignores
 * the rest.
 */
package org.alrania.ui.widget.tree;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * A tree model listener whose methods do nothing, for subclasses that need only some of them.
 */
public abstract class TreeModelAdapter implements TreeModelListener {

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
    }
}
