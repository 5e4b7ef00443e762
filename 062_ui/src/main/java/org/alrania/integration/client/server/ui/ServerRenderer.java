/*
 * Static helpers that build server captions and choose server icons. Caption labels get the
 * default text style when none is given, and a fixed server or application icon. getServerString
 * joins optional prefix and postfix text around the localized word for server and ends with a
 * colon.
 */
package org.alrania.integration.client.server.ui;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.server.ui.resources.ServerUiResources;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.style.TextStyle;

public final class ServerRenderer {

    public static Icon getIconForConnectionState(ServerConnectionEvent event) {
        Icon icon;
        // The credentials are read only when connected, because the && stops on a false first
        // test.
        if (event.isConnected() && event.getCredentials().isUsingHttps()) {
            icon = ClientIcons.SERVER_HTTPS_16;
        } else {
            icon = ClientIcons.SERVER_16;
        }
        return icon;
    }
    
    public static JLabel getServerCaptionLabel(TextStyle textStyle) {
        return getServerCaptionLabel(textStyle, null, null);
    }

    public static JLabel getServerCaptionLabel(TextStyle textStyle, String prefixServerText, String postfixServerText) {
        if (textStyle == null) {
            // A null style falls back to the default text style.
            textStyle = TextStyles.DefaultText;
        }
        JLabel label = textStyle.makeLabel(getServerString(prefixServerText, postfixServerText));
        label.setIcon(ClientIcons.SERVER_16);
        return label;
    }
    
    /**
     * Example: with S as the localized server word, prefix "Main " and postfix null give "Main
     * S:", and prefix null with postfix " (2)" gives "S (2):".
     */
    private static String getServerString(String prefixServerText, String postfixServerText) {
        String prefixString = prefixServerText == null ? "" : prefixServerText;
        String serverString = prefixString + ServerUiResources.getString("Server");
        if (postfixServerText != null) {
            serverString += postfixServerText;
        }
        serverString += ":";
        return serverString;
    }

    public static JLabel getAlraniaServerCaptionLabel(TextStyle textStyle, String appName) {
        if (textStyle == null) {
            textStyle = TextStyles.DefaultText;
        }
        String text = appName;
        // A non-null appName is used verbatim with no colon added; only the fallback builds
        // company name, a space, the server word and a colon.
        if (appName == null) {
            text = ApplicationConfiguration.getCompanyName()
                    + " "
                    + ServerUiResources.getString("Server")
                    + ":";
        }
        JLabel label = textStyle.makeLabel(text);
        label.setIcon(ClientIcons.APPLICATION_16);
        return label;
    }

    /**
     * No instances; all members are static.
     */
    private ServerRenderer() {
    }

}
