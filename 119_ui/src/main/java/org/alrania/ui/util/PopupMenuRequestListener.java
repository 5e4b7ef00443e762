/*
 * Forwards popup-trigger mouse events on one component to a PopupMenuRequestHandler. install
 * attaches the listener and returns it as the Disposable whose dispose detaches it. The handler's
 * boolean result is not used.
 */
package org.alrania.ui.util;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;

import org.alrania.system.Disposable;
import org.alrania.ui.event.MouseActionListener;

public final class PopupMenuRequestListener extends MouseActionListener implements Disposable {

    private final Component source;
    private final PopupMenuRequestHandler handler;

    public static Disposable install(Component source, PopupMenuRequestHandler handler) {
        PopupMenuRequestListener result = new PopupMenuRequestListener(Preconditions.checkNotNull(source, "source"),
                Preconditions.checkNotNull(handler, "handler"));
        source.addMouseListener(result);
        return result;
    }

    private PopupMenuRequestListener(Component source, PopupMenuRequestHandler handler) {
        this.source = source;
        this.handler = handler;
    }

    public void dispose() {
        source.removeMouseListener(this);
    }

    @Override
    protected void onPopupTrigger(final MouseEvent e) {
        // The handler runs later on the event queue, after the current mouse event has been
        // processed. It receives e.getComponent() rather than the stored source.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                PopupMenuRequestListener.this.handler.popupMenuRequested(e.getComponent(), e);
            }
        });
    }

}
