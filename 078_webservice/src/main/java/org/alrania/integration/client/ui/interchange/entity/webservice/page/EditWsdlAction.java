/*
 * Swing action that starts WSDL editing for one web service call. On each trigger it defers to the
 * event queue, refuses calls created by the partner wizard with an info alert, and otherwise
 * builds a WsdlEditor with the window as its wait service and starts it. A new editor is made per
 * trigger, so each run has its own workflow state.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.page;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.deploy.DeployFacade;
import org.alrania.integration.client.ui.interchange.entity.webservice.edit.wsdl.WsdlEditor;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.persist.EntityPersistor;

public final class EditWsdlAction extends AbstractAction {

    private final ApplicationWindow appWin;
    private final WebServiceCall wsCall;
    private final EntityPersistor persistor;
    private final DeployFacade deployFacade;

    public EditWsdlAction(
        ApplicationWindow appWin,
        WebServiceCall wsCall,
        EntityPersistor persistor,
        DeployFacade deployFacade) {

        super(Strings.get("Page.EditWsdl.Name"));

        this.appWin = appWin;
        this.wsCall = wsCall;
        this.persistor = persistor;
        this.deployFacade = deployFacade;

        putValue(SHORT_DESCRIPTION, Strings.get("Page.EditWsdl.ToolTip"));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Work is deferred to the event queue so that the alert and editor creation run after the
        // current event has been handled.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                executeImpl();
            }
        });
    }

    private void executeImpl() {
        // Calls that belong to the partner wizard get an alert and no editor is created.
        if (wsCall.isPartOfSalesforcePartnerWizard()) {
            Alert.info(appWin.getFrame(), 
                "This Web Service Method is part of a Salesforce wizard.\nIts WSDL cannot be edited.",
                "Not Editable");
            return;
        }

        WsdlEditor editor = new WsdlEditor(wsCall, persistor, deployFacade);
        // The window serves as the wait service, so its wait indicator covers the upload and
        // deploy steps.
        editor.setWaitService(appWin);

        editor.start();
    }

}
