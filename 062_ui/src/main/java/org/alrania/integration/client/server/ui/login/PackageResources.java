/*
 * Loads the login UI's localized strings through ServerUiResources into static constants, grouped
 * by nested classes for each part of the UI. Each nested class loads its constants when it is
 * first used, as Java initializes nested classes separately.
 */
package org.alrania.integration.client.server.ui.login;

import java.text.MessageFormat;

import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.ui.resources.ServerUiResources;

final class PackageResources {

    static final String TITLE           = getString("Login.Title");
    static final String SERVER_TOOLTIP  = getString("Login.Server.ToolTip");


    static class Labels {
        static final String ADVANCED    = getString("Login.Label.Advanced");
        static final String HTTPS       = getString("Login.Label.Https");
        static final String PASSWORD    = getString("Login.Password");
        static final String USER        = getString("Login.User");
    }

    static class PortPanel {
        static final String TITLE   = getString("Login.Port.Title");
        static final String DEFAULT = getString("Login.Port.Default");
        static final String MANUAL  = getString("Login.Port.Manual");
    }

    static class LoginJob {
        /**
         * Formatted on each call with the credentials' server name, unlike the constants loaded
         * once.
         */
        static String getName(LoginCredentials credentials) {
            return getFormattedMessage("Login.Job.Name", credentials.getServer());
        }

        static final String SENDING_CREDENTIALS = getString("Login.Job.SendingCredentials");
        static final String ERROR               = getString("Login.Job.Error");
    }

    static class LoginDialog {
        static final String TITLE   = getString("Login.Dialog.Title");
    }


    private static String getString(String key) {
        return ServerUiResources.getString(key);
    }

    /**
     * MessageFormat rules apply: "{0}" takes the first argument and single quotes escape text.
     */
    private static String getFormattedMessage(String key, Object... args) {
        return MessageFormat.format(getString(key), args);
    }

    private PackageResources() {}
}
