/*
 * Tests an operation against the response transformation of the Salesforce wizard item shown on an
 * entity page. testOperation opens that transformation's editor and, when the editor is a
 * TransformationPage, hands the operation to a tester the factory builds for that page. Testing a
 * bare Transformation is not supported.
 */
package com.alrania.integration.client.ui.sfdc;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.OperationTester;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.OperationTesterFactory;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;

public final class WizardItemOperationTester implements OperationTester {
    private final IntegrationEntityPage page;
    private final OperationTesterFactory opTesterFactory;

    public WizardItemOperationTester(IntegrationEntityPage page, OperationTesterFactory opTesterFactory) {
        this.page = page;
        this.opTesterFactory = opTesterFactory;
    }

    public void testOperation(Operation operation) {
        // This local page shadows the field; openResponsePage still reads the field.
        TransformationPage page = openResponsePage();
        if (page != null) {
            runTest(operation, page);
        }
    }

    /**
     * Returns null, so no test runs, when the wizard has no response transformation or the opened
     * editor is not a TransformationPage. The page's object must be a SalesforceWizardEntity, or
     * the cast fails.
     */
    private TransformationPage openResponsePage() {
        SalesforceWizardEntity object = (SalesforceWizardEntity) page.getObject();
        Transformation transformation = new WizardItemBrowser(object).getResponseTransformation();
        if (transformation != null) {
            Editor editor = UiCompanion.of(transformation).openPage();
            if (editor instanceof TransformationPage) {
                return (TransformationPage) editor;
            }
        }
        return null;
    }

    private void runTest(Operation operation, TransformationPage responsePage) {
        // A fresh tester is made for each call, bound to the page just opened.
        opTesterFactory.newTester(responsePage).testOperation(operation);
    }

    public void testOperation(Transformation transformation) {
        throw new UnsupportedOperationException();
    }
}
