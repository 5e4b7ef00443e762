/*
 * Holds a tree of table nodes with column leaves under a root, in three named columns, and can
 * hide nodes through a DbObjectsViewFilter without removing them. With no filter every call goes
 * straight to DefaultTreeTableModel. With a filter, getChild, getChildCount and getIndexOfChild
 * walk the real children and count only the accepted ones, so all three agree on the same visible
 * positions. setFilter fires a structure change from the root so that views query the tree again
 * through these methods, and removeNodeFromParent reports removals using the filtered indexes.
 */
package org.alrania.integration.client.database.ui.sqlbuilder.tree;

import java.util.Arrays;
import java.util.List;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;
import org.jdesktop.swingx.treetable.TreeTableNode;
import org.alrania.collections.IterableEnumeration;
import org.alrania.integration.client.database.ui.sqlbuilder.DbObjectsViewFilter;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;

class DbObjectsTreeModel extends DefaultTreeTableModel {

    /**
     * Null means no filtering. Accepted nodes are decided on every call, so a change inside the
     * filter object shows only after a later structure event.
     */
    private DbObjectsViewFilter filter;

    public DbObjectsTreeModel(TreeTableNode root) {
        super(root, getColumnNames());
    }

    private static List<String> getColumnNames() {
        return Arrays.asList(new String[] {"Name", "Type", "Primary Key"});
    }

    public void setFilter(DbObjectsViewFilter filter) {
        // The comparison is by identity: passing the same instance again fires nothing, while an
        // equal but different filter still triggers a full refresh.
        if (filter == this.filter) {
            return;
        }

        this.filter = filter;
        modelSupport.fireTreeStructureChanged(new TreePath(getRoot()));
    }

    @Override
    public Object getChild(Object parent, int index) {
        if (filter == null) {
            return super.getChild(parent, index);
        }

        // Under a filter only the root and table nodes have children; any other parent gives null
        // here, 0 from getChildCount and -1 from getIndexOfChild.
        if (parent == getRoot()) {
            return getTableNode(getRoot(), index);
        } else if (parent instanceof DatabaseTableNode) {
            return getColumnNode((DatabaseTableNode) parent, index);
        } else {
            return null;
        }
    }

    /**
     * n starts at -1 so that the first accepted node gets index 0. With children A (accepted), B
     * (rejected) and C (accepted), index 1 returns C and index 2 returns null.
     */
    private Object getTableNode(TreeTableNode root, int index) {
        int n = -1;

        for (Object obj : IterableEnumeration.of(root.children())) {
            TreeTableNode tableNode = (TreeTableNode) obj;
            if (!isTableNodeAccepted(tableNode)) {
                continue;
            }

            n++;
            if (n == index) {
                return tableNode;
            }
        }

        return null;
    }

    /**
     * Root children that are not table nodes are always accepted, so the filter sees only
     * DatabaseObject values.
     */
    private boolean isTableNodeAccepted(TreeTableNode tableNodeObj) {
        if (tableNodeObj instanceof DatabaseTableNode) {
            DatabaseTableNode tableNode = (DatabaseTableNode) tableNodeObj;
            DatabaseObject table = (DatabaseObject) tableNode.getUserObject();
            return filter.acceptsTable(table);
        }

        return true;
    }

    private Object getColumnNode(DatabaseTableNode tableNode, int index) {
        int n = -1;

        for (Object obj : IterableEnumeration.of(tableNode.children())) {
            TreeTableNode columnNode = (TreeTableNode) obj;
            if (!isColumnNodeAccepted(columnNode)) {
                continue;
            }

            n++;
            if (n == index) {
                return columnNode;
            }
        }

        return null;
    }

