/*
 * Hides target nodes that receive no mapping. A leaf stays visible when isTargetMapped holds, and
 * a folder stays visible when a depth-first search finds any mapped leaf below it.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;

public final class MappedTargetNodeVisibilityFilter implements NodeVisibilityFilter {

    @Override
    public boolean isHidden(Node sourceNode) {
        return !isMapped(sourceNode);
    }

    private boolean isMapped(Node targetNode) {
        if (targetNode.isFolder()) {
            for (Node childNode : targetNode.getChildren()) {
                if (isMapped(childNode)) {
                    return true;
                }
            }
            // A folder with no mapped descendant, including an empty folder, is hidden.
            return false;
        }

        return targetNode.isTargetMapped();
    }

}
