package org.alrania.integration.client.ui.de.global.tree;

import org.alrania.integration.client.ui.de.resources.DataElementResources;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * The tree node to show when no data elements are available.
 */
final class NoneNode extends DefaultKongaTreeNode {

    public NoneNode(KongaTreeNode parent) {
        // Placeholder row shown in italics. It is not a DataElementNode, so selection and drag
        // ignore it.
        super(parent, DataElementResources.getString("DataElement.Tree.None"), false);
    }
}
