/*
 * Branch implementation of TreeElement that keeps its child elements and attributes together in
 * one list, in insertion order. Children are added only through addElement and addAttribute, which
 * make this element their parent, and children() exposes them read-only.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class TreeElementImpl extends TreeMapperNodeImpl implements TreeElement {

    private final List<TreeMapperNode> children;
    /**
     * Roots keep ONCE_ONLY, while addElement overwrites this value on each child it creates.
     */
    private ElementCardinality cardinality = ElementCardinality.ONCE_ONLY;

    public TreeElementImpl(String name) {
        this(name, null);
    }

    public TreeElementImpl(String name, TreeMapperNode parent) {
        super(name, parent);
        children = Lists.newArrayList();
    }

    @Override
    public TreeElement addElement(String name, ElementCardinality cardinality) {
        TreeElementImpl child = new TreeElementImpl(name, this);
        // Set after construction because the constructors take no cardinality, which is why the
        // field can't be final.
        child.cardinality = cardinality;
        children.add(child);
        return child;
    }

    @Override
    public ElementCardinality cardinality() {
        return cardinality;
    }

    @Override
    public TreeAttribute addAttribute(String name, String dataType, int sqlDataType, String defaultValue, boolean isNullable) {
        TreeAttributeImpl attr = new TreeAttributeImpl(this, name, dataType, sqlDataType, defaultValue, isNullable);
        children.add(attr);
        return attr;
    }

    @Override
    public void accept(TreeMapperNodeVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public Iterator<TreeMapperNode> children() {
        // Wrapped as unmodifiable so callers cannot remove children through the iterator.
        return Collections.unmodifiableList(children).iterator();
    }

    @Override
    public String toString() {
        return "[E] " + getName();
    }
}
