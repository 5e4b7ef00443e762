/*
 * An entity filter that accepts only those entities which SalesforceUtils does not report as
 * Salesforce wizard objects.
 */
package org.alrania.integration.data.entity;

import org.alrania.integration.data.functors.EntityFilter;

/**
 * Performs filtering for non-wizard objects.
 */
public final class NonWizardObjectsFilter implements EntityFilter {
    @Override
    public boolean apply(IntegrationEntity integrationEntity) {
        return ! SalesforceUtils.isSalesforceWizardObject(integrationEntity);
    }
}
