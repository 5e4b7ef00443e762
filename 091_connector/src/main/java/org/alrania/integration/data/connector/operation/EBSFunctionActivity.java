/*
 * Pipeline activity that holds one EBSFunction. It can be built empty by name, restored by guid,
 * or created through newInstance, which picks the function-wrapping constructor only when a
 * function is given. Its operation link and type names come from the generic function link and the
 * EBSFunction entity type.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.connector.EBSFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.operation.OperationFunctionLink;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.util.id.KongaGuid;

public final class EBSFunctionActivity extends EntityActivity<EBSFunction>
{
    public EBSFunctionActivity(String name)
    {
        super(EBSFunctionActivityType.TYPE, EBSFunction.class, name);
    }

    public EBSFunctionActivity(KongaGuid guid, String name)
    {
        super(EBSFunctionActivityType.TYPE, EBSFunction.class, guid, name);
    }

    /**
     * Private, so wrapping a function goes through newInstance and its null check.
     */
    private EBSFunctionActivity(EBSFunction function, String name)
    {
        super(EBSFunctionActivityType.TYPE, EBSFunction.class, function, name);
    }

    public static EBSFunctionActivity newInstance(EBSFunction function, String name)
    {
        // Example: newInstance(null, "Prog") yields an empty activity named "Prog" instead of
        // passing null content to the base class.
        return function != null ? new EBSFunctionActivity(function, name)
                                : new EBSFunctionActivity(name);
    }

    @Override
    protected EntityLink createOperationLink(Operation operation)
    {
        // Links the entity the activity holds at call time to the operation.
        return new OperationFunctionLink((IntegrationEntity) getContent(), operation);
    }

    @Override
    public String getTypeName()
    {
        return EntityType.EBSFunction.getDisplayName();
    }

    @Override
    public String getTypeNamePlural()
    {
        return EntityType.EBSFunction.getPlural();
    }

}
