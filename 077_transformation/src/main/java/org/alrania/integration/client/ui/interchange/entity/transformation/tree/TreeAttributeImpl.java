/*
 * Leaf implementation of TreeAttribute, created by TreeElementImpl.addAttribute with that element
 * as its parent. It keeps the values given at construction in final fields, sends visitors to
 * their attribute overload and reports no children.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import java.util.Iterator;

import org.alrania.collections.Collections2;

final class TreeAttributeImpl extends TreeMapperNodeImpl implements TreeAttribute {

    private final String dataType;
    private final int sqlDataType;
    private final String defaultValue;
    private final boolean isNullable;

    public TreeAttributeImpl(TreeMapperNode parent, String name, String dataType, int sqlDataType,
                             String defaultValue, boolean isNullable) {

        super(name, parent);
        this.dataType = dataType;
        this.defaultValue = defaultValue;
        this.isNullable = isNullable;
        this.sqlDataType = sqlDataType;
    }

    @Override
    public void accept(TreeMapperNodeVisitor visitor) {
        // Calls the TreeAttribute overload, so visitors can tell attributes from elements without
        // casts.
        visitor.visit(this);
    }

    @Override
    public String getDataType() {
        return dataType;
    }

    @Override
    public int getSqlDataType() {
        return sqlDataType;
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public boolean isNullable() {
        return isNullable;
    }

    @Override
    public Iterator<TreeMapperNode> children() {
        // Always empty, because attributes are leaves.
        return Collections2.emptyIterator();
    }


    @Override
    public String toString() {
        // The [A] prefix marks attributes in debug output, matching [E] for elements.
        return "[A] " + getName();
    }
}
