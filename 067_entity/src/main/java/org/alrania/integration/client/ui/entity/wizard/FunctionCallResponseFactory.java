/*
 * Response-side transformation factory, enabled for every function. It creates a Transformation
 * whose input structure is the function's output structure, named "<function name> - Response"
 * through FunctionTransformationDecorator.
 */
package org.alrania.integration.client.ui.entity.wizard;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.function.Function;

public final class FunctionCallResponseFactory implements FunctionCallTransformationFactory {
    
    private final UiEntityFactory entityFactory;

    public FunctionCallResponseFactory(UiEntityFactory entityFactory) {
        this.entityFactory = Preconditions.checkNotNull(entityFactory, "entityFactory");
    }

    @Override
    public boolean isEnabledFor(Function function) {
        return true;
    }

    @Override
    public void createTransformation(Function function) {
        UiEntityFactoryCallback decorator = FunctionTransformationDecorator.forResponse(function);
        entityFactory.createEntity(EntityType.Transformation, decorator);
    }
}
