/*
 * Base for export preparation steps. A subclass's prepareItem may clear password properties
 * through blankOutPassword, which acts only when the manager asks for blanking. It nulls the value
 * and registers a RestorePropertyJob so the manager can put the value back after export.
 */
package org.alrania.integration.client.project.jitterpack;

import org.alrania.integration.data.IntegrationData;

/**
 * Prepares an IntegrationEntity for export.
 */
public abstract class ExportItemPreparer {

    public abstract void prepareItem(PostExportManager postExportManager);

    protected final void blankOutPassword(IntegrationData instance,
                                          String propertyName,
                                          PostExportManager postExportManager) {
        if (postExportManager.blankOutPasswords()) {
            blankOutProperty(instance, propertyName, postExportManager);
        }
    }

    private void blankOutProperty(IntegrationData instance,
                                  String propertyName,
                                  PostExportManager postExportManager) {

        String currentPassword = instance.getProperty(propertyName);
        // Only non-null values are cleared and queued, so an absent password produces no restore
        // job.
        if (currentPassword != null) {
            instance.setProperty(propertyName, null);
            postExportManager.addJob(new RestorePropertyJob(instance, propertyName, currentPassword));
        }
    }

}
