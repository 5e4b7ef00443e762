package org.alrania.integration.client.ui.de.global.tree;

import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * The tree node representing an actual data element.
 */
final class DataElementNode extends DefaultKongaTreeNode {

    /**
     * The name becomes the user object that selection and drag-and-drop read back as the data
     * element name.
     */
    public DataElementNode(KongaTreeNode parent, String generatedName) {
        super(parent, generatedName, false);
    }
}
