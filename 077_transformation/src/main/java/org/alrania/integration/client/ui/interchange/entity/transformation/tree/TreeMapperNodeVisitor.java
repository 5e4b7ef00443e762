/*
 * Double-dispatch visitor with one overload per tree node kind: elements and attributes.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

public interface TreeMapperNodeVisitor {

    public void visit(TreeElement element);

    public void visit(TreeAttribute attribute);

}
