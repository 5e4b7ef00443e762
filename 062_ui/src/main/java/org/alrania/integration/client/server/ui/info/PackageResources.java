/*
 * Holds the localized texts and one icon for this package, grouped in nested holder classes for
 * the view title, the detail viewer and table columns, and each action. Every string is read
 * through ServerUiResources when its holder class is initialized.
 */
package org.alrania.integration.client.server.ui.info;

import javax.swing.Icon;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.client.server.ui.resources.ServerUiResources;

final class PackageResources {
    static class View {
        static final String TITLE = getString("ServerInfo.View.Title");
    }

    static class Viewer {
        // Basic information
        static final String TITLE = getString("ServerInfo.Viewer.Title");
        /**
         * These viewer texts also serve as column headers in KnownServersTableModel and as row
         * labels in ServerDetailsViewer.
         */
        static final String NAME = getString("ServerInfo.Viewer.Name");
        static final String VERSION = getString("ServerInfo.Viewer.Version");
        static final String UNKNOWN_VERSION = getString("ServerInfo.Viewer.UnknownVersion");
        static final String OS = getString("ServerInfo.Viewer.OS");
        static final String ID = getString("ServerInfo.Viewer.ID");

        // Login dates and users
        static final String FIRST_LOGIN  = getString("ServerInfo.Viewer.FirstLogin");
        static final String LATEST_LOGIN = getString("ServerInfo.Viewer.LatestLogin");
        static final String LATEST_USER  = getString("ServerInfo.Viewer.LatestUser");
    }

    static class Actions {
        static class Login {
            static final String TOOLTIP     = getString("ServerInfo.Action.Login.ToolTip");
            static final String EXPLANATION = getString("ServerInfo.Action.Login.Explanation");
        }

        static class Remove {
            static final String NAME        = getString("ServerInfo.Action.Remove.Name");
            /**
             * The only icon here, taken from the common icon set rather than from a resource key.
             */
            static final Icon   ICON        = CommonIcons.DELETE_16;
            static final String TOOLTIP     = getString("ServerInfo.Action.Remove.ToolTip");
            static final String EXPLANATION = getString("ServerInfo.Action.Remove.Explanation");
        }

        static class Refresh {
            static final String TOOLTIP = getString("ServerInfo.Action.Refresh.ToolTip");
        }

        static class ViewDetails {
            static final String TOOLTIP = getString("ServerInfo.Action.ViewDetails.ToolTip");
        }
    }

    /**
     * Every key shares the ServerInfo prefix and is resolved through ServerUiResources.
     */
    private static String getString(String key) {
        return ServerUiResources.getString(key);
    }

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private PackageResources() { }
}
