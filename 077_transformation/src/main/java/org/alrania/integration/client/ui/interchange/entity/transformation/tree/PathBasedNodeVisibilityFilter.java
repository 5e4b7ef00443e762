/*
 * Hides a node only when the tree mapper is in SIMPLE mode and the path filter rejects the node's
 * m_deName; in any other mode nothing is hidden.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.data.entity.transformation.MappingTreeNodePathFilter;

public final class PathBasedNodeVisibilityFilter implements NodeVisibilityFilter {

    private final TreeMapper treeMapper;
    private final MappingTreeNodePathFilter pathFilter;

    public PathBasedNodeVisibilityFilter(TreeMapper treeMapper,
            MappingTreeNodePathFilter pathFilter) {
        this.treeMapper = treeMapper;
        this.pathFilter = pathFilter;
    }

    public boolean isHidden(Node node) {
        return isSimpleMode() && pathFilter.isHidden(node.m_deName);
    }

    /**
     * The mode is read on every call, so a mode switch takes effect at the next check.
     */
    private boolean isSimpleMode() {
        return treeMapper.getMode() == TreeMapperMode.SIMPLE;
    }
}
