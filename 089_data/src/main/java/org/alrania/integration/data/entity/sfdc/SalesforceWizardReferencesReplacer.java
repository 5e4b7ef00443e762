/*
 * Rewires a wizard's references after entities are replaced. For the implementing operation first
 * and then the connector, it asks the replacement service for the entity that replaces the current
 * id. If one is returned, it is set on the wizard; ids with no replacement are left as they are.
 */
package org.alrania.integration.data.entity.sfdc;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.ReferenceReplacementService;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.SalesforceConnectorId;

public final class SalesforceWizardReferencesReplacer {

    private final ReferenceReplacementService service;

    public SalesforceWizardReferencesReplacer(ReferenceReplacementService service) {
        this.service = service;
    }

    public void replaceReferences(SalesforceWizardEntity wizard) {
        replaceImplementingOperation(wizard);
        replaceOrg(wizard);
    }

    private void replaceImplementingOperation(SalesforceWizardEntity wizard) {
        OperationId implementingOperationId = wizard.getImplementingOperationId();
        Operation newImplementingOperation = service.getReplacement(
                implementingOperationId, Operation.class);
        // A null reply means the referenced entity was not replaced, so the existing reference
        // stays. The same rule holds for the connector below.
        if (newImplementingOperation != null) {
            wizard.setImplementingOperation(newImplementingOperation);
        }
    }

    private void replaceOrg(SalesforceWizardEntity wizard) {
        SalesforceConnectorId connectorId = wizard.getConnectorId();
        SalesforceConnector newConnector = service.getReplacement(connectorId, SalesforceConnector.class);
        if (newConnector != null) {
            wizard.setConnector(newConnector);
        }
    }

}
