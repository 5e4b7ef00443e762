/*
 * Shows the system-wide operation queue page by supplying the base class with an
 * OperationQueuePage built from the stored queue provider.
 */
package org.alrania.integration.client.ui.admin.util;

import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.serverapi.queue.OperationQueueProvider;
import org.alrania.integration.activity.ui.component.page.ActivityPage;
import org.alrania.integration.activity.ui.queue.OperationQueuePage;

public final class SystemQueueDisplayer extends SystemActivityDisplayer
{
    private final OperationQueueProvider queueApi;

    public SystemQueueDisplayer(OperationQueueProvider queueApi) {
        this.queueApi = queueApi;
    }

    @Override
    protected ActivityPage createPage(ActivitySubject subject) {
        // Called once per display, so each display gets a new page sharing the same provider.
        return new OperationQueuePage(subject, queueApi);
    }
}
