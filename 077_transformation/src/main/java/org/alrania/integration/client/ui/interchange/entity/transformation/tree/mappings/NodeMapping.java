/*
 * Wraps a Mapping with its place in the target tree: the loop node found for it and an order
 * number derived from tree node orders. Path and expression come from the wrapped mapping.
 * Changing the expression swaps in a new Mapping at the same path. Creating one marks the target
 * node as mapped in the tree, and reOrder recomputes the order from the current node orders.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.data.entity.script.ExpressionTranslator;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.MappingFactory;
import org.alrania.integration.structure.mapping.NodePath;

/**
 * Associates a {@link Mapping} to a {@link Node} of the target tree.
 */
public final class NodeMapping implements Mapping {

    private final TreeMapper treeMapper;

    /**
     * Not final: setNewExpression replaces it with a new Mapping for the same target path.
     */
    private Mapping mapping;

    /**
     * May be null; the factory takes it from the target tree's getTlnDtdRoot for the mapping's
     * path.
     */
    private final Node targetLoopNode;

    /**
     * Derived order, or -1 when the target node is not found or the calculation throws.
     */
    private int targetOrder;

    /**
     * Creates the mapping and flags its target node as mapped, if that node exists in the current tree.
     *
     * @param treeMapper The tree.
     * @param mapping    The mapping from which this NodeMapping is based.
     */
    NodeMapping(final TreeMapper treeMapper, final Mapping mapping, final Node targetLoopNode) {
        this.treeMapper = treeMapper;
        this.mapping = mapping;
        this.targetLoopNode = targetLoopNode;
        this.targetOrder = calculateTargetOrder();

        final Node targetNode = treeMapper.findTargetNode(this.mapping.getTargetPath().toString());
        // A mapping whose path has no node in the current tree is still built, just without the
        // flag or the repaint.
        if (targetNode != null) {
            targetNode.setTargetMappedFlag(true);
            treeMapper.m_targetTreeComponent.repaint();
        }
    }

    public TreeMapper getTreeMapper() {
        return treeMapper;
    }

    public int getTargetOrder() {
        return targetOrder;
    }

    public void reOrder() {
        this.targetOrder = calculateTargetOrder();
    }

    @Override
    public NodePath getTargetPath() {
        return mapping.getTargetPath();
    }

    @Override
    public String getExpression() {
        return mapping.getExpression();
    }

    public String getTranslatedExpression(final ExpressionTranslator expressionTranslator) {
        return expressionTranslator.toDisplay(getExpression());
    }

    public void setNewExpression(final String expression) {
        // Only the expression changes, so targetOrder is kept; the new Mapping comes from
        // MappingFactory instead of editing the old one.
        mapping = MappingFactory.newMapping(getTargetPath(), expression);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(mapping.toString());

        sb.append(" - targetLoopNode = ").append(this.targetLoopNode != null ? this.targetLoopNode.getDisplay() : null);
        sb.append(" - Order = ").append(this.targetOrder);

        return sb.toString();
    }

    private int calculateTargetOrder() {
        try {
            final String targetPath = mapping.getTargetPath().toString();
            if (targetLoopNode != null) {
                // The loop node's order fills the higher digits: loop order 3 and node order 12
                // give 30012, so orders group by loop first. If the target node is not found here,
                // the handler below returns -1.
                return (targetLoopNode.m_order * 10000) + treeMapper.findTargetNode(targetPath).m_order;
            } else {
                final Node targetNode = treeMapper.findTargetNode(targetPath);
                if (targetNode == null) {
                    return -1;
                } else {
                    return targetNode.m_order;
                }
            }
        } catch (Exception ex) {
            ErrorLog.attention(NodeMapping.class, "An unexpected error occurred.", ex);
            return -1;
        }
    }
}
