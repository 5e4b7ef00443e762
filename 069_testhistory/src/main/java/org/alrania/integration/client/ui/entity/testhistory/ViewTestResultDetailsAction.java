/*
 * Opens a details dialog for the single selected test result and is bound to Enter. The dialog
 * needs the entity lookup set through setEntityLookup, so the action starts disabled until one is
 * supplied.
 */
package org.alrania.integration.client.ui.entity.testhistory;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.test.EntityTestResult;
import org.alrania.ui.util.KeyUtils;

public final class ViewTestResultDetailsAction extends SingleTestResultAction {

    private IntegrationEntityLookup entityLookup;

    public ViewTestResultDetailsAction() {
        ActionDecorators.VIEW_DETAILS.decorate(this);
        putValue(SHORT_DESCRIPTION, "View the details for the currently selected test result");
        putValue(ACCELERATOR_KEY, KeyUtils.ENTER);

        setEnabled(false);
    }

    @Override
    protected void actOn(EntityTestResult selectedTestResult) {
        displayTestResultDetails(selectedTestResult);
    }

    public void setEntityLookup(IntegrationEntityLookup entityLookup) {
        this.entityLookup = entityLookup;
        // The base class also sets the enabled state on selection changes; whichever setEnabled
        // call runs last wins.
        setEnabled(entityLookup != null);
    }

    private void displayTestResultDetails(EntityTestResult selectedTestResult) {
        new EntityTestResultDetailsDialog(selectedTestResult, entityLookup).display();
    }
}
