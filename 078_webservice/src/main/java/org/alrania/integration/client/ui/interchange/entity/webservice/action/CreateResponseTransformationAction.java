/*
 * Context action that starts creating a transformation for a web service call's response. The
 * entity factory creates a Transformation entity, and a response-specific decorator tied to the
 * call is passed in as the factory callback.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.client.ui.entity.wizard.FunctionTransformationDecorator;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.WebServiceCall;

public final class CreateResponseTransformationAction extends WebServiceCallAction {

    /**
     * Also keys this action's name and tooltip in the package's Strings bundle.
     */
    public static final String ID = "action.ic.CreateWsResponse";

    private final UiEntityFactory entityFactory;

    public CreateResponseTransformationAction(ApplicationWindow appWin, UiEntityFactory entityFactory) {
        super(appWin, ID);
        this.entityFactory = entityFactory;
    }

    @Override
    protected void performActionOn(WebServiceCall wsCall) {
        // The only difference from the request action is forResponse instead of forRequest.
        UiEntityFactoryCallback callback = FunctionTransformationDecorator.forResponse(wsCall);
        entityFactory.createEntity(EntityType.Transformation, callback);
    }
}
