package org.alrania.integration.client.ui.admin.core.console;

import javax.swing.JComponent;

import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.ui.UiProvider;

/**
 * NoPartContainer implements this with no active part and no toolbar, and shows an error label
 * instead.
 */
public interface AdminConsolePartContainer extends UiProvider {

    /**
     * @return the active console part, or <code>null</code> if no part is active
     */
    AdminConsolePart getActivePart();

    /**
     * @return the tool bar items to display when this view is shown, or <code>null</code> if no items should
     *         be displayed
     */
    JComponent getToolBarContribution();

    void serverConnectionChanged(ServerConnectionEvent evt);

}
