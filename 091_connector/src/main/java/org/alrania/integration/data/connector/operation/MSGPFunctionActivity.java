/*
 * Represents a Microsoft Dynamics GP function as a pipeline activity node whose content is an
 * MSGPFunction, typed by MSGPFunctionActivityType.TYPE. The three constructors cover an activity
 * rebuilt from a stored id, one wrapping an existing function, and an empty one with only a name.
 * When the activity is linked to an operation, it produces an OperationFunctionLink between its
 * function and that operation. Its type names come from EntityType.MSGPFunction.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.connector.MSGPFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.operation.OperationFunctionLink;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.util.id.KongaGuid;

public final class MSGPFunctionActivity extends EntityActivity<MSGPFunction> {

    /**
     * Called by MSGPFunctionActivityType.restoreEmptyActivity; no function is attached.
     */
    public MSGPFunctionActivity(KongaGuid id, String displayName) {
        super(MSGPFunctionActivityType.TYPE, MSGPFunction.class, id, displayName);
    }

    public MSGPFunctionActivity(MSGPFunction content, String displayName) {
        super(MSGPFunctionActivityType.TYPE, MSGPFunction.class, content, displayName);
    }

    /**
     * Called by createEmptyActivity and by MSGPOperationTemplate to make an activity with no
     * function yet.
     */
    public MSGPFunctionActivity(String displayName) {
        super(MSGPFunctionActivityType.TYPE, MSGPFunction.class, displayName);
    }

    @Override
    protected EntityLink createOperationLink(Operation operation) {
        // The content is cast to IntegrationEntity for the link constructor; a null content passes
        // the cast unchanged.
        return new OperationFunctionLink((IntegrationEntity) getContent(), operation);
    }

    @Override
    public String getTypeName() {
        // These names come from the entity type, not from the "MS GP Function" labels of the
        // activity type.
        return EntityType.MSGPFunction.getDisplayName();
    }

    @Override
    public String getTypeNamePlural() {
        return EntityType.MSGPFunction.getPlural();
    }
}
