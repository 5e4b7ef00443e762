/*
 * Immutable holder of the functions an operation uses, plus the id of its first transformation.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.data.IntegrationId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.function.Function;

public final class OperationFunctions
{
    /**
     * Shared empty value with no functions and a null first transformation id.
     */
    public static final OperationFunctions NONE = new OperationFunctions(new ArrayList<Function>(), null);

    private final ImmutableList<Function> functions;
    private final TransformationId firstTfId;

    public OperationFunctions(List<Function> functions, TransformationId firstTfId)
    {
        // A copy is taken, so later changes to the caller's list are not seen. Guava's copyOf
        // rejects null elements with NullPointerException.
        this.functions = ImmutableList.copyOf(functions);
        this.firstTfId = firstTfId;
    }

    public TransformationId getFirstTransformationId()
    {
        return firstTfId;
    }

    public List<IntegrationId> getFunctionIds()
    {
        // Returns a new mutable list on each call, with one id per function in the stored order.
        List<IntegrationId> ids = Lists.newArrayList();
        for (Function function : functions)
        {
            ids.add(function.getFunctionID());
        }
        return ids;
    }
}
