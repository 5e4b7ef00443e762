/*
 * Menu action that, when run on a single active function of the given class, has a
 * FunctionCallOperationFactory create an operation of the given type for it. The factory is built
 * once in the constructor from the entity factory and operation type, and it is reused for each
 * run.
 */
package org.alrania.integration.client.ui.entity.wizard;

import java.awt.EventQueue;

import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;
import org.alrania.integration.data.function.Function;

public final class CreateFunctionCallOperationAction<T extends IntegrationEntity & Function> //
        extends AbstractSingleActiveObjectAction<T> {

    private final FunctionCallOperationFactory<T> opFactory;

    public CreateFunctionCallOperationAction( //
            final ActiveObjectService aoServ, //
            final UiEntityFactory entityFactory, //
            final FunctionCallOperationType<T, ?> opType, //
            final Class<T> functionClass) {

        super(
                "action.CreateFunctionOperation", //
                aoServ, //
                "Create Operation...", //
                null, //
                functionClass);

        opFactory = new FunctionCallOperationFactory<T>(
                entityFactory, //
                opType);
    }

    @Override
    protected void runOnObject(final T function) {

        // Creation is queued on the AWT event queue, so the factory runs on the event thread after
        // the current event finishes, whichever thread invoked the action.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                opFactory.createOperation(function);
            }
        });
    }
}
