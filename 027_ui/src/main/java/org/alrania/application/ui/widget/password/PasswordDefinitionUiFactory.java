/*
 * Creates the password-entry component, a Windows variant on Windows and a standard one elsewhere.
 */
package org.alrania.application.ui.widget.password;

import org.apache.commons.lang.SystemUtils;

public final class PasswordDefinitionUiFactory {

    private PasswordDefinitionUiFactory() {
        // do not instantiate
    }

    public static PasswordDefinitionUi getUi() {
        return getUi(null);
    }

    public static PasswordDefinitionUi getUi(String label) {
        // A null or empty label falls back to the default label from PackageResources.
        if ((label == null) || (label.length() == 0)) {
            label = PackageResources.DEFAULT_LABEL;
        }
        return SystemUtils.IS_OS_WINDOWS ? new WindowsPasswordDefinitionUi(label) : new StandardPasswordDefinitionUi(
                label);
    }
}
