/*
 * Action that creates a request or response transformation for the active function by delegating
 * to a FunctionCallTransformationFactory. The two static methods pick the action id, label and
 * factory kind. Whether the action is enabled and what it creates are both decided by that
 * factory, and creation itself is deferred to the event queue.
 */
package org.alrania.integration.client.ui.entity.wizard;

import java.awt.EventQueue;

import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.data.function.Function;

public final class CreateFunctionCallTransformationAction //
        extends AbstractSingleActiveObjectAction<Function> {

    private static final String REQUEST_ID = "action.CreateFunctionRequest";

    private static final String RESPONSE_ID = "action.CreateFunctionResponse";

    /**
     * Both factory methods build the same class; only the id, label and factory differ, so request
     * and response actions stay distinct by id.
     */
    public static CreateFunctionCallTransformationAction forRequest( //
            final ActiveObjectService aoServ, //
            final UiEntityFactory entityFactory) {

        return new CreateFunctionCallTransformationAction( //
                REQUEST_ID, //
                aoServ, //
                "Create Request Transformation...", //
                new FunctionCallRequestFactory(entityFactory));
    }

    public static CreateFunctionCallTransformationAction forResponse( //
            final ActiveObjectService aoServ, //
            final UiEntityFactory entityFactory) {

        return new CreateFunctionCallTransformationAction( //
                RESPONSE_ID, //
                aoServ, //
                "Create Response Transformation...", //
                new FunctionCallResponseFactory(entityFactory));
    }

    private final FunctionCallTransformationFactory txFactory;

    public CreateFunctionCallTransformationAction( //
            final String id, //
            final ActiveObjectService aoServ, //
            final String title, //
            final FunctionCallTransformationFactory txFactory) {

        super(
                id, //
                aoServ, //
                title, //
                null, //
                Function.class);

        this.txFactory = txFactory;
    }

    @Override
    protected boolean isEnabledFor(final Function function) {
        return txFactory.isEnabledFor(function);
    }

    @Override
    protected final void runOnObject(final Function function) {
        // Deferred with invokeLater so the factory runs on the event thread after the current
        // event is handled.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                txFactory.createTransformation(function);
            }
        });
    }
}
