/*
 * Deletes mappings for one target path. The path in fields[0] is resolved in the target tree; for
 * a folder, deleteAllMappings is called with that node, and for a leaf, the single mapping is
 * removed through a NodePath built from m_deName. An unknown path produces an error alert quoting
 * the text that was typed.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page.cli;

import org.alrania.application.ui.Alert;
import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.NodeFinder;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperTargetTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.structure.mapping.NodePath;

public final class DeleteMappingExecutor implements CommandExecutor {
    private final TransformationPage page;

    public DeleteMappingExecutor(TransformationPage page) {
        this.page = page;
    }

    @Override
    public void execute(String[] fields) throws CommandException {
        final Node node = findNode(fields);
        if (node != null) {
            removeMapping(node);
        } else {
            showNoSuchNodeMessage(fields[0]);
        }
    }

    /**
     * Only the first argument is used; any further fields are ignored.
     */
    private Node findNode(String[] args) {
        final String path = args[0];

        final TreeMapperTargetTree tree =
                page.getTreeMapper().m_targetTreeComponent;

        return new NodeFinder(tree).findNode(path);
    }

    private void removeMapping(Node node) {
        if (node.isFolder()) {
            page.getTreeMapper().deleteAllMappings(node);
        } else {
            // A leaf's mapping is addressed by its m_deName wrapped in a NodePath, not by the Node
            // object.
            page.getTreeMapper().deleteMapping(new NodePath(node.m_deName));
        }
    }

    /**
     * The raw typed path is echoed back so the user can see what failed to match.
     */
    private static void showNoSuchNodeMessage(String pathBuffer) {
        Alert.error("Could not find a target node matching \"" +
                pathBuffer + "\".", "No such target node");
    }
}
