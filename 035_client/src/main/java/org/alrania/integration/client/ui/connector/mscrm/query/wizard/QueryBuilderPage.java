/*
 * Wraps the query builder screen as the wizard's final page in builder mode, titled with the
 * model's title. The controller uses the page's wait service. Undo and redo are installed when the
 * page is laid out, and that controller is disposed with the page.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.wizard;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.ui.connector.mscrm.query.builder.QueryBuilderController;
import org.alrania.integration.client.ui.connector.mscrm.query.builder.QueryBuilderRootModel;
import org.alrania.integration.client.ui.connector.mscrm.query.builder.QueryBuilderUi;
import org.alrania.integration.client.ui.connector.mscrm.query.builder.UndoRedo;
import org.alrania.ui.undo.UndoRedoController;

final class QueryBuilderPage extends AbstractWizardPage {

    private final QueryBuilderUi ui;
    private UndoRedoController undoRedo;

    public QueryBuilderPage(
            Wizard<?> parent, QueryBuilderRootModel model, QueryBuilderController controller) {
        super(parent, "Build the Query: " + model.getTitle());
        controller.setWaitService(getWaitService());
        ui = new QueryBuilderUi(model, controller);

        // The page allows continuing, and therefore finishing, from the moment it is created.
        setCanContinue(true);
    }

    @Override
    protected JPanel layoutPage() {
        WizardPageLayout wpl = WizardStyleSheet.emptyPageLayout(getTitle());
        wpl.add(ui, true, true);

        JPanel centerPanel = wpl.asCenterBorderLayout();
        // The shortcuts are bound to the center panel, so they work while focus is anywhere on the
        // page.
        undoRedo = UndoRedo.install(ui, centerPanel);
        return centerPanel;
    }

    @Override
    protected void dispose() {
        undoRedo.dispose();
    }
}
