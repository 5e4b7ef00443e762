/*
 * Hides attribute nodes in a JSON mapping tree, except the nodes whose CROM name is /PRECONDITION/
 * or /PRESCRIPT/, which stay visible whether or not they are attribute nodes.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.json;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.NodeVisibilityFilter;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.structure.crom.CROM;

public final class JsonNodeVisibilityFilter implements NodeVisibilityFilter {

    @Override
    public boolean isHidden(Node n) {
        CROM crom = n.getCROM();
        // Always show the precondition and pre-script nodes.
        // Otherwise, don't show attribute nodes.
        return !crom.getName().equals("/PRECONDITION/") &&
               !crom.getName().equals("/PRESCRIPT/") &&
               crom.isAttributeNode();
    }
}
