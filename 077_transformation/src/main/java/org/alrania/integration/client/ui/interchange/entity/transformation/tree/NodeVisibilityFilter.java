/*
 * Decides for each node whether a tree view hides it; NOTHING_HIDDEN keeps every node visible.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;

public interface NodeVisibilityFilter {

    NodeVisibilityFilter NOTHING_HIDDEN = new NodeVisibilityFilter() {

        public boolean isHidden(Node node) {
            return false;
        }
    };

    boolean isHidden(Node node);
}
