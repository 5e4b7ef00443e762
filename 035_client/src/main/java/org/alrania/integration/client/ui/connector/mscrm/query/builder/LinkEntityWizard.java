/*
 * Modal dialog wizard that produces a LinkEntityModel for a given LinkEntitiesModel, using a
 * two-page chain whose builder page holds the finished model.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardDialogDisplayer;
import org.alrania.application.ui.wizard.WizardPageException;

final class LinkEntityWizard extends Wizard<LinkEntityModel> {

    private final LinkEntitiesModel linkEntitiesModel;
    private final QueryBuilderController controller;
    private final LinkEntityWizardPageChain pages;

    public LinkEntityWizard(LinkEntitiesModel linkEntitiesModel, QueryBuilderController controller) {
        this.linkEntitiesModel = linkEntitiesModel;
        this.controller = controller;

        setDisplayer(createDisplayer());

        // The chain creates its first page at once and hands it this wizard, the links model and
        // the controller read through the getters below.
        pages = new LinkEntityWizardPageChain(this);
        setPageChain(pages);
    }

    private WizardDialogDisplayer createDisplayer() {
        WizardDialogDisplayer displayer = new WizardDialogDisplayer();
        displayer.setSaveText("Insert Link-Entity");
        displayer.setManageLocation(getClass());
        displayer.setModal(true);
        displayer.setWizard(this);
        return displayer;
    }

    public LinkEntitiesModel getLinkEntitiesModel() {
        return linkEntitiesModel;
    }

    public QueryBuilderController getController() {
        return controller;
    }

    @Override
    protected LinkEntityModel finishWizard() throws WizardPageException {
        // Returns the model made when the chain last moved to its builder page; the chain asserts
        // it exists.
        return pages.getResultingModel();
    }

    @Override
    protected boolean onWizardCancelled() {
        // Returning true lets every cancel go ahead.
        return true;
    }
}
