/*
 * Base class for admin console editor pages that follow the client's server connection. A page
 * gets its popup menu controller at construction. setServerConnectionService then registers a
 * connection listener and caches the current server and user. Later changes update that cache and,
 * on the event thread, the subtitle and the serverConnectionChanged hook.
 */
package org.alrania.integration.client.ui.admin.core.console;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.annotation.Nullable;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.DefaultEditorController;
import org.alrania.application.ui.window.editor.EditorController;
import org.alrania.application.ui.window.editor.EditorHistoryPoint;
import org.alrania.application.ui.window.editor.GenericEditor;
import org.alrania.integration.client.server.ConnectionStatus;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.server.ServerConnectionListener;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ui.ServerConnectionListenerResource;
import org.alrania.integration.client.ui.admin.resources.AdminViewResources;
import org.alrania.integration.user.User;
import org.alrania.ui.util.PopupMenuRequestHandler;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.popup.KongaPopupMenu;

public abstract class AbstractConsolePage extends GenericEditor {

    /**
     * Only set and read through the final accessors; nothing else in the page consults it.
     */
    private EditorHistoryPoint historyPoint;
    private ServerConnectionService connectionService;

    /**
     * Guards currentServer and currentUser, which the listener writes on whatever thread delivers
     * the event while subclasses read them.
     */
    private final Object connectionLock = new Object();
    private ServerInfo currentServer;
    private User currentUser;

    protected AbstractConsolePage(String title, String subTitle) {
        super(title, subTitle);
        setController(createController());
    }

    /**
     * Each popup request builds a new menu, lets subclasses fill it through populatePopupMenu, and
     * shows it at the mouse position over the main panel.
     */
    private EditorController createController() {
        DefaultEditorController controller = new DefaultEditorController();
        controller.setPopupMenuRequestHandler(new PopupMenuRequestHandler() {
            @Override
            public boolean popupMenuRequested(Component component, MouseEvent e) {
                KongaPopupMenu popupMenu = new KongaPopupMenu();
                populatePopupMenu(popupMenu);
                popupMenu.show(getMainPanel(), e.getX(), e.getY());
                return false;
            }
        });
        return controller;
    }

    /**
     * Does nothing by default, so the popup stays empty unless a subclass adds items.
     */
    protected void populatePopupMenu(KongaPopupMenu menu) {
    }

    /**
     * Must be called before isConnected is used, since that method reads the service without a
     * null check. The listener is registered before the initial server and user are copied in.
     */
    public final void setServerConnectionService(ServerConnectionService connectionService) {
        this.connectionService = Preconditions.checkNotNull(connectionService, "service");
        addResource(new ServerConnectionListenerResource(connectionService, new ConnectionChangeHandler()));
        synchronized (connectionLock) {
            currentServer = connectionService.getCurrentServerInfo();
            currentUser = connectionService.getCurrentUser();
        }
    }

    @Override
    public void addToWindow(ApplicationWindow window) {
        super.addToWindow(window);
        // Done after the superclass call so the page shows its connection state as soon as it is
        // in a window.
        setSubTitle();
    }

    public final EditorHistoryPoint getHistoryPoint() {
        return historyPoint;
    }

    public final void setHistoryPoint(EditorHistoryPoint historyPoint) {
        this.historyPoint = historyPoint;
    }

    /**
     * Has three outcomes: empty when no service was set, the current server name when connected,
     * and the localized disconnected text otherwise.
     */
    private void setSubTitle() {
        String subTitle = "";
        if (connectionService != null) {
            if (isConnected()) {
                subTitle = connectionService.getCurrentServerName();
            } else {
                subTitle = AdminViewResources.getString("AbstractConsolePage.Disconnected");
            }
        }
        setSubTitle(subTitle);
    }

    protected final boolean isConnected() {
        return connectionService.getConnectionStatus() == ConnectionStatus.CONNECTED;
    }

    @Nullable
    protected final ServerInfo getCurrentServer() {
        return currentServer;
    }

    /**
     * Called on the event thread when the client is connected to a server, disconnected from a server, or switches
     * from one server to another.
     * <p>
     * This method is only notified about subsequent changes to the connection, not about the initial state.
     */
    protected void serverConnectionChanged(ServerConnectionEvent evt) {
    }

    /**
     * Returns false before any service is set, or when the cached user is null.
     */
    protected final boolean isLoggedInAsAdmin() {
        synchronized (connectionLock) {
            return currentUser != null && currentUser.isAdmin();
        }
    }

    /**
     * Writes the new server and user under the lock on the delivering thread. It then defers the
     * subtitle update and the subclass hook to the event thread, so the cache is already current
     * when either of them runs.
     */
    private class ConnectionChangeHandler implements ServerConnectionListener {
        @Override
        public void serverConnectionChanged(final ServerConnectionEvent evt) {
            synchronized (connectionLock) {
                currentServer = evt.getServerInfo();
                currentUser = evt.getUser();
            }
            UiUtils.runOnEventThread(new Runnable() {
                @Override
                public void run() {
                    setSubTitle(evt.getServerName());
                    AbstractConsolePage.this.serverConnectionChanged(evt);
                }
            });
        }
    }

}
