/*
 * Receiver that is handed integration entities one at a time during export. For each entity that
 * exposes an ExportItemPreparer extension object, it runs that preparer against the shared
 * post-export manager.
 */
package org.alrania.integration.client.project.export;

import org.alrania.integration.client.project.jitterpack.ExportItemPreparer;
import org.alrania.integration.client.project.jitterpack.PostExportManager;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.system.callback.Receiver;

public final class ExportJitterpackDataPreparer implements Receiver<IntegrationEntity> {

    private final PostExportManager mgr;

    public ExportJitterpackDataPreparer(PostExportManager mgr) {
        this.mgr = mgr;
    }

    @Override
    public void handle(IntegrationEntity entity) {
        ExportItemPreparer preparer = entity.getExtensionObject(ExportItemPreparer.class);
        // Entities with no preparer extension are skipped without error.
        if (preparer != null)
            preparer.prepareItem(mgr);
    }
}
