/*
 * Runs the map command. The source path is resolved in the source tree, then the target path in
 * the target tree. A leaf-to-leaf pair becomes one mapping, and a folder-to-folder pair is passed
 * to the tree mapper's doStraightMappings. A missing node or a mixed leaf/folder pair shows an
 * error alert rather than throwing.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page.cli;

import org.alrania.application.ui.Alert;
import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.NodeFinder;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;

final class AddMappingExecutor implements CommandExecutor {
    private final TransformationPage page;

    public AddMappingExecutor(TransformationPage page) {
        this.page = page;
    }

    @Override
    public void execute(String[] fields) throws CommandException {
        final Node source = findSourceNode(fields);
        if (source != null) {
            // The target is only looked up once the source has been found.
            final Node target = findTargetNode(fields);
            if (target != null) {
                if (isLeafToLeaf(source, target)) {
                    addSingleMapping(source, target);
                    return;
                }
                if (isFolderToFolder(source, target)) {
                    doStraightMapping(source, target);
                    return;
                }
            }
        }
        // Reached when either node is missing or the pair mixes a folder and a leaf.
        Alert.error("Cannot create a mapping between the two nodes.", "Error");
    }

    private Node findSourceNode(String[] fields) {
        return new NodeFinder(
                page.getTreeMapper().m_sourceTreeComponent).findNode(fields[0]);
    }

    private Node findTargetNode(String[] fields) {
        return new NodeFinder(
                page.getTreeMapper().m_targetTreeComponent).findNode(fields[1]);
    }

    private static boolean isFolderToFolder(Node source, Node target) {
        return source.isFolder() && target.isFolder();
    }

    private static boolean isLeafToLeaf(Node source, Node target) {
        return !source.isFolder() && !target.isFolder();
    }

    private void addSingleMapping(Node source, Node target) {
        page.getTreeMapper().addMapping(source, target);
    }

    /**
     * Folder pairs are mapped as a whole by the tree mapper rather than node by node here.
     */
    private void doStraightMapping(Node source, Node target) {
        page.getTreeMapper().doStraightMappings(source, target);
    }
}
