package org.alrania.integration.client.ui.interchange.entity.transformation.page.cli;

import org.alrania.application.ui.Alert;
import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.NodeFinder;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.structure.mapping.NodePath;

/**
 * Resolves the target path in args[0] and, for a leaf node, calls page.showMapping with a NodePath
 * built from its m_deName. A folder node is refused with an alert.
 */
public final class OpenFormulaBuilderExecutor implements CommandExecutor {
    private final TransformationPage page;

    public OpenFormulaBuilderExecutor(TransformationPage page) {
        this.page = page;
    }

    @Override
    public void execute(String[] args) throws CommandException {
        final String path = args[0];
        final Node node = new NodeFinder(
                page.getTreeMapper().m_targetTreeComponent).findNode(path);
        // An unknown path does nothing and shows no message, unlike DeleteMappingExecutor.
        if (node != null) {
            if (node.isFolder()) {
                Alert.error("You cannot map a target folder node.", "Not Allowed");
            } else {
                page.showMapping(new NodePath(node.m_deName));
            }
        }
    }
}
