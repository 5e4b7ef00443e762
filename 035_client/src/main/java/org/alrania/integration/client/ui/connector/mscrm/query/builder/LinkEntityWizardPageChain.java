/*
 * Two-page chain for the link-entity wizard: a relationship selection page followed by a builder
 * page for the chosen relationship. The builder page and its model are created when first moving
 * forward, and rebuilt only when the selected relationship differs from the one the current model
 * was made for, so edits survive going back and forward again without changing the selection.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;

final class LinkEntityWizardPageChain implements WizardPageChain {

    private final LinkEntityWizard wizard;
    private final LinkRelationshipSelectionPage relationshipPage;
    /**
     * Null until the first forward move, so getLastPage returns null before then.
     */
    private LinkEntityBuilderPage linkEntityBuilderPage;
    private LinkEntityModel resultingModel;

    public LinkEntityWizardPageChain(LinkEntityWizard wizard) {
        this.wizard = wizard;
        relationshipPage = new LinkRelationshipSelectionPage(
                wizard,
                wizard.getLinkEntitiesModel(),
                wizard.getController());
    }

    public WizardPage getFirstPage() {
        return relationshipPage;
    }

    @Override
    public WizardPage getLastPage() {
        return linkEntityBuilderPage;
    }

    public boolean hasNextPage(WizardPage page) {
        return page == relationshipPage;
    }

    public WizardPage getNextPage(WizardPage page) {
        if (page == relationshipPage) {
            return moveIntoBuilderPage();
        }
        return null;
    }

    private WizardPage moveIntoBuilderPage() {
        if (isNewBuilderPageNeeded()) {
            // The new model takes its path and relationship from the selection page, so earlier
            // edits on a replaced builder page are dropped.
            resultingModel = relationshipPage.createLinkEntityModel();
            linkEntityBuilderPage = new LinkEntityBuilderPage(wizard, resultingModel, wizard.getController());
        }
        return linkEntityBuilderPage;
    }

    private boolean isNewBuilderPageNeeded() {
        if (linkEntityBuilderPage == null) { // first time
            return true;
        }
        // Compared by identity: a distinct Relationship object, even an equal one, also rebuilds
        // the page.
        return relationshipPage.getRelationship() != resultingModel.getRelationship();
    }

    public boolean hasPreviousPage(WizardPage page) {
        return page == linkEntityBuilderPage;
    }

    public WizardPage getPreviousPage(WizardPage page) {
        if (page == linkEntityBuilderPage) {
            return relationshipPage;
        }
        return null;
    }

    public boolean canFinish(WizardPage page) {
        // Finishing needs the builder page to be current and to report that it can continue.
        return page == linkEntityBuilderPage && page.canContinue();
    }

    public LinkEntityModel getResultingModel() {
        // Logs when called off the event dispatch thread; the model is set only after
        // moveIntoBuilderPage has run.
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "getResultingModel");
        assert resultingModel != null;
        return resultingModel;
    }
}
