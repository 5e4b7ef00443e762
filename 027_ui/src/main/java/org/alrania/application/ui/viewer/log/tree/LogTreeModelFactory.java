/*
 * Builds the log tree model from the repository's session folders, which are taken as newest
 * first. Folder 0 fills the current-session header. Every later folder becomes a time node under a
 * day node, and the day nodes sit under a previous-session header. When there are no sessions at
 * all, the root holds only an empty current-session header.
 */
package org.alrania.application.ui.viewer.log.tree;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.alrania.application.log.LogFileRepository;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class LogTreeModelFactory {

    private final DateFormat sessionDayFormat;
    private final LogFileRepository repository;
    private final KongaTreeNode root;
    private final DefaultKongaTreeModel model;

    LogTreeModelFactory(final LogFileRepository repository) {
        this.repository = repository;
        // Day-only pattern, so every session from the same calendar day yields the same key
        // string.
        sessionDayFormat = new SimpleDateFormat("yyyy-MM-dd");
        root = createRoot();
        model = new DefaultKongaTreeModel(root);
    }

    KongaTreeNode getRoot() {
        return root;
    }

    DefaultKongaTreeModel getModel() {
        return model;
    }

    private KongaTreeNode createRoot() {
        final DefaultKongaTreeNode root =
            new DefaultKongaTreeNode(PackageResources.Nodes.ROOT_NAME, true);
        populateRootNode(root);
        return root;
    }

    private void populateRootNode(final DefaultKongaTreeNode root) {
        final HeaderNode currentSession = new HeaderNode(root, PackageResources.Nodes.CURRENT_SESSION);
        final LogFileRepository.Folder[] sessionFolders = repository.getSessionLogs();
        // Returning here leaves the current-session header in place but empty, and creates no
        // previous-session header.
        if (sessionFolders.length==0) { // are there any sessions at all?
            return;
        }
        currentSession.populate(sessionFolders[0]);
        createPreviousSessionNodes(root, sessionFolders);
    }

    private void createPreviousSessionNodes(final DefaultKongaTreeNode root,
                                            final LogFileRepository.Folder[] sessionFolders) {
        // With exactly one session folder, this header is still created, but it stays without
        // children.
        final HeaderNode previousSession = new HeaderNode(root, PackageResources.Nodes.PREVIOUS_SESSION);
        SessionDayNode previousDay = null;
        for (int i = 1; i < sessionFolders.length; i++) { // skip the current session data
            final LogFileRepository.Folder folder = sessionFolders[i];
            final String date = sessionDayFormat.format(folder.getSessionDate());
            // Grouping only merges adjacent folders. For example, dates 2, 2, 1 give two day nodes
            // holding two folders and one folder, while 2, 1, 2 would give three day nodes.
            if (previousDay == null || !date.equals(previousDay.getUserObject())) {
                previousDay = new SessionDayNode(previousSession, date);
            }
            // Each folder node fills its own file children in its constructor.
            new SessionLogFolderNode(previousDay, sessionFolders[i]);
        }
    }
}
