/*
 * Holds a hidden root with one TableNode per database object, plus a map from each object to its
 * node so that update can find existing nodes. A model starts either from plain objects, which
 * supply their current keys, or from PrimaryKeys. update merges new key sets into the tree, and
 * copyModel builds a second model over the same root, which the definer installs to make the tree
 * reload.
 */
package org.alrania.integration.client.database.ui.primarykeys;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Map;

import javax.swing.tree.TreePath;

import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class PrimaryKeyTreeDefinerModel extends DefaultKongaTreeModel {
	
	/**
	 * Lookup relies on DatabaseObject equals and hashCode to match incoming PrimaryKeys to
	 * existing nodes.
	 */
	private final Map<DatabaseObject, TableNode> tableNodes = Maps.newHashMap();

	private PrimaryKeyTreeDefinerModel() {
		super(new DefaultKongaTreeNode("Tables/Views", true));
	}
	
	/**
	 * Shares that model's root instead of copying the nodes, and re-indexes its children, which
	 * must all be TableNodes.
	 */
	private PrimaryKeyTreeDefinerModel(PrimaryKeyTreeDefinerModel that) {
		super(that.getRoot());
		for (Object o : getRoot().children()) {
			KongaTreeNode child = (KongaTreeNode)o;
			final TableNode tableNode = (TableNode)child;
			tableNodes.put(tableNode.getUserObject(), tableNode);
		}
	}

	private PrimaryKeyTreeDefinerModel(DatabaseObject[] tables) {
		this();
		createNodes(tables);
	}
	
	private PrimaryKeyTreeDefinerModel(PrimaryKeys[] pks) {
		this();
		createNodes(pks);
	}
	
	public static PrimaryKeyTreeDefinerModel newModel(DatabaseObject[] tables) {
		return new PrimaryKeyTreeDefinerModel(tables);
	}
	
	public static PrimaryKeyTreeDefinerModel newModel(PrimaryKeys[] pks) {
		return new PrimaryKeyTreeDefinerModel(pks);
	}
	
	public static PrimaryKeyTreeDefinerModel copyModel(PrimaryKeyTreeDefinerModel old) {
		return new PrimaryKeyTreeDefinerModel(old);
	}

	public void update(PrimaryKeys[] pks) {
		for (PrimaryKeys pk : pks) {
			update(pk);
		}
		// One structure-changed event from the root covers both the rebuilt key children and any
		// newly appended tables.
		fireTreeStructureChanged(this, new TreePath(getRoot()));
	}

	private void update(PrimaryKeys pk) {
		DatabaseObject key = pk.getDatabaseObject();
		TableNode table = tableNodes.get(key);
		// Objects not yet in the tree are appended as new tables; known ones get their key
		// children rebuilt.
		if (table == null) {
			table = new TableNode(getRoot(), pk);
			tableNodes.put(key, table);
		} else {
			table.setSelectedKeys(Arrays.asList(pk.getPrimaryKeys()));
		}
	}
	
	private void createNodes(DatabaseObject[] tables) {
		KongaTreeNode root = getRoot();
		for (DatabaseObject table : tables) {
			TableNode node = new TableNode(root, table);
			tableNodes.put(table, node);
		}
	}
	
	private void createNodes(PrimaryKeys[] pks) {
		KongaTreeNode root = getRoot();
		for (PrimaryKeys key : pks) {
			TableNode node = new TableNode(root, key);
			tableNodes.put(key.getDatabaseObject(), node);
		}
	}
	
}
