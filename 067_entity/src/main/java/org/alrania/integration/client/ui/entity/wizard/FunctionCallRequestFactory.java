/*
 * Request-side transformation factory: it is enabled only for functions that have a request
 * transformation. It creates a Transformation through UiEntityFactory with a decorator that copies
 * the function's input structure to the transformation's output and names it "<function name> -
 * Request".
 */
package org.alrania.integration.client.ui.entity.wizard;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.function.Function;

public final class FunctionCallRequestFactory implements FunctionCallTransformationFactory {
    
    private final UiEntityFactory entityFactory;

    public FunctionCallRequestFactory(UiEntityFactory entityFactory) {
        this.entityFactory = Preconditions.checkNotNull(entityFactory, "entityFactory");
    }

    @Override
    public boolean isEnabledFor(Function function) {
        return function.hasRequestTransformation();
    }

    @Override
    public void createTransformation(Function function) {
        // Calling this for a function without a request transformation fails with
        // IllegalArgumentException before anything is created.
        Preconditions.checkArgument(isEnabledFor(function), "function does not use a request Transformation");
        
        UiEntityFactoryCallback decorator = FunctionTransformationDecorator.forRequest(function);
        entityFactory.createEntity(EntityType.Transformation, decorator);
    }
}
