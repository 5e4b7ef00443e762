package org.alrania.application.ui.filestore;

import org.alrania.application.filestore.FileCollisionResolver;
import org.alrania.application.ui.window.ApplicationWindow;

/**
 * Factory for creating {@link FileCollisionResolver file collision resolvers}.
 *
 */
public abstract class FileCollisionResolverFactory {

    /**
     * Constructs a resolver whose dialog is owned by the given window.
     *
     * @param owner the owning window, or {@code null} to use the active frame
     * @return a file collision resolver
     */
    public abstract FileCollisionResolver createResolver(ApplicationWindow owner);

    /**
     * Creates a default instance.
     *
     * @return a non-{@code null} object
     */
    public static FileCollisionResolverFactory newInstance() {
        // Anonymous subclass: each call to createResolver returns a new resolver bound to the
        // given owner, which may be null.
        return new FileCollisionResolverFactory() {
            @Override
            public FileCollisionResolver createResolver(ApplicationWindow owner) {
                return new FileCollisionResolverImpl(owner);
            }
        };
    }
}
