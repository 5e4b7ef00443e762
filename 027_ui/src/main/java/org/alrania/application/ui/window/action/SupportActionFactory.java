package org.alrania.application.ui.window.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.application.UnsupportedPlatformException;
import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.ui.browser.WebBrowserFactory;
import org.alrania.application.ui.resources.ApplicationResources;

/**
 * Factory of support URL opening actions.
 * <p>
 * The company's name is inserted into the name and tool tip of the action.
 */
public final class SupportActionFactory {

    /**
     * Returns whether support action is enabled. It is enabled only if the web browser is supported on the current
     * platform and a support URL is configured.
     *
     * @return {@code true} if the support action is enabled.
     */
    public static boolean isEnabled() {
        // Browser support is checked first. If it is missing, the URL is never read.
        if (!WebBrowserFactory.isPlatformSupported()) {
            return false;
        }
        String url = ApplicationConfiguration.getSupportUrl();
        // A null URL and an empty URL both count as not configured.
        return url != null && !url.isEmpty();
    }

    /**
     * Creates a support action instance. Note that this action may be disabled (check through {@link #isEnabled()}).
     *
     * @return New action.
     */
    public static Action newAction() {
        // Always returns a new action, even when isEnabled is false, so callers must check
        // isEnabled themselves.
        return new ActionImpl();
    }

    /**
     * There are no {@code SupportActionFactory} instances.
     */
    private SupportActionFactory() {}

    /**
     * Action implementation class.
     */
    @SuppressWarnings("serial")
    private static final class ActionImpl extends AbstractAction {
        /**
         * Creates the action.
         */
        public ActionImpl() {
            // Name and tool tip are computed once here. A later change to the company name is not
            // reflected.
            super(getName());
            putValue(SHORT_DESCRIPTION, getToolTip());
        }

        /*
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
        public void actionPerformed(final ActionEvent e) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    openBrowser();
                }
            });
        }

        /**
         * Opens the support browser.
         */
        private void openBrowser() {
            try {
                // The URL is read again when the browser opens, not taken from the earlier
                // isEnabled check.
                WebBrowserFactory
                    .newInstance()
                    .createBrowser()
                    .open(ApplicationConfiguration.getSupportUrl());
            } catch (UnsupportedPlatformException e) {
                // An unsupported platform is only printed to standard error.
                e.printStackTrace();
            }
        }

        /**
         * Returns the name of the action.
         *
         * @return The name.
         */
        private static String getName() {
            // The bundle text is a MessageFormat pattern whose {0} receives the company name, e.g.
            // "Ask {0}" with company name X gives "Ask X". Apostrophes in the pattern must be
            // doubled.
            return MessageFormat.format(ApplicationResources.STRINGS.getString("Support.Action.Name"), ApplicationConfiguration.getCompanyName());
        }

        /**
         * Returns the tool tip text of the action.
         *
         * @return Tool tip text.
         */
        private static String getToolTip() {
            return MessageFormat.format(ApplicationResources.STRINGS.getString("Support.Action.ToolTip"), ApplicationConfiguration.getCompanyName());
        }
    }
}
