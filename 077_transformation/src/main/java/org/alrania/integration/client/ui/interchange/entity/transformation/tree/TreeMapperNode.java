/*
 * Base node of the mapper tree, with a name, a parent link, child iteration and visitor dispatch.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import java.util.Iterator;

public interface TreeMapperNode {

    public String getName();

    public TreeMapperNode getParent();

    public Iterator<TreeMapperNode> children();

    public void accept(TreeMapperNodeVisitor visitor);

}
