/*
 * Shows tree mapper wizards in a modal dialog by forwarding page display, navigation, title,
 * context menu and wait service calls to an internal WizardDialogDisplayer, while the superclass
 * is built from the entity factory and project persistor. The wizard must be handed to both this
 * class and the displayer through setWizard so that they work on the same wizard.
 */
package org.alrania.integration.client.ui.interchange.entity.document.wizard;

import java.awt.Component;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardDialogDisplayer;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.ui.wait.WaitService;

/**
 * Container for tree mapper wizards that display as modal dialogs. Adapts
 * {@link WizardDialogDisplayer} and adds {@link AbstractTreeMapperWizardContainer
 * features needed to create documents from the tree mapper}.
 */
public final class TreeMapperWizardDialogContainer
    extends AbstractTreeMapperWizardContainer {

    /** Wizard displayer capable of handling events as a dialog. */
    private final WizardDialogDisplayer adaptee = new WizardDialogDisplayer();

    public TreeMapperWizardDialogContainer(
        final UiEntityFactory entityFactory,
        final ProjectPersistor projectPersistor
    ) {
        super(entityFactory, projectPersistor);

        // Modality is set in the constructor, so it is already in effect before any wizard is
        // attached or any page is shown.
        adaptee.setModal(true);
    }

    public WizardPage getCurrentPage() {
        return adaptee.getCurrentPage();
    }

    public void handleContextMenuRequest(final Component source, final int x, final int y) {
        adaptee.handleContextMenuRequest(source, x, y);
    }

    public void updateTitle() {
        adaptee.updateTitle();
    }

    public void showPage(final WizardPage page) {
        adaptee.showPage(page);
    }

    public void updateNavigationControls() {
        adaptee.updateNavigationControls();
    }

    @Override
    public void setWizard(final Wizard wizard) {
        // Both calls are needed: dropping either one would leave the superclass or the displayer
        // without a wizard.
        super.setWizard(wizard);
        adaptee.setWizard(wizard);
    }

    public WaitService getWaitService() {
        return adaptee.getWaitService();
    }

    /**
     * Sections are not supported here: both setters ignore their input and getSection always
     * returns null.
     */
    public void setSection(final String section) {}

    public void setSections(final String[] sections) {}

    public String getSection() {
        return null;
    }
}
