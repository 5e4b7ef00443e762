/*
 * Shows the system-wide operation log page by supplying the base class with an OperationLogPage
 * built from the stored log provider.
 */
package org.alrania.integration.client.ui.admin.util;

import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.serverapi.log.OperationLogProvider;
import org.alrania.integration.activity.ui.component.page.ActivityPage;
import org.alrania.integration.activity.ui.log.OperationLogPage;

public final class SystemOperationLogDisplayer extends SystemActivityDisplayer {

    private final OperationLogProvider logApi;

    public SystemOperationLogDisplayer(OperationLogProvider logApi) {
        this.logApi = logApi;
    }

    @Override
    protected ActivityPage createPage(ActivitySubject subject) {
        // Called once per display, so each display gets a new page sharing the same provider.
        return new OperationLogPage(subject, logApi);
    }
}
