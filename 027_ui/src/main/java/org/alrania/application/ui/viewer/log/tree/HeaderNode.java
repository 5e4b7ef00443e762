/*
 * Top-level group node, drawn in bold, holding either a session's log files or day nodes.
 */
package org.alrania.application.ui.viewer.log.tree;

import org.alrania.ui.widget.tree.KongaTreeNode;

class HeaderNode extends LogFilesParentNode {

    public HeaderNode(final KongaTreeNode parent, final Object name) {
        super(parent, name);
    }

}
