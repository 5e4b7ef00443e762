/*
 * Remembers, per project, the id of the last connector that logged in successfully, stored as a
 * string in the project's entity settings, and reads it back as a SalesforceConnectorId. When the
 * project has no managed project, no settings exist and both getLast and store do nothing.
 */
package com.alrania.integration.client.ui.sfdc.wizard.login;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.util.persist.Persistor;

final class LastConnectorMemento {
    public LastConnectorMemento(IntegrationProject project) {
        projectSettings = getProjectSettings(project);
    }

    private Persistor getProjectSettings(IntegrationProject project) {
        final ManagedProject managedProject = ProjectUtils.getManagedProject(project);
        // Null here disables the memento for the project's lifetime.
        return managedProject == null ?
            null :
            managedProject.getEntityResources().getSettings().getEntitySettings(project);
    }

    public SalesforceConnectorId getLast() {
        if (projectSettings == null)
            return null;

        final String sidString = projectSettings.getString(LAST_CONNECTOR_ID);
        if (sidString != null) {
            try {
                // A stored string that cannot be parsed prints a stack trace and yields null, the
                // same result as no stored value.
                return new SalesforceConnectorId(sidString);
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return null;
    }

    public void store(SalesforceConnector connector) {
        // The connector must be non-null with an id, since its id string is read unconditionally.
        if (projectSettings != null)
            projectSettings.putString(LAST_CONNECTOR_ID, connector.getID().toString());
    }

    private final Persistor projectSettings;

    private static final String LAST_CONNECTOR_ID = "SfdcWizard.SelectedConnectorId";
}