    /**
     * Children that are not column nodes are always accepted, so the filter sees only
     * DatabaseColumn values.
     */
    private boolean isColumnNodeAccepted(TreeTableNode columnNodeObj) {
        if (columnNodeObj instanceof ColumnNode) {
            ColumnNode columnNode = (ColumnNode) columnNodeObj;
            DatabaseColumn column = (DatabaseColumn) columnNode.getUserObject();
            return filter.acceptsColumn(column);
        }

        return true;
    }

    @Override
    public int getChildCount(Object parent) {
        if (filter == null) {
            return super.getChildCount(parent);
        }

        if (parent == getRoot()) {
            return countAcceptedTables();
        } else if (parent instanceof DatabaseTableNode) {
            return countAcceptedColumns((DatabaseTableNode) parent);
        } else {
            return 0;
        }
    }

    private int countAcceptedTables() {
        int count = 0;

        for (Object obj : IterableEnumeration.of(getRoot().children())) {
            TreeTableNode tableNode = (TreeTableNode) obj;
            if (isTableNodeAccepted(tableNode)) {
                count++;
            }
        }

        return count;
    }

    private int countAcceptedColumns(DatabaseTableNode tableNode) {
        int count = 0;

        for (Object obj : IterableEnumeration.of(tableNode.children())) {
            TreeTableNode columnNode = (TreeTableNode) obj;
            if (isColumnNodeAccepted(columnNode)) {
                count++;
            }
        }

        return count;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        if (filter == null) {
            return super.getIndexOfChild(parent, child);
        }

        if (parent == getRoot()) {
            return getIndexOfTableNode(getRoot(), child);
        } else if (parent instanceof DatabaseTableNode) {
            return getIndexOfColumnNode((DatabaseTableNode) parent, child);
        } else {
            return -1;
        }
    }

    /**
     * n counts only accepted nodes that came earlier. In the A, B, C example C maps to 1, and B
     * maps to -1 because rejected nodes are skipped before the identity check.
     */
    private int getIndexOfTableNode(TreeTableNode root, Object child) {
        int n = 0;

        for (Object obj : IterableEnumeration.of(root.children())) {
            TreeTableNode tableNode = (TreeTableNode) obj;
            if (!isTableNodeAccepted(tableNode)) {
                continue;
            }

            if (tableNode == child) {
                return n;
            }

            n++;
        }

        return -1;
    }

    private int getIndexOfColumnNode(DatabaseTableNode tableNode, Object child) {
        int n = 0;

        for (Object obj : IterableEnumeration.of(tableNode.children())) {
            TreeTableNode columnNode = (TreeTableNode) obj;
            if (!isColumnNodeAccepted(columnNode)) {
                continue;
            }

            if (columnNode == child) {
                return n;
            }

            n++;
        }

        return -1;
    }

    /**
     * Walks up through the parents: it is true for the root or any node that has the root as an
     * ancestor, and false for null or for a node from a detached or different tree.
     */
    public boolean isPartOfModel(TreeTableNode node) {
        TreeTableNode parent = node;

        while (parent != null) {
            if (parent == getRoot()) {
                return true;
            }
            parent = parent.getParent();
        }

        return false;
    }

    /**
     * Without a filter the superclass handles the removal and its event. With a filter, the index
     * in the event must be the visible position among filtered siblings, which is why it is taken
     * through getIndexOfChild.
     */
    @Override
    public void removeNodeFromParent(MutableTreeTableNode child) {
        if (filter == null) {
            super.removeNodeFromParent(child);
        } else {
            MutableTreeTableNode parent = (MutableTreeTableNode) child.getParent();

            if (parent == null) {
                throw new IllegalArgumentException("node does not have a parent.");
            }

            // Taken before removeFromParent, since afterwards the child can no longer be found. A
            // child hidden by the filter gets -1; it is then detached and no event fires.
            int childIndex = getIndexOfChild(parent, child);
            if (childIndex == -1) {
                child.removeFromParent();
                return;
            }

            child.removeFromParent();

            modelSupport.fireChildRemoved(new TreePath(getPathToRoot(parent)), childIndex, child);
        }
    }
}
