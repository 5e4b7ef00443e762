/*
 * Export preparer for locatable entities. Built-in entities are left unchanged; for any other
 * entity, its DataLocation, if present, is passed to a new DataLocationPreparer so that the
 * location's password property is blanked.
 */
package org.alrania.integration.client.project.export;

import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.integration.client.project.jitterpack.ExportItemPreparer;
import org.alrania.integration.client.project.jitterpack.PostExportManager;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.location.DataLocation;

public final class LocatablePreparer extends ExportItemPreparer {

    private final Locatable locatable;

    @ExtensionObjectConstructor
    public LocatablePreparer(Locatable locatable) {
        this.locatable = locatable;
    }

    @Override
    public void prepareItem(PostExportManager manager) {
        // Built-in entities return before their location is read, so nothing of theirs is touched.
        if (locatable instanceof BuiltInIntegrationEntity)
            return;
        DataLocation location = locatable.getLocation();
        if (location != null)
            new DataLocationPreparer(location).prepareItem(manager);
    }
}
