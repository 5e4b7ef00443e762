/*
 * Post-export job that writes a saved property value back onto a data instance, undoing the
 * blanking done before export.
 */
package org.alrania.integration.client.project.jitterpack;

import org.alrania.integration.data.IntegrationData;

final class RestorePropertyJob implements PostExportJob {

    private final IntegrationData instance;

    private final String propertyName;

    private final Object value;

    RestorePropertyJob(IntegrationData instance, String propertyName, String value) {
        this.instance = instance;
        this.propertyName = propertyName;
        this.value = value;
    }

    @Override
    public void doJob() {
        instance.setProperty(propertyName, value);
    }

    @Override
    public Condition getCondition() {
        // ALWAYS means the value is restored whether the export succeeded or failed.
        return Condition.ALWAYS;
    }

}
