/*
 * Builds the operation-selection panel of the web service wizard: an operation combo box, an info
 * viewer and a documentation button, optionally above a structures tree. The owning page pushes
 * service info in through setWebServiceInfo. Combo selection changes go to the page through a
 * listener. The page sends operation details and tree structures back through the display methods,
 * which run their work on the event thread. The documentation action reads the combo's current
 * selection and the last service info stored here, so setWebServiceInfo must run before the button
 * can show anything.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wizard;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.client.mapping.webservice.WebServiceCallStructures;
import org.alrania.integration.client.ui.interchange.entity.webservice.WebServiceCallStructuresPanel;
import org.alrania.integration.client.ui.interchange.entity.webservice.prefs.ShowWebServiceStructuresPreference;
import org.alrania.integration.client.ui.interchange.entity.webservice.util.WebServiceOperationComboBox;
import org.alrania.integration.client.ui.interchange.entity.webservice.util.WebServiceOperationDocumentationDisplayer;
import org.alrania.integration.client.ui.interchange.entity.webservice.util.WebServiceOperationInfoViewer;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

/* package */ final class WebServiceWizardOperationPageUi implements UiProvider {

    private final WebServiceWizardOperationPage page;
    /**
     * Last service info applied here; compared by identity in setWebServiceInfo and handed to the
     * documentation displayer.
     */
    private WebServiceInfo wsInfo;
    private final WebServiceOperationComboBox operationCombo;
    private final WebServiceOperationInfoViewer infoViewer;
    private final JPanel operationPanel;
    private final Action showDocumentationAction;
    private final WebServiceCallStructuresPanel treePanel;

    public WebServiceWizardOperationPageUi(WebServiceWizardOperationPage page) {
        this.page = page;
        showDocumentationAction = new DocumentationAction();

        infoViewer = new WebServiceOperationInfoViewer();
        operationCombo = new WebServiceOperationComboBox();
        operationCombo.addActionListener(new OperationSelectionHandler(page));
        // The structures tree exists only if the preference is on at construction time; otherwise
        // it stays null, and both decorate and displayTreeStructures skip it.
        treePanel = ShowWebServiceStructuresPreference.showStructures() ?
            new WebServiceCallStructuresPanel() :
            null;
        operationPanel = layoutOperationPanel();
        // Makes the assembled panel and its children non-opaque, so the page background shows
        // through.
        UiUtils.setOpaqueRecursivelySkipDefaults(operationPanel, false);
    }

    private JPanel layoutOperationPanel() {
        TwoColumnPanel panel = new TwoColumnPanel().withInsets(5, 5, 5, 5);
        panel.addRow(operationCombo);
        infoViewer.layoutIn(panel);
        // The blank label fills the second column, so the button sits alone in its row.
        panel.addRow(new KongaButton(showDocumentationAction), new JLabel(" "));
        return InvisiblePanel.of(panel);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
        builder.north(operationPanel);
        if (treePanel != null) {
            builder.center(treePanel);
        }
        builder.deeplyNonOpaque().decorate(canvas);
    }

    @Override
    public void requestFocus() {
        operationCombo.requestFocus();
    }

    public void setWebServiceInfo(WebServiceInfo wsInfo) {
        // Identity check: passing the same object again neither reloads the combo nor repeats the
        // no-operations alert.
        if (wsInfo == this.wsInfo) {
            return;
        }
        this.wsInfo = wsInfo;
        operationCombo.setOperations(wsInfo);
        // The alert is extra: the combo has already been loaded and the new info kept, even when
        // hasOperations(true) reports none.
        if (!wsInfo.hasOperations(true)) {
            displayNoOperationsMessage();
        }
    }

    private void displayNoOperationsMessage() {
        Alert.error(
            Strings.get("Wizard.OperationPage.NoOperations"),
            Strings.get("Wizard.OperationPage.NoOperations.Title"));
    }

    public WebServiceOperationInfo getSelectedOperation() {
        return operationCombo.getSelectedOperation();
    }

    public void installUndoRedo(UndoRedoInstaller installer) {
        operationCombo.installUndoRedo(installer);
    }

    public void displayTreeStructures(final WebServiceCallStructures structures) {
        if (treePanel == null) {
            return;
        }
        // Callable from any thread. The null check runs inside the queued task, so a null
        // structures argument leaves the current tree unchanged.
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                if (structures == null) {
                    return;
                }
                treePanel.displayStructures(structures);
            }
        });
    }

    public void displayOperationInfo(final WebServiceOperationInfo opInfo) {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                infoViewer.displayOperationInfo(opInfo);
                // The documentation button is enabled only while non-null operation info has been
                // displayed; passing null disables it.
                showDocumentationAction.setEnabled(opInfo != null);
            }
        });
    }

    private final class DocumentationAction extends AbstractAction {

        private final WebServiceOperationDocumentationDisplayer displayer;

        public DocumentationAction() {
            super(Strings.get("Wizard.OperationPage.Documentation"), CommonIcons.VIEW_DETAILS_16);
            putValue(SHORT_DESCRIPTION, Strings.get("Wizard.OperationPage.Documentation.ToolTip"));
            displayer = new WebServiceOperationDocumentationDisplayer();
            // Starts disabled until displayOperationInfo receives non-null info.
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Defers the work to a later event-queue turn instead of running it inside the
            // button's action dispatch.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    executeImpl();
                }
            });
        }

        private void executeImpl() {
            WebServiceOperationInfo selectedOperation = getSelectedOperation();
            // Covers a combo that has lost its selection since the button was enabled: the button
            // is disabled again and nothing is displayed.
            if (selectedOperation == null) {
                setEnabled(false);
                return;
            }
            // The overlay container is fetched from the page on every click, not cached at
            // construction.
            displayer.setOverlayContainer(page.getOverlayContainer());
            displayer.displayDocumentation(wsInfo, selectedOperation);
        }
    }
}
