/*
 * Shows a dialog listing the items of a given project as a fully expanded entity tree, so the user
 * can see what a deploy would include. show builds a tree model from the project, filters out
 * empty root folders, places the tree under a heading in a dialog with only a close button, and
 * then makes the dialog visible.
 */
package org.alrania.integration.client.ui.deploy.option;

import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTree;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeModel;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeModelFactory;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class DeployDataPreview {

    private final IntegrationProject project;


    public DeployDataPreview(IntegrationProject project) {
        this.project = project;
    }

    public void show() {
        createDialog(createTree()).setVisible(true);
    }

    private IntegrationEntityTree createTree() {
        IntegrationEntityTreeModelFactory treeModelFactory = new IntegrationEntityTreeModelFactory();
        IntegrationEntityTreeModel model = treeModelFactory.newModel(project);

        // Root folders with no children are hidden, so empty categories of a partial project do
        // not appear; every other node passes.
        model.setFilter(new KongaTreeFilter() {
            @Override
            public boolean apply(KongaTreeNode item) {
                if (item.getUserObject() instanceof RootFolder) {
                    RootFolder rootFolder = (RootFolder) item.getUserObject();
                    return rootFolder.getNumberOfChildren() > 0;
                }

                return true;
            }
        });

        IntegrationEntityTree tree = new IntegrationEntityTree(model);
        // The root node is hidden so its categories appear as top-level rows, and 16 visible rows
        // sets the preferred height before expandAll opens every branch.
        tree.setRootVisible(false);
        tree.setVisibleRowCount(16);
        tree.expandAll();

        return tree;
    }

    private KongaDialog createDialog(IntegrationEntityTree tree) {
        BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 2);
        layout.north("The following items will be deployed:").center(tree);

        KongaDialog dialog = new KongaDialog(UiUtils.getActiveFrame(), "Items To Deploy", true);
        dialog.standardLayout(layout, KongaDialog.CLOSE_ONLY);
        // setLocationRelativeTo(null) centers the dialog on the screen as a starting place before
        // location management keyed by this class is set up.
        dialog.setLocationRelativeTo(null);
        dialog.manageLocation(DeployDataPreview.class);

        return dialog;
    }
}
