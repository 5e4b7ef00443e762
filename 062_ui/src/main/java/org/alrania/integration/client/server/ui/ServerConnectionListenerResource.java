/*
 * Ties a ServerConnectionListener's registration to a window element's life cycle. create adds the
 * listener to the service and dispose removes it, over the state span given to the superclass.
 */
package org.alrania.integration.client.server.ui;

import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.WindowElementStateSpan;
import org.alrania.integration.client.server.ServerConnectionListener;
import org.alrania.integration.client.server.ServerConnectionService;

/**
 * A window element resource that will register and deregister the given
 * {@link ServerConnectionListener} when this window element is opened/closed.
 */
public final class ServerConnectionListenerResource extends AbstractWindowElementResource {

    private final ServerConnectionService service;
    private final ServerConnectionListener listener;

    public ServerConnectionListenerResource(ServerConnectionService service, ServerConnectionListener listener,
            WindowElementStateSpan statespan) {
        // The state span decides when the base resource calls create and dispose.
        super(statespan);
        this.service = service;
        this.listener = listener;
    }
    
    public ServerConnectionListenerResource(ServerConnectionService service, ServerConnectionListener listener) {
        // Defaults to WHEN_OPEN, so the listener is active only while the element is open.
        this(service, listener, WindowElementStateSpan.WHEN_OPEN);
    }

    @Override
    public void create(WindowElement element) {
        // Each create must be matched by a dispose, or the service keeps a reference to the
        // listener.
        service.addServerConnectionListener(listener);
    }

    @Override
    public void dispose(WindowElement element) {
        service.removeServerConnectionListener(listener);
    }
}
