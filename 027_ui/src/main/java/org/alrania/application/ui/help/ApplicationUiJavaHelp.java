/*
 * Shows context help through JavaHelp, using the help set named in the application configuration
 * and one broker created from it. Buttons get a help id and a DisplayHelpFromSource listener, and
 * the window help key goes through the broker. When no help set name is configured, the set and
 * broker stay null and window help keys are left unbound.
 */
package org.alrania.application.ui.help;

import java.awt.event.ActionListener;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.AbstractButton;
import javax.swing.RootPaneContainer;

import org.alrania.application.config.ApplicationConfiguration;

final class ApplicationUiJavaHelp extends ApplicationUiHelp {

    private final HelpSet helpSet;
    private final HelpBroker helpBroker;


    public ApplicationUiJavaHelp() {
        helpSet = createHelpSet();
        // A null help set leaves the broker null too; only enableWindowHelpKey tests for that.
        helpBroker = (helpSet != null) ? helpSet.createHelpBroker() : null;
    }

    @Override
    public void enableHelpOnButton(final AbstractButton button, final String helpIdString) {
        // Earlier help listeners are removed first, so repeated calls leave one help listener on
        // the button.
        removeActionListener(button);
        CSH.setHelpIDString(button, helpIdString);
        button.addActionListener(new CSH.DisplayHelpFromSource(helpBroker));
    }

    /**
     * Removes only DisplayHelpFromSource listeners and leaves the button's other listeners in
     * place.
     */
    private static void removeActionListener(final AbstractButton button) {
        final ActionListener[] actionListeners = button.getActionListeners();
        for (final ActionListener l : actionListeners) {
            if (l instanceof CSH.DisplayHelpFromSource) {
                button.removeActionListener(l);
            }
        }
    }

    @Override
    public void disableHelpOnButton(final AbstractButton button) {
        if (button != null) {
            removeActionListener(button);
            CSH.setHelpIDString(button, null);
        }
    }

    @Override
    public void enableWindowHelpKey(final RootPaneContainer container, final String helpId) {
        if (helpBroker != null) {
            helpBroker.enableHelpKey(container.getRootPane(), helpId, helpSet);
        }
    }

    private HelpSet createHelpSet() {
        final String helpSetName = ApplicationConfiguration.getHelpSetName();
        if (helpSetName == null) {
            return null;
        }

        // The help set is looked up through this class's loader, so it has to be reachable from
        // that loader.
        final URL hsURL = HelpSet.findHelpSet(ApplicationUiJavaHelp.class.getClassLoader(), helpSetName);
        try {
            return new HelpSet(null, hsURL);
        } catch (final HelpSetException ex) {
            // A help set that fails to load is not recovered from; it escapes as an
            // AssertionError.
            throw new AssertionError(ex);
        }
    }
}
