/*
 * Runs the operation that implements a single selected Salesforce wizard item and opens that
 * item's editor for the run. getOperationToRun stores the chosen wizard in a field that
 * getPageForObjectToRun reads, so the page lookup depends on the last operation lookup.
 */
package com.alrania.integration.client.ui.sfdc.action;

import java.util.List;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.ui.operation.runner.AbstractRunOperationAction;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;

public final class RunSfdcWizardAction<T extends IntegrationEntity> extends AbstractRunOperationAction {
    private final Class<T> wizardClass;
    private SalesforceWizardEntity wizard;

    public RunSfdcWizardAction(String actionId, String name, ApplicationWindow applicationWindow,
      Class<T> wizardClass, OperationRunnerFactory runnerFactory) {
        super(actionId, name, applicationWindow, runnerFactory);
        this.wizardClass = wizardClass;
    }

    public boolean accepts(Object object) {
        // A null wizard class accepts nothing.
        return wizardClass != null && wizardClass.isInstance(object);
    }

    protected Operation getOperationToRun() {
        List<T> objects = getActiveObjects(wizardClass);
        // Zero or several active wizards, or one without an implementing operation, yield null and
        // clear the stored wizard.
        if (objects.size() == 1) {
            SalesforceWizardEntity wizard = (SalesforceWizardEntity) objects.get(0);
            Operation operation = new WizardItemBrowser(wizard).getImplementingOperation();
            if (operation != null) {
                this.wizard = wizard;
                return operation;
            }
        }
        wizard = null;
        return null;
    }

    protected Editor getPageForObjectToRun() {
        // Uses the wizard left by the most recent getOperationToRun call; it is null when that
        // call found nothing to run.
        return getEditorFor((IntegrationEntity) wizard);
    }
}
