/*
 * Node for one previous session folder. It is labelled with the session's time in the default
 * locale time format, and it fills its own file children as soon as it is constructed.
 */
package org.alrania.application.ui.viewer.log.tree;

import java.text.DateFormat;

import org.alrania.application.log.LogFileRepository;
import org.alrania.ui.widget.tree.KongaTreeNode;

class SessionLogFolderNode extends LogFilesParentNode {

    private final String displayName;

    public SessionLogFolderNode(final KongaTreeNode parent,
            final LogFileRepository.Folder folder) {
        super(parent, folder);
        // Only the time is shown, since the enclosing day node already carries the date.
        displayName = DateFormat.getTimeInstance().format(folder.getSessionDate());
        // Called after super so this node already exists as the parent of the file nodes.
        populate(folder);
    }

    @Override
    public LogFileRepository.Folder getUserObject() {
        return (LogFileRepository.Folder) super.getUserObject();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

}
