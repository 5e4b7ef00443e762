/*
 * Holds the password package's localized strings and icon, looked up from the application's string
 * resources when each class is first initialized.
 */
package org.alrania.application.ui.widget.password;

import java.text.MessageFormat;

import javax.swing.Icon;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.CommonIcons;

class PackageResources {

    static final String DEFAULT_LABEL = getString("Password.DefaultLabel");

    static final String CAPS_LOCK_WARNING = getString("Password.CapsLock.Warning");
    /**
     * Taken from the shared icon set, not from the string resources.
     */
    static final Icon CAPS_LOCK_ICON = CommonIcons.WARNING_16;

    static final String DIALOG_TITLE = getString("Password.Dialog.Title");


    static class Labels {

        static String getEnter(String label) {
            // The label is inserted into the looked-up pattern by MessageFormat, so quotes and
            // braces in that pattern follow MessageFormat rules.
            return getFormattedMessage("Password.Label.Enter", label);
        }

        static String getReEnter(String label) {
            return getFormattedMessage("Password.Label.Re-enter", label);
        }
    }

    /**
     * Nested holders initialize on first use, so their strings are looked up only when the holder
     * is first referenced.
     */
    static class MisMatch {

        static final String TITLE = getString("Password.MisMatch.Title");
        static final String MESSAGE = getString("Password.MisMatch.Message");
    }

    /**
     * This nested Empty is unrelated to org.alrania.ui.Empty used for borders elsewhere.
     */
    static class Empty {

        static final String TITLE = getString("Password.Empty.Title");
        static final String MESSAGE = getString("Password.Empty.Message");
    }


    private static String getString(String key) {
        return ApplicationResources.STRINGS.getString(key);
    }

    private static String getFormattedMessage(String key, Object... arguments) {
        return MessageFormat.format(getString(key), arguments);
    }


    private PackageResources() {
        // do not instantiate
    }
}
