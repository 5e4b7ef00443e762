/*
 * Base for nodes that list one repository folder's files. Its populate method adds children in a
 * fixed order: system out, then system err, then the regular log files.
 */
package org.alrania.application.ui.viewer.log.tree;

import java.io.File;

import org.alrania.application.log.LogFileRepository;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;

abstract class LogFilesParentNode extends DefaultKongaTreeNode {

    public LogFilesParentNode(final KongaTreeNode parent, final Object data) {
        super(parent, data, true);
    }

    /**
     * The method is final so the child order is the same for every subclass. Each file node is
     * constructed with this node as parent and is not kept. A null system out or system err file
     * is simply skipped, and an empty log file list adds no regular entries.
     */
    public final void populate(final LogFileRepository.Folder folder) {
        final File systemOut = folder.getSystemOut();
        if (systemOut != null) {
            new SystemOutNode(this, systemOut);
        }
        final File systemErr = folder.getSystemErr();
        if (systemErr != null) {
            new SystemErrNode(this, systemErr);
        }
        for (final File file : folder.getLogFiles()) {
            new LogFileNode(this, file);
        }
    }

}
