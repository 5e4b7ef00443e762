package org.alrania.integration.client.ui.admin.core.console;

import javax.swing.Icon;

import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.system.Disposable;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.popup.KongaPopupMenu;

/**
 * getId() is the key that AdminConsolePartDisplayOrder saves to remember the order in which parts
 * are shown.
 */
public interface AdminConsolePart extends UiProvider, Disposable {

    /**
     * Returns a key for uniquely identifying this part. May be <code>null</code> if no unique ID exists, in which
     * case the part may not be reordered.
     */
    String getId();

    String getTitle();

    Icon getIcon();

    void populatePopupMenu(KongaPopupMenu menu);

    void setActive(boolean active);

    void serverConnectionChanged(ServerConnectionEvent evt);

}
