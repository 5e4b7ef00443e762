/*
 * Decides whether a node from the opposite tree should be suggested for the selected node. The
 * node must pass the side's mappability test. Its normalized leaf name must also contain, or be
 * contained in, the selected node's name. The source-node strategy accepts any non-folder
 * candidate, and the target-node strategy asks MappableStatus.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.MappableStatus;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.structure.mapping.NodePath;

abstract class NodeSuggestionStrategy {

    public static NodeSuggestionStrategy forSourceNode(Node source) {
        return new NodeSuggestionStrategy(source) {
            protected boolean isMappable(Node candidate) {
                return !candidate.isFolder();
            }
        };
    }

    public static NodeSuggestionStrategy forTargetNode(Node target) {
        return new NodeSuggestionStrategy(target) {
            protected boolean isMappable(Node candidate) {
                MappableStatus status = MappableStatus.of(candidate);
                return status.isMappable();
            }
        };
    }

    private final String selectedNodeName;

    public NodeSuggestionStrategy(Node node) {
        selectedNodeName = getNodeName(node);
    }

    private static String getNodeName(Node node) {
        NodePath selectedNodePath = new NodePath(node.m_deName);
        String name = selectedNodePath.getLeafName();
        // Normalizing makes matching ignore case and underscores: "Customer_Id" becomes
        // "customerid".
        return name.toLowerCase().replace("_", "");
    }

    public final boolean isCandidate(Node candidate) {
        if (!isMappable(candidate))
            return false;

        String candidateName = getNodeName(candidate);
        // Containment is checked both ways: for a selected "customerid", both "id" and
        // "customeridnumber" match.
        return candidateName.contains(selectedNodeName) ||
                selectedNodeName.contains(candidateName);
    }

    protected abstract boolean isMappable(Node candidate);
}
