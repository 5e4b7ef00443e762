/*
 * Shows the system-wide operation history page, built from an operation history provider, a source
 * history provider and a flag for deleting source history. The base class handles opening the
 * page; this subclass only picks the page type and hands over its stored providers and flag.
 */
package org.alrania.integration.client.ui.admin.util;

import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.serverapi.history.OperationHistoryProvider;
import org.alrania.integration.activity.serverapi.history.SourceHistoryProvider;
import org.alrania.integration.activity.ui.component.page.ActivityPage;
import org.alrania.integration.activity.ui.history.OperationHistoryPage;

public final class SystemOperationHistoryDisplayer extends SystemActivityDisplayer
{
    private final OperationHistoryProvider opHistoryApi;
    private final SourceHistoryProvider sourceHistoryApi;
    /**
     * Defaults to true; it is read when each page is created, so it must be set before display to
     * affect that page.
     */
    private boolean deleteSourceHistorySupported = true;

    public SystemOperationHistoryDisplayer(OperationHistoryProvider opHistoryApi, SourceHistoryProvider sourceHistoryApi) {
        this.opHistoryApi = opHistoryApi;
        this.sourceHistoryApi = sourceHistoryApi;
    }

    /**
     * Pages already created keep the value passed to them; only pages created after this call see
     * the change.
     */
    public void setDeleteSourceHistorySupported(boolean deleteSourceHistorySupported) {
        this.deleteSourceHistorySupported = deleteSourceHistorySupported;
    }

    @Override
    protected ActivityPage createPage(ActivitySubject subject) {
        return new OperationHistoryPage(subject, opHistoryApi, sourceHistoryApi, deleteSourceHistorySupported);
    }
}
