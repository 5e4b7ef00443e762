/*
 * Holds the viewer's localized strings and icons as constants, grouped by the part of the UI that
 * uses them. Each nested class looks its values up from ApplicationResources when the JVM
 * initializes that class. That happens on first access to the nested class itself, not when
 * PackageResources loads.
 */
package org.alrania.application.ui.viewer.log;

import javax.swing.Icon;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.ui.MnemonicString;

final class PackageResources
{
    static class View
    {
        /**
         * TITLE and ICON label the view through its getTitle and getIcon methods.
         */
        static final String TITLE = ApplicationResources.STRINGS.getString("LogRepository.View.Title");
        static final Icon ICON = ApplicationResources.ICONS.getIcon("LogViewer.16");
        static final String PAGE_TITLE = ApplicationResources.STRINGS.getString("LogRepository.View.PageTitle");
    }

    static class RepositoryUi
    {
        static final String SELECTED_LOG = ApplicationResources.STRINGS.getString("LogRepository.Ui.SelectedLog");
        static final String EMPTY_LOG = ApplicationResources.STRINGS.getString("LogRepository.Ui.EmptyLog");
        static final String FAILED_TO_OPEN_LOG = ApplicationResources.STRINGS.getString("LogRepository.Ui.FailedToOpenLog");

        static class Open
        {
            static final MnemonicString NAME = ApplicationResources.getMnemonicString("Open.Action");
            static final Icon ICON = CommonIcons.OPEN_16;
            static final String TOOLTIP = ApplicationResources.STRINGS.getString("LogRepository.Ui.Open.ToolTip");
        }
    }

    static class Dialog
    {
        static final String TITLE = ApplicationResources.STRINGS.getString("LogRepository.Dialog.Title");
    }

    static class OpenFile
    {
        /**
         * Uses the same mnemonic key and icon as RepositoryUi.Open, but reads a different tooltip
         * key.
         */
        static final MnemonicString NAME = ApplicationResources.getMnemonicString("Open.Action");
        static final Icon ICON = CommonIcons.OPEN_16;
        static final String TOOLTIP = ApplicationResources.STRINGS.getString("LogRepository.OpenFile.Tooltip");
    }

    private PackageResources()
    {
        // prevent instantiation
    }
}
