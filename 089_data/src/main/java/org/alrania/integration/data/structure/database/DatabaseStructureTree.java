/*
 * Turns a database structure's tables into a tree of nodes. A flat structure becomes a single node
 * for its first table. A hierarchical structure is built from its parent/child relations, and each
 * relation attaches a child node to its parent along with the relation's cardinality. The root is
 * the node that has no parent.
 */
package org.alrania.integration.data.structure.database;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.database.info.DatabaseObject;

/**
 * transfer the DatabaseStructure into a tree structure
 * 
 */
public final class DatabaseStructureTree {

	private final Node root;
	
	public DatabaseStructureTree(DatabaseStructure dbStructure) {
		root = buildTree(dbStructure);
	}

	private static Node buildTree(DatabaseStructure dbStructure) {
		// The flat case reads only tables[0]. An empty table array throws
		// ArrayIndexOutOfBoundsException.
		if (dbStructure.isFlat()) {
			return buildFlatTree(dbStructure);
		}
		return buildHierarchicalTree(dbStructure);
	}

	private static Node buildFlatTree(DatabaseStructure dbStructure) {
		DatabaseObject[] tables = dbStructure.getDatabaseObjects();
		
		return new Node( tables[0] );
	}
	
	private static Node buildHierarchicalTree(DatabaseStructure dbStructure) {
		return new HierarchicalBuilder().build(dbStructure);
	}

	public Node getRoot() {
		return root;
	}

	private static class HierarchicalBuilder {
	
		private final Map<String, DatabaseObject> nameToTable = Maps.newHashMap();
		private final Map<String, Node> nameToNode = Maps.newHashMap();
		
		/**
		 * The order matters. The name map must be filled before relations are added, because node
		 * lookup throws for any name not in the map.
		 */
		public Node build(DatabaseStructure dbStructure) {
			buildNameMap(dbStructure);
			for (DbTranRelations.Relation r : dbStructure.getRelations().getRelations()) {
				addRelationship(r);
			}
			return findRoot();
		}

		/**
		 * A later table with the same name replaces an earlier one in the map.
		 */
		private void buildNameMap(DatabaseStructure dbStructure) {
			DatabaseObject[] tables = dbStructure.getDatabaseObjects();
			for (DatabaseObject table : tables) {
				nameToTable.put(table.getName(), table);
			}
		}
		
		private void addRelationship(DbTranRelations.Relation r) {
			Node parent = getNodeForTable(r.getParentName());
			Node child = getNodeForTable(r.getChildName());
			parent.addChild(child, r.getCardinality());
		}

		/**
		 * Nodes are created lazily, so a table that appears in no relation never gets a node and
		 * is left out of the tree. A relation naming an unknown table throws RuntimeException.
		 */
		private Node getNodeForTable(String tableName) {
			Node n = nameToNode.get(tableName);
			if (n == null) {
				DatabaseObject table = nameToTable.get(tableName);
				if (table == null) {
					throw new RuntimeException("Unknown table: " + tableName);
				}
				n = new Node(table);
				nameToNode.put(tableName, n);
			}
			return n;
		}

		private Node findRoot() {
			// The first parentless node found in HashMap iteration order is returned. With no
			// relations, the map is empty and the result is null.
			for (Node n : nameToNode.values()) {
				if (n.parent == null) {
					return n;
				}
			}
			return null;
		}
	}

	public static final class Node {
		private final DatabaseObject table;
		private Node parent;
		private final List<Node> children;
		private RelationshipCardinality cardinality;

		public Node(DatabaseObject table) {
			this.table = table;
			this.children = Lists.newArrayList();
			// A root keeps the default ZERO_TO_N cardinality. A child's cardinality is overwritten
			// by the relation that attaches it.
			this.cardinality = RelationshipCardinality.ZERO_TO_N;
		}
		
		private void addChild(Node child, RelationshipCardinality cardinality) {
			child.parent = this;
			child.cardinality = cardinality;
			children.add(child);
		}
		
		public DatabaseObject getTable() {
			return table;
		}
		
		public Node getParent() {
			return parent;
		}
		
		public List<Node> getChildren() {
			// A new list is returned each time, so callers cannot change the tree's children
			// through it.
			return Lists.newArrayList(children);
		}

		public RelationshipCardinality getCardinality() {
			return cardinality;
		}
		
		public boolean hasChildren() {
			return !children.isEmpty();
		}

		@Override
		public String toString() {
			return table.getName();
		}
	}
	
}
