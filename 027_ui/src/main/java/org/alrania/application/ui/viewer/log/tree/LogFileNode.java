/*
 * Leaf tree node that carries one log file. Its label is computed once by LogFileUtils at
 * construction and returned by both getDisplayName and toString. Subclasses can override
 * getDisplayName while toString keeps this computed label.
 */
package org.alrania.application.ui.viewer.log.tree;

import java.io.File;

import org.alrania.application.ui.viewer.log.LogFileUtils;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;

class LogFileNode extends DefaultKongaTreeNode {

    private final String display;

    public LogFileNode(final KongaTreeNode parent, final File file) {
        super(parent, file, false);
        // Computed once here, so a later rename of the file on disk does not change the label.
        display = LogFileUtils.getDisplayName(file);
    }

    @Override
    public File getUserObject() {
        return (File) super.getUserObject();
    }

    @Override
    public String getDisplayName() {
        return display;
    }

    @Override
    public String toString() {
        return display;
    }

}
