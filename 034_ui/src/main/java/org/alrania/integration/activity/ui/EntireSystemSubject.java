/*
 * Activity subject standing for the whole server, with a per-instance random id and a name taken
 * from the current server connection. Setting a connection service swaps the connection listener
 * and renames right away. Later connect events rename right away only if the subject shows the
 * disconnected placeholder. Otherwise the new name is held until hasBeenUpdated applies it, and
 * disconnect events are ignored. Name changes are fired as "name" property events. Most state is
 * guarded by the lock object, and dispose must be called to detach from the connection service.
 */
package org.alrania.integration.activity.ui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.ActivitySubjectType;
import org.alrania.integration.activity.serverapi.ActivitySubjectId;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.server.ServerConnectionListener;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.util.id.KongaGuid;

public final class EntireSystemSubject implements ActivitySubject
{
    /**
     * Placeholder name shown while there is no server name. Its value is compared to tell whether
     * the subject is in the disconnected state.
     */
    private static final String DISCONNECTED_NAME     = "[not connected]";
    private static final String DISCONNECTED_JOB_NAME = "a Alrania server";

    private final ActivitySubjectId id;
    private String name;
    /**
     * Holds a server name waiting to be applied; it is null when nothing is pending.
     */
    private String newName;
    private ServerConnectionService connectionService;
    private final Object lock;
    private final ServerConnectionListener connectionListener;
    private final PropertyChangeSupport nameChangeListeners;

    public EntireSystemSubject() {
        // A fresh id is made per instance, so two instances never share an id. Equality is
        // identity, since equals is not overridden.
        id = new ActivitySubjectId(ActivitySubjectType.SERVER,
                KongaGuid.createGuid());
        lock = new Object();
        name = DISCONNECTED_NAME;
        connectionListener = new ConnectionListener();
        nameChangeListeners = new PropertyChangeSupport(this);
    }

    @Override
    public ActivitySubjectId getId() {
        return id;
    }

    public void setServerConnectionService(ServerConnectionService connSvc) {
        synchronized (lock) {
            // Passing the same service again does nothing, which keeps the listener from being
            // added twice.
            if (connectionService == connSvc) {
                return;
            }

            if (connectionService != null) {
                connectionService.removeServerConnectionListener(connectionListener);
            }

            connectionService = connSvc;

            if (connSvc != null) {
                connSvc.addServerConnectionListener(connectionListener);
            }

            // Runs even when connSvc is null, which resets the name to the placeholder and drops
            // any pending name.
            updateNameImmediately(getCurrentServerName());
        }
    }

    @Override
    public boolean isReady() {
        synchronized (lock) {
            String n = getName();
            return (n != null && n.equals(getCurrentServerName()));
        }
    }

    @Override
    public String getName() {
        synchronized (lock) {
            return name;
        }
    }

    @Override
    public String getJobName() {
        // Unlike getName, this reads the live server name rather than the displayed one.
        synchronized (lock) {
            String currentName = getCurrentServerName();
            return (currentName == null) ? DISCONNECTED_JOB_NAME : currentName;
        }
    }

    @Override
    public void addNameChangeListener(PropertyChangeListener listener) {
        nameChangeListeners.addPropertyChangeListener(listener);
    }

    @Override
    public void hasBeenUpdated() {
        updateNameIfNeeded();
    }

    private void updateNameIfNeeded() {
        if (newName != null && !newName.equals(name)) {
            updateNameImmediately(newName);
        }
    }

    /**
     * Leaves the service reference in place, so a later setServerConnectionService call with a
     * different service would try to remove the listener again first.
     */
    public void dispose() {
        removeConnectionListener();
    }

    private void removeConnectionListener() {
        synchronized (lock) {
            if (connectionService != null) {
                connectionService.removeServerConnectionListener(connectionListener);
            }
        }
    }

    private boolean representsDisconnectedState() {
        return DISCONNECTED_NAME.equals(name);
    }

    private void updateNameImmediately(String newName) {
        String oldName = name;
        // A null name becomes the placeholder, and any pending name is cleared.
        // PropertyChangeSupport fires nothing when the old and new names are equal and non-null.
        this.name = (newName == null) ? DISCONNECTED_NAME : newName;
        this.newName = null;
        nameChangeListeners.firePropertyChange("name", oldName, name);
    }

    private void updateNameWhenRefreshed(String n) {
        this.newName = n;
    }

    private String getCurrentServerName() {
        return (connectionService == null) ? null : connectionService
                .getCurrentServerName();
    }

    private class ConnectionListener implements ServerConnectionListener
    {
        @Override
        public void serverConnectionChanged(ServerConnectionEvent event) {
            synchronized (lock) {
                // Disconnect events are ignored, so the subject keeps its last server name until a
                // new service is set.
                if (event.isConnected()) {
                    String newName = event.getServerName();

                    // Leaving the placeholder is shown at once, but a change from one server name
                    // to another waits for hasBeenUpdated.
                    if (representsDisconnectedState()) {
                        updateNameImmediately(newName);
                    } else {
                        updateNameWhenRefreshed(newName);
                    }
                }
            }
        }
    }
}
