/*
 * Shows help by opening a web page in the system browser. A Links source maps help ids to URIs.
 * Each button or window help key gets a LinkOpener bound to the id's URI, or to the home page when
 * the id has no entry. The URI is fixed when help is enabled, not when it is shown. If the
 * platform cannot browse, an error alert appears instead.
 */
package org.alrania.application.ui.help;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;

import javax.swing.AbstractButton;
import javax.swing.RootPaneContainer;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.system.ArgCheck;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.util.KeyUtils;

final class ApplicationUiWebHelp extends ApplicationUiHelp {

    private final Links links;


    public ApplicationUiWebHelp(final Links links) {
        // A null links source fails here instead of on the first help request.
        this.links = Preconditions.checkNotNull(links, "links");
    }

    @Override
    public void enableHelpOnButton(final AbstractButton button, final String helpId) {
        // An empty id is rejected before anything on the button changes.
        ArgCheck.checkNotEmpty(helpId, "helpID");
        // Earlier LinkOpener listeners are removed first, so enabling again with another id
        // replaces the target instead of opening two pages.
        removeActionListener(button);
        button.addActionListener(createLinkOpener(helpId));
    }

    private static void removeActionListener(final AbstractButton button) {
        for (final ActionListener l : button.getActionListeners()) {
            if (l instanceof LinkOpener) {
                button.removeActionListener(l);
            }
        }
    }

    private LinkOpener createLinkOpener(final String helpId) {
        final Optional<URI> feature = links.getLink(helpId);
        // An id with no entry falls back to the home page; if the home page is null as well,
        // Guava's Optional.or rejects it with an exception.
        final URI uri = feature.or(links.getHomePage());
        return new LinkOpener(uri);
    }

    @Override
    public void disableHelpOnButton(final AbstractButton button) {
        if (button != null) {
            removeActionListener(button);
        }
    }

    @Override
    public void enableWindowHelpKey(final RootPaneContainer container, final String helpId) {
        final LinkOpener linkOpener = createLinkOpener(helpId);
        // The help key is bound on the root pane, so it works from anywhere in the window.
        ActionKeyBinding.install(container.getRootPane(), KeyUtils.HELP, linkOpener);
    }


    private static class LinkOpener implements ActionListener {

        private final URI link;

        public LinkOpener(final URI link) {
            this.link = link;
        }

        @Override
        public void actionPerformed(final ActionEvent ev) {
            // Both desktop support and the BROWSE action must be present; if either is missing,
            // the alert below is shown.
            if (Desktop.isDesktopSupported()) {
                final Desktop desktop = Desktop.getDesktop();
                if (desktop.isSupported(Desktop.Action.BROWSE)) {
                    openLink(desktop);
                    return;
                }
            }
            Alert.error("Your platform does not support opening a web browser.", "Not Supported");
        }

        private void openLink(final Desktop desktop) {
            try {
                desktop.browse(link);
            } catch (final IOException ex) {
                // A failure to launch the browser goes to ErrorLog.
                ErrorLog.attention(ApplicationUiWebHelp.class, null, ex);
            }
        }
    }


    /**
     * Source of help URIs: a home page and an optional link for each help id.
     */
    public static interface Links {
        URI getHomePage();
        Optional<URI> getLink(String feature);
    }
}
