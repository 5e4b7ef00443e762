package org.alrania.application.ui.window;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;

import org.alrania.ui.UiProvider;

/**
 * Resource which requests the focus of its UI provider after the UI element has
 * been rendered.
 */
public final class RequestFocusResource extends
        AbstractWindowElementResource {
    private final UiProvider ui;

    /**
     * @param ui
     *            the UI provider to give focus
     * @param span
     *            the life span the element will get the focus, for example
     *            <code>{@link WindowElementStateSpan#WHEN_ACTIVE
     * WHEN_ACTIVE}</code>
     */
    public RequestFocusResource(UiProvider ui, WindowElementStateSpan span) {
        super(span);
        // A null provider fails here with a NullPointerException rather than later, inside the
        // queued request on the event thread.
        this.ui = Preconditions.checkNotNull(ui);
    }

    @Override
    public void create(WindowElement windowElement) {
        // Request the focus later so the element is painted first
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                ui.requestFocus();
            }
        });
    }
}
