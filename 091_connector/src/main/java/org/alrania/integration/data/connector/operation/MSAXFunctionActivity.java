/*
 * Pipeline activity that holds one MSAXFunction. It can be built empty by name, restored by guid,
 * or created through newInstance, which wraps a function only when one is given. Linking and type
 * names delegate to the generic function link and the MSAXFunction entity type.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.connector.MSAXFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.operation.OperationFunctionLink;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.util.id.KongaGuid;

public final class MSAXFunctionActivity extends EntityActivity<MSAXFunction>
{
    public MSAXFunctionActivity(String name)
    {
        super(MSAXFunctionActivityType.TYPE, MSAXFunction.class, name);
    }

    public MSAXFunctionActivity(KongaGuid guid, String name)
    {
        super(MSAXFunctionActivityType.TYPE, MSAXFunction.class, guid, name);
    }

    /**
     * Private, so callers can wrap a function only through newInstance.
     */
    private MSAXFunctionActivity(MSAXFunction function, String name)
    {
        super(MSAXFunctionActivityType.TYPE, MSAXFunction.class, function, name);
    }

    public static MSAXFunctionActivity newInstance(MSAXFunction function, String name){
        // A null function falls back to the empty, name-only constructor; for example,
        // newInstance(null, "Call") gives an empty activity named "Call".
        return function != null ? new MSAXFunctionActivity(function, name)
                : new MSAXFunctionActivity(name);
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
        // Display names come from the MSAXFunction entity type, not from the activity type.
        return EntityType.MSAXFunction.getDisplayName();
    }

    @Override
    public String getTypeNamePlural()
    {
        return EntityType.MSAXFunction.getPlural();
    }
}
