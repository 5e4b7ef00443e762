/*
 * Saves the transformation page and then tests an operation that uses the page's transformation,
 * through a tester made by the supplied factory. When the transformation's input structure is a
 * web service response, the constructor replaces the action's name, icons and description with
 * web-service wording. execute defers the work to the AWT event queue. The tester is created only
 * inside the callback passed to page.saveAndRun.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.OperationTesterFactory;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.resources.TransformationResources;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;

public final class TestOperationAction extends AbstractApplicationAction {

    public static final String ID = "action.ic.tx.TestOperation";

    private final TransformationPage page;
    private final OperationTesterFactory testerFactory;

    public TestOperationAction(TransformationPage page, OperationTesterFactory testerFactory) {
        super(ID, TransformationActionDictionary.DICTIONARY);
        this.page = page;
        this.testerFactory = testerFactory;
        // Checked once at construction, so a later change of input structure does not redecorate
        // the action. A null input structure keeps the default texts from the dictionary.
        if (isWebServiceResponse()) {
            decorateForWebService();
        }
    }

    private boolean isWebServiceResponse() {
        DataStructure structure = page.getObject().getInputStructure();
        return structure != null && structure.getStructureType() == DataStructureType.WebServiceResponse;
    }

    private void decorateForWebService() {
        putValue(NAME, TransformationResources.getString("TestWebService.Name"));
        putValue(SMALL_ICON, ClientIcons.TEST_WEBSERVICE_16);
        putValue("KongaMediumIconKey", ClientIcons.TEST_WEBSERVICE_24);
        putValue(SHORT_DESCRIPTION, "Test this web service call");
    }

    public void execute(ActionEvent event) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                saveAndStartTest();
            }
        });
    }

    private void saveAndStartTest() {
        page.saveAndRun(new Runnable() {
            public void run() {
                // Asks the factory for a tester for the page on every run and gives it the page's
                // current object.
                testerFactory.newTester(page).testOperation(page.getObject());
            }
        });
    }
}
