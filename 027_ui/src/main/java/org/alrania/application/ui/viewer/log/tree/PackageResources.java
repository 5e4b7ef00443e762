/*
 * Holds the labels and icons for the log tree, looked up once through ApplicationResources when
 * the class is initialised. The nested classes group the constants by where they are used.
 */
package org.alrania.application.ui.viewer.log.tree;

import javax.swing.Icon;

import org.alrania.application.ui.resources.ApplicationResources;

final class PackageResources {

    static class Nodes {
        static final String ROOT_NAME = getString("LogRepository.Tree.Node.Root.Name");
        static final String CURRENT_SESSION = getString("LogRepository.Tree.Node.CurrentSession");
        static final String PREVIOUS_SESSION = getString("LogRepository.Tree.Node.PreviousSession");

        static final Icon FILE_ICON = getIcon("TextFile.16");

        /**
         * The renderer picks OPEN or CLOSED from the node's expanded state. Header, day and
         * session folder nodes all share these icons.
         */
        static class Folder {
            static final Icon OPEN = getIcon("FolderOpened.16");
            static final Icon CLOSED = getIcon("FolderClosed.16");
        }
    }

    static class Controller {
        static final String MOUSE_ENTERED = getString("LogRepository.Tree.Controller.Mouse.Entered");
    }

    static final String TREE_TITLE = getString("LogRepository.Tree.Title");

    private static String getString(final String key) {
        return ApplicationResources.STRINGS.getString(key);
    }

    private static Icon getIcon(final String name) {
        return ApplicationResources.ICONS.getIcon(name);
    }

    /**
     * Private so that no instance is ever made; all members are static.
     */
    private PackageResources() { }

}
