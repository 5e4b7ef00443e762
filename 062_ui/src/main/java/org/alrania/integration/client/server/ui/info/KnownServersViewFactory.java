/*
 * Supplies the known-servers section content to the window framework. It builds a new view for
 * each requested section from one shared server manager and reports the content id it serves.
 */
package org.alrania.integration.client.server.ui.info;

import com.google.common.base.Preconditions;

import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.integration.client.server.ServerManager;

public final class KnownServersViewFactory implements WindowSectionContentProvider {

    private final ServerManager serverManager;

    public KnownServersViewFactory(ServerManager serverManager) {
        // A null manager is rejected when the factory is created, with the parameter name as the
        // message, rather than when a view is later built.
        Preconditions.checkNotNull(serverManager, "serverManager");
        this.serverManager = serverManager;
    }

    @Override
    public WindowSectionContent getContent(WindowSection section) {
        return new KnownServersViewImpl(serverManager, section);
    }

    @Override
    public String getContentId() {
        return KnownServersView.CONTENT_ID;
    }
}
