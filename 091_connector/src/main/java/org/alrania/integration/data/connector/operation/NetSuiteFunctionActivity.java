/*
 * Wraps a NetSuite function as a pipeline activity node typed by
 * NetSuiteFunctionActivityType.TYPE. The three constructors cover an activity rebuilt from a
 * stored id, one wrapping an existing function, and an empty one with only a name.
 * NetSuiteFunctionActivityType uses the id and name constructors, and NetSuiteOperationTemplate
 * uses the name constructor. When the activity is linked to an operation, it produces an
 * OperationFunctionLink between its function and that operation. Its type names come from
 * EntityType.NetSuiteFunction rather than from the activity type's labels.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.operation.OperationFunctionLink;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.util.id.KongaGuid;

/**
 * Pipeline activity node for calling a NetSuite function.
 * 
 * <p>
 * A function is represented by a link to a {@link NetSuiteFunction} integration
 * entity.
 */
public final class NetSuiteFunctionActivity extends EntityActivity<NetSuiteFunction> {

    /**
     * Keeps the stored id and name; no function is attached.
     */
    public NetSuiteFunctionActivity(KongaGuid id, String displayName) {
        super(NetSuiteFunctionActivityType.TYPE, NetSuiteFunction.class, id, displayName);
    }

    public NetSuiteFunctionActivity(NetSuiteFunction function, String displayName) {
        super(NetSuiteFunctionActivityType.TYPE, NetSuiteFunction.class, function, displayName);
    }

    /**
     * Makes an activity with a name but no function yet.
     */
    public NetSuiteFunctionActivity(String displayName) {
        super(NetSuiteFunctionActivityType.TYPE, NetSuiteFunction.class, displayName);
    }

    @Override
    protected EntityLink createOperationLink(Operation operation) {
        // The content is cast to IntegrationEntity for the link constructor; a null content passes
        // the cast unchanged.
        return new OperationFunctionLink((IntegrationEntity) getContent(), operation);
    }

    @Override
    public String getTypeName() {
        // These names come from the entity type, not from the "NetSuite Function" labels of the
        // activity type.
        return EntityType.NetSuiteFunction.getDisplayName();
    }

    @Override
    public String getTypeNamePlural() {
        return EntityType.NetSuiteFunction.getPlural();
    }
}
