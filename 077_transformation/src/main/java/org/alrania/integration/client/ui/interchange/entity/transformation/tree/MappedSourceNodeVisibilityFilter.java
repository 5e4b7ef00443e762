/*
 * Hides source nodes that feed no mapping. A leaf stays visible when isSourceUsed holds, and a
 * folder stays visible when a depth-first search finds any used leaf below it.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;

public final class MappedSourceNodeVisibilityFilter implements NodeVisibilityFilter {
    
    @Override
    public boolean isHidden(Node sourceNode) {
        return !isUsed(sourceNode);
    }
    
    private boolean isUsed(Node sourceNode) {
        if (sourceNode.isFolder()) {
            for (Node childNode : sourceNode.getChildren()) {
                if (isUsed(childNode)) {
                    return true;
                }
            }
            // A folder with no used descendant, including an empty folder, is hidden.
            return false;
        }

        return sourceNode.isSourceUsed();
    }
    
}
