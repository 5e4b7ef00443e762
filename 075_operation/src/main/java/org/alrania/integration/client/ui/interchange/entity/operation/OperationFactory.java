/*
 * Creates operation entities in three steps. The generic factory for the Operation entity type
 * builds the bare entity. Then the user's default operation type and a matching new pipeline
 * template are set. Finally the configured OperationPreferences are applied to the result.
 */
package org.alrania.integration.client.ui.interchange.entity.operation;

import org.alrania.integration.client.ui.operation.prefs.DefaultOperationTypePreference;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.factory.DefaultIntegrationEntityFactory;
import org.alrania.integration.data.entity.factory.IntegrationEntityFactory;
import org.alrania.integration.data.entity.factory.IntegrationEntityFactoryException;
import org.alrania.integration.data.entity.operation.OperationPreferences;
import org.alrania.integration.data.entity.operation.OperationType;

final class OperationFactory implements IntegrationEntityFactory {

    private final OperationPreferences operationPrefs;

    public OperationFactory(OperationPreferences operationPrefs) {
        this.operationPrefs = operationPrefs;
    }

    @Override
    public Operation createEntity(Folder parent)
            throws IntegrationEntityFactoryException {
        // create must run before customize, because customize works on the built entity.
        Operation operation = create(parent);
        customize(operation);
        return operation;
    }

    private Operation create(Folder parent)
            throws IntegrationEntityFactoryException {
        // The cast relies on the generic factory returning an Operation for EntityType.Operation.
        return (Operation)
                new DefaultIntegrationEntityFactory(EntityType.Operation).createEntity(parent);
    }

    private void customize(Operation operation) {
        setDefaultPipeline(operation);
        // Preferences are applied after the default pipeline, so nothing they change is
        // overwritten by setDefaultPipeline.
        operationPrefs.apply(operation);
    }

    private void setDefaultPipeline(Operation operation) {
        // The default is read on every creation, so changing it affects the next operation
        // created.
        OperationType defaultType = DefaultOperationTypePreference.get();
        operation.setOperationType(defaultType);
        operation.setPipeline(defaultType.createNewTemplate());
    }
}
