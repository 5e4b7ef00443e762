/*
 * Holds the localized UI strings for this package, looked up by key from
 * InterchangeResources.STRINGS. Each nested class resolves its constants when it is initialized.
 * getFormattedMessage fills the looked-up pattern through MessageFormat.
 */
package org.alrania.integration.client.ui.interchange;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.interchange.resources.InterchangeResources;

final class PackageResources
{
    private static final String getString(String key)
    {
        return InterchangeResources.STRINGS.getString(key);
    }

    private static final String getFormattedMessage(String key, Object... args)
    {
        return MessageFormat.format(getString(key), args);
    }

    /**
     * Private, so no instances are made; access is only through the static members.
     */
    private PackageResources()
    {
    }

    static final String NO_MODEL_WINDOW_TITLE_APPENDIX = getString("NoModelTitleAppendix");

    static class ProjectEventLogSwitch
    {
        static final String ON = getString("ProjectEventLogSwitch.On");
        static final String OFF = getString("ProjectEventLogSwitch.Off");
    }

    static class PageManager
    {
        static final String OPEN_PAGES_FAILED = getString("PageManager.Error.OpenPages");
    }

    static class UiState
    {
        static String getSaveFailed(Throwable e)
        {
            // The exception message fills the first placeholder. MessageFormat renders a null
            // message as the text "null".
            return getFormattedMessage("UiState.Error.Save", e.getMessage());
        }
    }

    static class SaveWorker
    {
        static final String SAVE_FAILED = getString("SaveWorker.Error.Save");
    }
}
