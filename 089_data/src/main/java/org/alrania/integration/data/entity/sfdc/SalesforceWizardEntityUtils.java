/*
 * Shared helpers for Salesforce wizard entities, which keep the chosen connector as its string id
 * in the connector_id property. One helper reads that id back, one writes it from a connector, and
 * one checks that the wizard has a connector.
 */
package org.alrania.integration.data.entity.sfdc;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;

public final class SalesforceWizardEntityUtils {

    public static final String CONNECTOR_ID  = "connector_id";

    public static <T extends IntegrationEntity & SalesforceWizardEntity> SalesforceConnectorId getConnectorId(final T entity) {
        final SalesforceConnectorId salesforceConnectorId;
        synchronized (entity.getDataLock()) {
            final String connectorId = entity.getProperty(CONNECTOR_ID);
            // A missing property and an empty one both yield null, so no id is ever built from an
            // empty string.
            salesforceConnectorId = StringUtils.isEmpty(connectorId) ? null
                    : new SalesforceConnectorId(connectorId);
        }
        return salesforceConnectorId;
    }

    public static <T extends IntegrationEntity & SalesforceWizardEntity> void setConnector(T entity, 
            SalesforceConnector connector) {
        // Passing a null connector stores a null property, so a later getConnectorId returns null.
        entity.setStringProperty(CONNECTOR_ID, connector == null ? null : connector.getID().toString());
    }

    public static <T extends IntegrationEntity & SalesforceWizardEntity> void validateWizardHasConnector(T entity,
            ValidationMessageCollector messages) {
        final SalesforceWizardEntity wizard = entity;
        // This calls the entity's own getConnectorId, not this class's helper, and reports INVALID
        // when it yields null.
        if (wizard.getConnectorId() == null) {
            messages.addMessage("Must provide a Salesforce Connector.", ValidationStatus.INVALID);
        }
    }

    private SalesforceWizardEntityUtils() {}
}
