/*
 * Holds the two values every mapper tree node reports. A subclass constructor sets them once, and
 * the interface getters return them unchanged.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

/**
 * Name and parent shared by the mapper tree's element and attribute nodes. A root has no parent.
 */
abstract class TreeMapperNodeImpl implements TreeMapperNode {

    private final String name;
    /**
     * Null for a root and returned as is, so walking upward through getParent ends at null.
     */
    private final TreeMapperNode parent;

    protected TreeMapperNodeImpl(String name, TreeMapperNode parent) {
        this.name = name;
        this.parent = parent;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public TreeMapperNode getParent() {
        return parent;
    }
}
