/*
 * Links a Salesforce connector, as the main object, to a wizard entity that depends on it. When
 * the connector is deleted, the wizard's connector reference is cleared before the base link
 * handling runs, and the link reports itself as not strong.
 */
package org.alrania.integration.data.entity.sfdc;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.link.AbstractEntityLink;

public final class SalesforceConnectorLink<T extends IntegrationEntity & SalesforceWizardEntity> extends AbstractEntityLink {

    public SalesforceConnectorLink(SalesforceConnector salesforceConnector, T object) {
        super(salesforceConnector, object);
    }

    @Override
    protected void mainObjectDeleted() {
        final SalesforceWizardEntity object = (SalesforceWizardEntity) getDependantObject();
        object.setConnector(null);
        super.mainObjectDeleted();
    }

    public boolean isStrong() {
        return false;
    }

}
