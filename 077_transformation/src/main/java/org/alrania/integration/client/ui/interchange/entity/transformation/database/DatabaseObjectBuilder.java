/*
 * Turns a mapping tree into a flat list of database tables with their columns. buildObjects walks
 * each child subtree of the root depth-first, visiting a node before its children, and never
 * visits the root itself. One visitor carries the table it saw last, so each element node starts a
 * new table and the attribute nodes visited after it become that table's columns. The order of the
 * walk is therefore what decides which table a column belongs to.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.database;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.alrania.collections.Pair;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeAttribute;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeElement;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperNode;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperNodeVisitor;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseTable;

final class DatabaseObjectBuilder {

    /**
     * Replaced by a fresh list at the start of every buildObjects call, so a later build does not
     * change a list returned earlier; the visitor adds tables to it.
     */
    private List<DatabaseObject> objects;

    public Collection<DatabaseObject> buildObjects(final TreeMapperNode rootNode) {
        objects = Lists.newArrayList();
        // A single visitor serves the whole walk so that its current table carries over from one
        // node to the next, across sibling subtrees too.
        final TreeMapperNodeVisitor visitor = new VisitorImpl();
        Iterator<TreeMapperNode> children = rootNode.children();
        while (children.hasNext()) {
            final TreeMapperNode child = children.next();
            buildObjectsImpl(child, visitor);
        }
        return objects;
    }

    /**
     * The node is visited before its children, which lets an element set the current table before
     * its attributes are turned into columns.
     */
    private void buildObjectsImpl(final TreeMapperNode node, final TreeMapperNodeVisitor visitor) {
        node.accept(visitor);
        final Iterator<TreeMapperNode> children = node.children();
        while (children.hasNext()) {
            final TreeMapperNode child = children.next();
            buildObjectsImpl(child, visitor);
        }
    }

    private class VisitorImpl implements TreeMapperNodeVisitor {

        /**
         * Null until the first element is visited; an attribute met before any element makes visit
         * throw IllegalStateException.
         */
        private DatabaseObject current;

        @Override
        public void visit(TreeAttribute node) {
            if (current == null) {
                throw new IllegalStateException();
            }
            // The column takes the attribute's name, both data types, default value and
            // nullability; the last flag is false for every column built here.
            final DatabaseColumn c = new DatabaseColumn(
                    current,
                    node.getName(),
                    node.getDataType(),
                    node.getSqlDataType(),
                    node.getDefaultValue(),
                    node.isNullable(),
                    false);
            current.addColumn(c);
        }

        @Override
        public void visit(TreeElement node) {
            final Pair<String, String> parts = getSchemaAndTableName(node);
            final String schemaName = parts.first;
            final String tableName = parts.second;
            current = new DatabaseTable(tableName, schemaName);
            objects.add(current);
        }

        // Element names have the form "schema:table", or just "table" when there is no schema.
        private Pair<String, String> getSchemaAndTableName(final TreeElement treeElement) {
            final String treeName = treeElement.getName();
            if (treeName.contains(":")) {
                // The limit of 2 splits at the first colon only: "sales:orders" gives schema
                // "sales" and table "orders", "a:b:c" gives schema "a" and table "b:c", and
                // "orders" takes the else branch with a null schema.
                String[] nameParts = treeName.split(":", 2);
                return Pair.of(nameParts[0], nameParts[1]);
            } else {
                return Pair.of((String) null, treeName);
            }
        }
    }
}
