/*
 * Tree node for one database object that owns its current primary key selection and keeps its
 * children in step with it. It holds one KeyNode per key in insertion order, or a single
 * NoKeySelectedNode when the selection is empty. Every change through setSelectedKeys rebuilds the
 * children.
 */
package org.alrania.integration.client.database.ui.primarykeys;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.Icon;

import org.alrania.integration.client.database.ui.TableIcon;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;

/** @see TreeBasedPrimaryKeyDefiner */
final class TableNode extends DefaultKongaTreeNode {

	private static final Icon ICON = new TableIcon();
	
	/**
	 * Insertion-ordered, so child order and the order from getSelectedKeysAsArray follow the order
	 * given; duplicate columns collapse to one entry.
	 */
	private Set<DatabaseColumn> keys;
	
	public TableNode(KongaTreeNode parent, DatabaseObject table) {
		super(parent, table, true);
		setSelectedKeys(table.getPrimaryKeys());
	}

	public TableNode(KongaTreeNode parent, PrimaryKeys pks) {
		super(parent, pks.getDatabaseObject(), true);
		setSelectedKeys(Arrays.asList(pks.getPrimaryKeys()));
	}
	
	/**
	 * Drops only the node and the key; the placeholder for an emptied table is added by the
	 * caller.
	 */
	public void removeKey(KeyNode child) {
		assert child.getParent() == this;
		child.removeFromParent();
		keys.remove(child.getUserObject());
	}
	
	public void setSelectedKeys(Collection<DatabaseColumn> newSelection) {
		// A null selection is treated as empty; remove-all relies on this.
		if (newSelection == null) {
			keys = new LinkedHashSet<DatabaseColumn>();
		} else {
			keys = new LinkedHashSet<DatabaseColumn>(newSelection);
		}
		createChildNodes();
	}
	
	/**
	 * Returns a copy, so callers can change the result without touching this node's keys.
	 */
	public Set<DatabaseColumn> getSelectedKeys() {
		return new LinkedHashSet<DatabaseColumn>(keys);
	}

	public DatabaseColumn[] getSelectedKeysAsArray() {
		return keys.toArray(new DatabaseColumn[keys.size()]);
	}
	
	public boolean hasKeys() {
		return !keys.isEmpty();
	}
	
	private void createChildNodes() {
		removeAllChildren();
		if (keys.isEmpty()) {
			new NoKeySelectedNode(this);
		} else {
			for (DatabaseColumn key : keys) {
				new KeyNode(this, key);
			}
		}
	}
	
	public String getDisplayName() {
		return getUserObject().getName();
	}

	public Icon getNodeIcon(NodeStatus status) {
		return ICON;
	}

	@Override
	public DatabaseObject getUserObject() {
		return (DatabaseObject)super.getUserObject();
	}
	
}
