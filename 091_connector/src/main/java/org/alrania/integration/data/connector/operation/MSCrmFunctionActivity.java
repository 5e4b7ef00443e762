/*
 * Represents a Microsoft Dynamics CRM function as a pipeline activity node whose content is an
 * MSCrmFunction, typed by MSCrmFunctionActivityType.TYPE. The three constructors cover an activity
 * rebuilt from a stored id, one wrapping an existing function, and an empty one with only a name.
 * When the activity is linked to an operation, it produces an OperationFunctionLink between its
 * function and that operation. Its type names come from EntityType.MSCrmFunction.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.connector.MSCrmFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.operation.OperationFunctionLink;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.util.id.KongaGuid;

public final class MSCrmFunctionActivity extends EntityActivity<MSCrmFunction> {

    /**
     * Called by MSCrmFunctionActivityType.restoreEmptyActivity; no function is attached.
     */
    public MSCrmFunctionActivity(KongaGuid id, String displayName) {
        super(MSCrmFunctionActivityType.TYPE, MSCrmFunction.class, id, displayName);
    }

    public MSCrmFunctionActivity(MSCrmFunction content, String displayName) {
        super(MSCrmFunctionActivityType.TYPE, MSCrmFunction.class, content, displayName);
    }

    /**
     * Called by createEmptyActivity and by MSCrmOperationTemplate to make an activity with no
     * function yet.
     */
    public MSCrmFunctionActivity(String displayName) {
        super(MSCrmFunctionActivityType.TYPE, MSCrmFunction.class, displayName);
    }

    @Override
    protected EntityLink createOperationLink(Operation operation) {
        // The content is cast to IntegrationEntity for the link constructor; a null content passes
        // the cast unchanged.
        return new OperationFunctionLink((IntegrationEntity) getContent(), operation);
    }

    @Override
    public String getTypeName() {
        // These names come from the entity type, not from the "MS CRM Function" labels of the
        // activity type.
        return EntityType.MSCrmFunction.getDisplayName();
    }

    @Override
    public String getTypeNamePlural() {
        return EntityType.MSCrmFunction.getPlural();
    }
}
