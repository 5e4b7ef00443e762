/*
 * Wizard page that hosts the query selection view and routes its actions to the controller. The
 * download button posts getQueryList to the Swing event queue. Forward navigation first asks the
 * current editor, then validates its XML through the controller and shows any error in a
 * non-blocking alert. Going back or disposing the page cancels pending downloads.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.wizard;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.ValidStateBinding;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.ui.layout.BorderLayoutBuilder;

final class QuerySelectionPage extends AbstractWizardPage {

    private final QuerySelectionUi view;
    private final QuerySelectionController controller;

    public QuerySelectionPage(Wizard wizard, QuerySelectionModel model,
            QuerySelectionController controller) {

        super(wizard, "Select a Query");

        this.controller = controller;
        view = new QuerySelectionUi(model);
        view.setDownloadAction(new DownloadSavedQueriesAction(controller));

        // Download progress messages from the controller appear through this page's wait service.
        controller.setWaitService(getWaitService());

        // syncUi applies the current xml value at once, so the page starts invalid while the XML
        // is empty.
        ValidStateBinding.notEmpty(this, model, QuerySelectionModel.XML).syncUi();
    }

    public String getDefinedQueryXml() {
        return view.getDefinedQueryXml();
    }

    public boolean canWizardForward() {
        return view.canWizardForward();
    }

    protected void dispose() {
        controller.cancelRunningJobs();
    }

    /**
     * Returns false to stay on the page when the editor refuses or validation throws; the
     * exception's message becomes the alert text.
     */
    public boolean prepareForForwardNavigation() {
        try {

            if (!view.canWizardForward()) {
                return false;
            }
            String xml = view.getDefinedQueryXml();
            controller.validateQueryXml(xml);
            return true;

        } catch (Exception exception) {

            NonBlockingAlert.error(getMainPanel(), exception.getMessage(), "Invaild Query");
            return false;
        }
    }

    public boolean prepareForBackwardNavigation() {
        // Leaving backwards abandons any download still in flight.
        controller.cancelRunningJobs();
        return true;
    }

    protected JPanel layoutPage() {
        WizardPageLayout layout =
            WizardStyleSheet.emptyPageLayout(
                    getTitle(),
                    "Download a saved query, or paste a query XML into the text area below.");
        layout.add(BorderLayoutBuilder.fillWith(view), true, true);
        return layout.asCenterBorderLayout();
    }

    public void requestFocus() {
        view.requestFocus();
    }

    private static class DownloadSavedQueriesAction extends AbstractAction {

        private final QuerySelectionController controller;

        public DownloadSavedQueriesAction(QuerySelectionController controller) {
            super("&Download Saved Queries");
            this.controller = controller;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The download is started by a later event dispatch, not inside this action callback.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    controller.getQueryList();
                }
            });
        }
    }
}
