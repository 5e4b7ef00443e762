/*
 * Export preparer for a data location: when the location is a LoginProtectedResource, it blanks
 * the password property that the resource names, using the inherited blankOutPassword helper with
 * the manager saved by prepareItem.
 */
package org.alrania.integration.client.project.export;

import org.alrania.integration.client.project.jitterpack.ExportItemPreparer;
import org.alrania.integration.client.project.jitterpack.PostExportManager;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.LoginProtectedResource;

final class DataLocationPreparer extends ExportItemPreparer {

    private final DataLocation loc;
    private PostExportManager manager;

    public DataLocationPreparer(DataLocation loc) {
        this.loc = loc;
    }

    @Override
    public void prepareItem(PostExportManager manager) {
        // Stored first because the one-argument helper reads this field, so it must be set before
        // blankOutPassword runs.
        this.manager = manager;
        if (loc instanceof LoginProtectedResource) {
            blankOutPassword(((LoginProtectedResource) loc).getPasswordPropertyName());
        }
    }

    private void blankOutPassword(String propertyName) {
        blankOutPassword(loc, propertyName, manager);
    }
}
