/*
 * File node for a folder's system error file. Its display name is fixed to "system.err", while
 * toString still returns the label computed from the file.
 */
package org.alrania.application.ui.viewer.log.tree;

import java.io.File;

import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * Unlike SystemOutNode, this class is final.
 */
final class SystemErrNode extends LogFileNode {

    public SystemErrNode(final KongaTreeNode parent,
                         final File file) {
        super(parent, file);
    }

    @Override
    public String getDisplayName() {
        return "system.err";
    }
}
