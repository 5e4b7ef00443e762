/*
 * Wraps a LinkEntityBuilderUi as a wizard page titled with the link's title. Undo and redo are
 * installed when the page is laid out and released in dispose, so layoutPage must run before
 * dispose.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.ui.undo.UndoRedoController;

final class LinkEntityBuilderPage extends AbstractWizardPage {

    private final LinkEntityBuilderUi ui;
    private UndoRedoController undoRedo;

    public LinkEntityBuilderPage(Wizard wizard, LinkEntityModel model, QueryBuilderController controller) {
        super(wizard, "Build Link Entity: " + model.getTitle());
        ui = new LinkEntityBuilderUi(model, controller);
        // Continuing is allowed from the start.
        setCanContinue(true);
    }

    protected JPanel layoutPage() {
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(getTitle());
        layout.add(ui, true, true);
        JPanel component = layout.asCenterBorderLayout();
        undoRedo = UndoRedo.install(ui, component);
        return component;
    }

    public void requestFocus() {
        ui.requestFocus();
    }

    protected void dispose() {
        undoRedo.dispose();
    }
}
