/*
 * Builds the details panel for one deploy result and picks a layout by the result's outcome.
 * create runs a visitor over the result, which picks a success, warnings or failure viewer. Each
 * viewer shares a basic details block and a fully expanded tree of deployed items, both built in
 * the base constructor. The success viewer stacks the two, and the failure viewer adds the error
 * message below the tree. The warnings viewer places a warnings presenter beside the tree and
 * points it at whichever tree item is selected.
 */
package org.alrania.integration.client.ui.deploy.history;

import javax.swing.JTextArea;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.deploy.DeployedEntityDescriptor;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.deploy.serverapi.DeployResultVisitor;
import org.alrania.integration.client.ui.deploy.DeployWarningsPresenter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.text.KongaTextArea;
import org.alrania.ui.widget.tree.KongaTree;

public abstract class DeployResultDetailsViewer
        implements UiProvider
{
    protected final DeployResultBasicDetailsDisplayer basicDetails;
    protected final DeployedEntityDescriptorTree dataTree;


    protected DeployResultDetailsViewer(DeployResult result)
    {
        basicDetails = new DeployResultBasicDetailsDisplayer(result);
        // The tree allows a single selected item, is expanded in full, and shows 16 rows.
        dataTree = new DeployedEntityDescriptorTree(result.getDeployedDataRoot(), "Deployed items:");
        dataTree.setSelectionMode(KongaTree.SelectionMode.SINGLE_TREE_SELECTION);
        dataTree.expandAll();
        dataTree.setVisibleRowCount(16);
    }


    /**
     * The project is used only in the warnings case, where its item lookup is handed to the
     * warnings presenter.
     */
    public static DeployResultDetailsViewer create(DeployResult result, IntegrationProject project)
    {
        return new Factory(project).visit(result);
    }


    /**
     * Maps each outcome callback of the visitor to one viewer subclass.
     */
    private static class Factory
            extends DeployResultVisitor<DeployResultDetailsViewer>
    {
        private final IntegrationProject project;

        public Factory(IntegrationProject project)
        { this.project = project; }

        @Override
        protected DeployResultDetailsViewer onFailure(DeployResult result)
        { return new FailureViewer(result); }

        @Override
        protected DeployResultDetailsViewer onWarnings(DeployResult result)
        { return new WarningsViewer(result, project); }

        @Override
        protected DeployResultDetailsViewer onSuccess(DeployResult result)
        { return new SuccessViewer(result); }
    }


    private static final class SuccessViewer
            extends DeployResultDetailsViewer
    {
        public SuccessViewer(DeployResult result)
        {
            super(result);
        }

        @Override
        public void decorate(UiCanvas canvas)
        {
            BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 10);
            layout.north(basicDetails).center(dataTree);
            layout.decorate(canvas);
        }

        @Override
        public void requestFocus()
        {
            dataTree.requestFocus();
        }
    }


    private static final class WarningsViewer
            extends DeployResultDetailsViewer
            implements SelectionListener
    {
        private final DeployWarningsPresenter warningsUi;

        public WarningsViewer(DeployResult result, IntegrationProject project)
        {
            super(result);
            warningsUi = new DeployWarningsPresenter(result, project.getItemLookup());
            // Registers itself so that picking a tree item updates the presenter.
            dataTree.addSelectionListener(this);
        }

        @Override
        public void decorate(UiCanvas canvas)
        {
            // Warnings on the left and the tree on the right both fill their cells, with weights
            // 0.6 and 0.4 and a right inset of 10 after the warnings.
            TwoColumnPanel columns = new TwoColumnPanel()
                    .withLeftFill(GridBagLayoutPanel.Fill.BOTH).withRightFill(GridBagLayoutPanel.Fill.BOTH)
                    .withLeftWeights(0.6, 1.0).withRightWeights(0.4, 1.0)
                    .withLeftInsets(0, 0, 0, 10)
                    .addRow(warningsUi, dataTree);

            new BorderLayoutBuilder(0, 10)
                    .north(basicDetails)
                    .center(columns)
                    .decorate(canvas);
        }

        @Override
        public void requestFocus()
        {
            // Focus goes to the warnings here, whereas the success and failure viewers focus the
            // tree.
            warningsUi.requestFocus();
        }

        @Override
        public void selectionChanged(SelectionChangedEvent e)
        {
            OrderedSelection selection = (OrderedSelection) e.getSelection();
            // An empty selection leaves the presenter's current entity unchanged rather than
            // clearing it.
            if (selection.isEmpty())
                return;

            DeployedEntityDescriptor item = (DeployedEntityDescriptor) selection.head();
            // Only the first selected item is used, and a null head clears the presenter's entity.
            warningsUi.setSelectedEntity(item != null ? item.getId() : null);
        }
    }


    private static final class FailureViewer
            extends DeployResultDetailsViewer
    {
        private final JTextArea messageArea;

        public FailureViewer(DeployResult result)
        {
            super(result);
            messageArea = createMessageArea(result);
        }

        private JTextArea createMessageArea(DeployResult result)
        {
            // Shows the failure cause's message in a 10-row, 50-column area styled as error text.
            KongaTextArea textArea = KongaTextArea.viewer(result.getCause().getMessage(),
                    Size.rows(10), Size.columns(50));
            TextStyles.DefaultErrorText.makeOver(textArea);
            return textArea;
        }


        @Override
        public void decorate(UiCanvas canvas)
        {
            BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 10);
            // The details sit on top, the tree in the centre, and the labelled error message at
            // the bottom.
            layout.north(basicDetails).center(dataTree).south(layoutMessageArea());
            layout.decorate(canvas);
        }

        private UiProvider layoutMessageArea()
        {
            return new BorderLayoutBuilder(0, 3)
                    .north("Reported error:")
                    .center(messageArea);
        }

        @Override
        public void requestFocus()
        {
            dataTree.requestFocus();
        }
    }
}
