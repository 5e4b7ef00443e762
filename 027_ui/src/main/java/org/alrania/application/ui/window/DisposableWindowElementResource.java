package org.alrania.application.ui.window;

import java.util.Collection;

import org.alrania.system.Disposable;
import org.alrania.system.DisposableCollection;

/**
 * A window element resource that disposes a collection of disposables.
 */
public final class DisposableWindowElementResource extends AbstractWindowElementResource {

    private final DisposableCollection disposables;

    /**
     * @see WindowElementStateSpan#WHEN_OPEN
     */
    public DisposableWindowElementResource(Disposable... disposables) {
        // Defaults the state span to WHEN_OPEN.
        this(WindowElementStateSpan.WHEN_OPEN, disposables);
    }

    /**
     * @see WindowElementStateSpan#WHEN_OPEN
     */
    public DisposableWindowElementResource(Collection<? extends Disposable> disposables) {
        // The collection is copied into an array at construction, so later changes to it are not
        // disposed.
        this(disposables.toArray(new Disposable[disposables.size()]));
    }

    /**
     * @param state the state span during which the component is provided
     * @param disposables the disposables to dispose
     */
    public DisposableWindowElementResource(WindowElementStateSpan state, Disposable... disposables) {
        super(state);

        this.disposables = new DisposableCollection(disposables);
    }

    /**
     * @param state the state span during which the component is provided
     * @param disposables the disposables to dispose
     */
    public DisposableWindowElementResource(WindowElementStateSpan state,
            Collection<? extends Disposable> disposables) {
        this(state, disposables.toArray(new Disposable[disposables.size()]));
    }

    /**
     * The element argument is ignored; every call disposes the whole collection given at
     * construction.
     */
    @Override
    public void dispose(WindowElement elem) {
        disposables.dispose();
    }
}
