/*
 * Loads this package's UI strings from a resource bundle and offers plain, MessageFormat-formatted
 * and mnemonic lookups of them.
 */
package com.alrania.integration.client.ui.admin.project.backup;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.StringResources;

public final class ProjectAdminBackupUiResources {

    private static ResourceLoader loader = new ResourceLoader();

    public static final StringResources STRINGS = loader.loadStringsFromResourceBundle(
            "com.alrania.integration.client.ui.admin.project.backup.Strings");

    public static String getString(String key) {
        return STRINGS.getString(key);
    }

    public static String getFormattedMessage(String key, Object... args) {
        // For example, a pattern "Backups of {0}" with the argument "Sales" yields "Backups of
        // Sales".
        return MessageFormat.format(getString(key), args);
    }

    public static MnemonicString getMnemonicString(String key) {
        return ApplicationResources.MNEMONIC_FACTORY.fromString(getString(key));
    }

    private ProjectAdminBackupUiResources() {
    }

    static {
        // Static initializers run in textual order, so STRINGS has already been loaded by the time
        // the loader is released here.
        loader = null;
    }

}
