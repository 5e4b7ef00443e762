/*
 * File node for a folder's system output file. Its display name is fixed to "system.out", while
 * toString still returns the label computed from the file.
 */
package org.alrania.application.ui.viewer.log.tree;

import java.io.File;

import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * Dirty rows show this fixed name followed by " *".
 */
class SystemOutNode extends LogFileNode {

    public SystemOutNode(final KongaTreeNode parent,
                         final File file) {
        super(parent, file);
    }

    @Override
    public String getDisplayName() {
        return "system.out";
    }
}
