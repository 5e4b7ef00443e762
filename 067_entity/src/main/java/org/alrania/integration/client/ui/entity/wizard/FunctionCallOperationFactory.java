/*
 * Starts the creation of a new Operation through UiEntityFactory for a given function call. A
 * FunctionOperationDecorator callback carries the operation type and the call, so the new
 * operation is named after the call and given a pipeline wired to it before insertion. Both
 * constructor arguments must be non-null.
 */
package org.alrania.integration.client.ui.entity.wizard;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;
import org.alrania.integration.data.function.Function;

public final class FunctionCallOperationFactory<T extends IntegrationEntity & Function> {
    
    private final UiEntityFactory entityFactory;
    private final FunctionCallOperationType<? super T, ?> opType;

    public FunctionCallOperationFactory(UiEntityFactory entityFactory, FunctionCallOperationType<? super T, ?> opType) {
        this.entityFactory = Preconditions.checkNotNull(entityFactory, "entityFactory");
        this.opType = Preconditions.checkNotNull(opType, "opType");
    }
    
    public void createOperation(T functionCall) {
        FunctionOperationDecorator<? super T> decorator = new FunctionOperationDecorator<T>(opType, functionCall);
        entityFactory.createEntity(EntityType.Operation, decorator);
    }
}
