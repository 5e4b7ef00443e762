/*
 * Pipeline activity that holds one AutoDeskFunction and is tied to the singleton activity type. It
 * can be built as an empty slot by name, restored by guid, or built around an existing function.
 * Its operation link and type names delegate to the generic function link and the AutoDeskFunction
 * entity type.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.connector.AutoDeskFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.operation.OperationFunctionLink;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.util.id.KongaGuid;

public final class AutoDeskFunctionActivity extends EntityActivity<AutoDeskFunction>
{
    /**
     * The activity type's restoreEmptyActivity uses this to rebuild an activity with a known guid.
     */
    public AutoDeskFunctionActivity(KongaGuid guid, String name)
    {
        super(AutoDeskFunctionActivityType.TYPE, AutoDeskFunction.class, guid, name);
    }

    public AutoDeskFunctionActivity(AutoDeskFunction function, String name)
    {
        super(AutoDeskFunctionActivityType.TYPE, AutoDeskFunction.class, function, name);
    }

    public AutoDeskFunctionActivity(String name)
    {
        super(AutoDeskFunctionActivityType.TYPE, AutoDeskFunction.class, name);
    }

    @Override
    protected EntityLink createOperationLink(Operation operation)
    {
        // Links whatever entity the activity holds at call time to the operation.
        return new OperationFunctionLink((IntegrationEntity) getContent(), operation);
    }

    @Override
    public String getTypeName()
    {
        return EntityType.AutoDeskFunction.getDisplayName();
    }

    @Override
    public String getTypeNamePlural()
    {
        return EntityType.AutoDeskFunction.getPlural();
    }
}
