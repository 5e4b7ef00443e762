/*
 * Lazily creates one shared FileCollisionResolverFactory on first use and builds a new resolver
 * for each parent window requested. The method is synchronized, so concurrent first calls create
 * only one factory.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import org.alrania.application.filestore.FileCollisionResolver;
import org.alrania.application.ui.filestore.FileCollisionResolverFactory;
import org.alrania.application.ui.window.ApplicationWindow;

final class WizardUtils {

    private static FileCollisionResolverFactory fileCollisionResolverFactory;

    static synchronized FileCollisionResolver getFileCollisionResolver(
            ApplicationWindow parent) {

        if (fileCollisionResolverFactory == null) {
            fileCollisionResolverFactory = FileCollisionResolverFactory.newInstance();
        }

        return fileCollisionResolverFactory.createResolver(parent);
    }

    private WizardUtils() {
        // just some misc tools
    }

}
