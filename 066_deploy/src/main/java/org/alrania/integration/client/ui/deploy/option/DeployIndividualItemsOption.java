/*
 * Deploy option that lets the user tick individual items in a tree panel and deploys only those.
 * The constructor wraps the tree in a holder with a preview action. setActive shows or hides that
 * holder, and addAdditionalUi places it in the caller's component. Both execute and the preview
 * build a partial project from the tree selection. A rejected selection becomes an alert: a plain
 * error for an empty selection, or a dialog listing the invalid items. On success, execute marks
 * the partial project as needing deploy, stores tagged deploy data and starts the launcher.
 */
package org.alrania.integration.client.ui.deploy.option;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.deploy.DeployDataImpl;
import org.alrania.integration.client.ui.deploy.DeployLauncher;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.option.OptionSelector;

public class DeployIndividualItemsOption implements DeployOption {

    private final DeployLauncher deployLauncher;
    private final ManagedProject managedProject;
    private final DeployTreePanel deployTree;
    private final TreePanelHolder deployTreeHolder;

    private volatile DeployDataImpl deployData;


    public DeployIndividualItemsOption(
            DeployTreePanel deployTree,
            ManagedProject managedProject,
            DeployLauncher deployLauncher) {
        this.managedProject = managedProject;
        this.deployLauncher = deployLauncher;

        this.deployTree = deployTree;
        // The holder is created before the tree panel decorates it; its preview action calls back
        // into this option's createPartialProject.
        deployTreeHolder = new TreePanelHolder(new PreviewAction());
        this.deployTree.decorate(deployTreeHolder);
    }

    @Override
    public final String getId() {
        return "DeployOption.IndividualItems";
    }

    @Override
    public final DeployData getDeployData() {
        return deployData;
    }

    @Override
    public final boolean isAdvanced() {
        return true;
    }

    @Override
    public void setActive(boolean active) {
        // The holder's visibility follows every call, but the tree is refreshed only on
        // activation; deactivation leaves the tree as it is.
        deployTreeHolder.setVisible(active);
        if (active) {
            deployTree.activate();
        }
    }

    @Override
    public final void addAdditionalUi(JComponent component) {
        // The holder fills the center of the given component with an empty border of 25 on the
        // left only, indenting it.
        BorderLayoutBuilder.from(component).center(deployTreeHolder).withEmptyBorder(0, 25, 0, 0);
    }

    public final void decorate(OptionSelector selector) {
        selector.setText(Strings.get("Deploy.Individual.Name"));
    }

    @Override
    public final void execute(String tag) {
        IntegrationProject project = createPartialProject();

        // Null means the selection was rejected and an alert has already been shown, so nothing is
        // deployed and any earlier deploy data stays in the field.
        if (project != null) {
            // Marking the partial project flags every selected item as needing deploy before the
            // deploy data is built on it.
            project.markAsDeployDirty();
            deployData = new DeployDataImpl(managedProject, project, true);
            deployData.setTag(tag);
            deployLauncher.startDeploy(deployData);
        }
    }

    private IntegrationProject createPartialProject() {
        try {
            return deployTree.getProjectToDeploy();

        } catch (DeployTreeException ex) {
            // The exception carries one of two cases: an empty selection, shown with the
            // exception's own message, or a list of invalid items, shown in a list dialog.
            if (ex.isEmptySelection()) {
                Alert.error(ex.getMessage(), Strings.get("Deploy.Individual.EmptySelection"));

            } else {
                showInvalidItems(ex.getInvalidItems());
            }

            return null;
        }
    }

    @Override
    public final boolean requiresValidProject() {
        // The project as a whole need not be valid; the ticked items are checked through
        // getProjectToDeploy, which reports invalid ones by exception.
        return false;
    }

    private void showInvalidItems(List<IntegrationEntity> invalidItems) {
        // The list holds the invalid entities, drawn with the shared entity list renderer and
        // sized to 10 visible rows.
        JList list = ComponentFactories.listFactory().newList(invalidItems);
        list.setCellRenderer(RendererUtils.getIntegrationEntityListCellRenderer());
        list.setVisibleRowCount(10);

        OneColumnPanel contents = new OneColumnPanel();
        contents.withInsets(2, 5, 3, 5);

        String shortMessage = Strings.get("Deploy.Individual.InvalidItems.Short");

        contents.add(TextStyles.DefaultBold.makeLabel(shortMessage));
        contents.add(new JLabel(Strings.get("Deploy.Individual.InvalidItems.Long")));

        // The insets are changed before the scroll pane is added, so the list does not take the
        // label insets set above.
        contents.withInsets(0, 5, 5, 5);
        contents.add(new JScrollPane(list));

        // The short message is used both as the bold heading inside the dialog and as its title.
        Alert.message(null, contents, shortMessage, Alert.Type.ERROR);
    }

    private class PreviewAction extends AbstractAction {
        public PreviewAction() {
            super("&Preview...");
            putValue(SHORT_DESCRIPTION, "View the items that have been selected for deploy");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The preview is posted to the event queue to run after the current action handler
            // returns, rather than opening inside it.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    openPreview();
                }
            });
        }

        private void openPreview() {
            // The same selection checks as execute apply, so an empty or invalid selection shows
            // the same alerts and no preview opens.
            IntegrationProject project = createPartialProject();
            if (project != null) {
                DeployDataPreview preview = new DeployDataPreview(project);
                preview.show();
            }
        }
    }
}
