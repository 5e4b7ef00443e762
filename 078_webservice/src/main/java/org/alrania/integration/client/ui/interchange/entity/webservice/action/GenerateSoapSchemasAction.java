/*
 * Context action that opens a dialog for generating XML schemas of a web service call's request
 * and response. It wires a model built from the call's operation info, a controller that talks to
 * the server through the SOAP schema provider, and a dialog over both.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.mapping.serverapi.webservice.SoapSchemaProvider;
import org.alrania.integration.client.ui.interchange.entity.webservice.xsd.SoapSchemaController;
import org.alrania.integration.client.ui.interchange.entity.webservice.xsd.SoapSchemaDialog;
import org.alrania.integration.client.ui.interchange.entity.webservice.xsd.SoapSchemaModel;
import org.alrania.integration.data.entity.WebServiceCall;

public final class GenerateSoapSchemasAction extends WebServiceCallAction {

    /**
     * Keys this action's name and tooltip in the package's Strings bundle.
     */
    public static String ID = "action.ic.GenerateSoapSchema";

    private final SoapSchemaProvider serverApi;

    public GenerateSoapSchemasAction(ApplicationWindow appWin, SoapSchemaProvider serverApi) {
        super(appWin, ID);
        this.serverApi = serverApi;
    }

    @Override
    protected void performActionOn(WebServiceCall wsCall) {
        openUi(wsCall);
    }

    private void openUi(WebServiceCall wsCall) {
        // The model gets only the operation info; later changes to the call are not seen by this
        // dialog.
        SoapSchemaModel model = new SoapSchemaModel(wsCall.getOperationInfo());
        SoapSchemaController controller = new SoapSchemaController(serverApi, model);
        // Model and controller are created per opening, so each dialog has its own state.
        SoapSchemaDialog dialog = new SoapSchemaDialog(model, controller);
        // The dialog is parented to the frame of the window the action belongs to.
        dialog.open(getWindow().getFrame());
    }
}
