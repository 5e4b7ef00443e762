/*
 * Holds package-private constants for the tabbed pane widget: a close icon, and a name and
 * tool-tip text for each of three close actions. All of them are looked up in the shared UI
 * resource bundle, and each nested holder loads its strings when it is first used.
 */
package org.alrania.ui.widget.tabbedpane;

import javax.swing.Icon;

import org.alrania.ui.resources.UiResourceBundle;

final class PackageResources {

    private PackageResources() {
        // Throwing here also blocks reflective instantiation, since the class only holds
        // constants.
        throw new UnsupportedOperationException();
    }

    static final Icon CLOSE_ICON = UiResourceBundle.getIcon("CloseX");

    static final class CloseTabAction {

        /**
         * This uses a plain key, unlike the prefixed keys of the other two actions.
         */
        static final String NAME = getString("Close");
        static final String TOOLTIP = getString("CloseableTabbedPane.Action.Close.ToolTip");

    }

    static final class CloseOtherTabsAction {

        static final String NAME = getString("CloseableTabbedPane.Action.CloseOthers.Name");
        static final String TOOLTIP = getString("CloseableTabbedPane.Action.CloseOthers.ToolTip");

    }

    static final class CloseAllTabsAction {

        static final String NAME = getString("CloseableTabbedPane.Action.CloseAll.Name");
        static final String TOOLTIP = getString("CloseableTabbedPane.Action.CloseAll.ToolTip");

    }

    private static String getString(String key) {
        return UiResourceBundle.getString(key);
    }

}
