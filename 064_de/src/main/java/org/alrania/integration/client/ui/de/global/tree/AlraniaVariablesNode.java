/*
 * Tree node heading the built-in variables branch, labelled from a resource string;
 * DataElementsTreeWidget finds it by type to expand it, and Renderer asks it for its icon, which
 * is the application icon whatever the status.
 */
package org.alrania.integration.client.ui.de.global.tree;

import javax.swing.Icon;

import org.alrania.integration.client.ui.de.resources.DataElementResources;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;

/**
 * A tree node representing built-in variables.
 */
final class AlraniaVariablesNode extends DefaultKongaTreeNode {

    public AlraniaVariablesNode(KongaTreeNode parent) {
        super(parent, DataElementResources.getString("DataElement.Tree.Alrania.Name"), true);
    }

    @Override
    public Icon getNodeIcon(NodeStatus status) {
        return ClientIcons.APPLICATION_16;
    }
}
