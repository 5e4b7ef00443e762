/*
 * Abstract entry point for context help. The implementation is chosen once, at class
 * initialisation, from the Help.Location setting: JavaHelp, or web pages described by a
 * WebHelp.xml resource, with web as the default. Callers get the single instance through getHelp
 * and use it to attach help to buttons and to a window's help key. Subclasses decide how help is
 * shown.
 */
package org.alrania.application.ui.help;

import com.google.common.io.InputSupplier;
import com.google.common.io.Resources;

import java.io.InputStream;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.RootPaneContainer;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.config.FatalConfigurationError;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.ui.widget.button.KongaButton;

public abstract class ApplicationUiHelp {

    /**
     * Read from configuration when the class loads, defaulting to true; nothing in this class
     * reads it.
     */
    public static final boolean ENABLED = ApplicationConfiguration.getBoolean("Help.Enabled", true);

    /**
     * Created eagerly during class loading, so configuration or resource errors in createInstance
     * appear the first time this class is used.
     */
    private static final ApplicationUiHelp instance = createInstance();


    public static ApplicationUiHelp getHelp() {
        return instance;
    }

    private static ApplicationUiHelp createInstance() {
        final HelpLocation helpLocation = ApplicationConfiguration.getEnum("Help.Location", HelpLocation.class, HelpLocation.WEB);

        switch (helpLocation) {

            case JAVA_HELP:
                return new ApplicationUiJavaHelp();

            case WEB:
                return createWebHelp();

            default:
                throw new RuntimeException("Unexpected HelpLocation: " + helpLocation);
        }
    }

    private static ApplicationUiHelp createWebHelp() {
        final URL config = Resources.getResource("WebHelp.xml");
        if (config != null) {
            final InputSupplier<? extends InputStream> xml = Resources.newInputStreamSupplier(config);
            final XmlBasedWebLinks links = new XmlBasedWebLinks(xml);
            return new ApplicationUiWebHelp(links);
        } else {
            // The null after this call is returned only if throwError itself returns.
            FatalConfigurationError.throwError(5,
                                               ApplicationUiHelp.class,
                                               new Exception("The WebHelp.xml configuration file is missing."),
                                               "Failed to load the application help system.");
            return null;
        }
    }

    static JButton createHelpButton(final boolean includeText) {
        // A null text gives an icon-only button, the form used for toolbars.
        final String buttonText = (includeText) ? "&Help" : null;
        return new KongaButton(buttonText, CommonIcons.HELP_16);
    }

    public abstract void enableHelpOnButton(AbstractButton button, String helpIdString);
    public abstract void disableHelpOnButton(AbstractButton button);
    public abstract void enableWindowHelpKey(RootPaneContainer container, String helpId);


    /**
     * Returns a new button already wired to the given help id through this instance's
     * enableHelpOnButton.
     */
    public final JButton createAndConfigureHelpButton(final String helpID, final boolean includeText) {
        final JButton helpBtn = createHelpButton(includeText);
        enableHelpOnButton(helpBtn, helpID);
        return helpBtn;
    }
}
