/*
 * Hides empty nodes, but only once the given tree reports that it has data; until then every node
 * stays visible.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;

public final class NodesWithDataVisibiltyFilter implements NodeVisibilityFilter {

    private final TreeComponent tree;

    public NodesWithDataVisibiltyFilter(TreeComponent tree) {
        this.tree = tree;
    }

    public boolean isHidden(Node node) {
        return tree.hasData() && node.isEmpty();
    }
}
