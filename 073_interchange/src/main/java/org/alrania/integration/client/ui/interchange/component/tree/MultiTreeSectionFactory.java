/*
 * Builds the multi-tree's sections: one MultiTreeSection for each configured category, each with
 * its own tree, and a ProjectSection above them. Each category tree is a TreeImpl whose model root
 * the category builds. It is configured by treeConfig, then given a shared renderer and a fixed
 * look, and paired with a root drop handler that holds the category's drop strategies. The popup
 * menu manager is read when each section is created, so setPopupMenuManager must come before the
 * create methods for the sections to get it.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import com.google.common.collect.ImmutableList;

import org.alrania.application.ui.action.popup.PopupMenuManager;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.client.ui.entity.move.EntityMover;
import org.alrania.integration.client.ui.entity.tree.DynamicProjectTree;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTree;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeModel;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeRenderer;
import org.alrania.integration.client.ui.interchange.content.ContentViewerCategory;
import org.alrania.integration.client.ui.interchange.content.ProjectTreeConfiguration;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.client.ui.project.ProjectRenamer;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.Empty;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeNode;

public final class MultiTreeSectionFactory
{
    /**
     * Iterated again on each createCategorySections call; the order of the sections follows it.
     */
    private final Iterable<ContentViewerCategory> categories;
    private final ProjectTreeConfiguration treeConfig;
    private final EntityConfigLookup entityConfigs;
    private final EntityPageDisplayer pageDisplayer;
    private final EntityMover entityMover;
    private final ProjectRenamer projectRenamer;

    /**
     * A single renderer instance is shared by every category tree this factory builds.
     */
    private final IntegrationEntityTreeRenderer treeRenderer =
            new IntegrationEntityTreeRenderer();

    /**
     * Stays null unless setPopupMenuManager is called, and is passed on as it is.
     */
    private PopupMenuManager popupMenuManager;

    public MultiTreeSectionFactory(
            Iterable<ContentViewerCategory> categories,
            ProjectTreeConfiguration treeConfig,
            EntityConfigLookup entityConfigs,
            EntityPageDisplayer pageDisplayer,
            EntityMover entityMover,
            ProjectRenamer projectRenamer)
    {
        this.categories = categories;
        this.treeConfig = treeConfig;
        this.entityConfigs = entityConfigs;
        this.pageDisplayer = pageDisplayer;
        this.entityMover = entityMover;
        this.projectRenamer = projectRenamer;
    }

    public void setPopupMenuManager(PopupMenuManager popupMenuManager) {
        this.popupMenuManager = popupMenuManager;
    }

    public ProjectSection createProjectSection(
            MultiTreeContentViewer contentViewer,
            Iterable<MultiTreeSection> categorySections)
    {
        return new ProjectSection(contentViewer, categorySections, popupMenuManager, projectRenamer, pageDisplayer);
    }

    /**
     * Each call builds new sections and new trees; the sections are not cached.
     */
    public ImmutableList<MultiTreeSection> createCategorySections(MultiTreeContentViewer contentViewer)
    {
        ImmutableList.Builder<MultiTreeSection> builder = ImmutableList.builder();
        for (ContentViewerCategory category : categories) {
            builder.add(createSection(contentViewer, category));
        }
        return builder.build();
    }

    private MultiTreeSection createSection(
            MultiTreeContentViewer contentViewer,
            ContentViewerCategory category)
    {
        TreeImpl tree = new TreeImpl(category);

        // customizeTreeAppearance runs after treeConfig.configure, so its renderer, line style,
        // root, opacity and border settings are the ones left in place.
        treeConfig.configure(tree.getAdaptee(), category);
        customizeTreeAppearance(tree.getAdaptee());

        EntityRootDropHandler rootDropHandler =
                createRootDropHandler(contentViewer, category);

        return new MultiTreeSection(
                contentViewer, category, entityConfigs, tree, popupMenuManager,
                rootDropHandler);
    }

    private void customizeTreeAppearance(IntegrationEntityTree tree)
    {
        tree.setCellRenderer(treeRenderer);
        tree.setLineStyle(KongaTree.LineStyle.NONE);
        // The root node is hidden but root handles are shown, so the category's top-level nodes
        // appear as the first rows, each with its own expand handle.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setOpaque(false);
        tree.setBorder(Empty.border(0, 10, 0, 0));
    }

    private EntityRootDropHandler createRootDropHandler(
            MultiTreeContentViewer contentViewer,
            ContentViewerCategory category)
    {
        EntityRootDropHandler rootDropHandler =
                new EntityRootDropHandler(entityMover);
        // Every drop strategy the category reports for these entity configs is added to the
        // handler, in the order returned.
        for (TreeDropStrategy treeEntityConfig :
                category.getTreeDropStrategies(entityConfigs))
        {
            rootDropHandler.addDropStrategy(treeEntityConfig);
        }
        return rootDropHandler;
    }

    /**
     * A dynamic project tree whose model root comes from its category, both with and without a
     * project.
     */
    private static final class TreeImpl extends DynamicProjectTree
    {
        private final ContentViewerCategory category;

        public TreeImpl(ContentViewerCategory category) {
            this.category = category;
        }

        @Override
        protected IntegrationEntityTreeModel createEmptyModel()
        {
            // The category is still null if the superclass constructor calls this method before
            // the field is assigned, and then the superclass's own empty model is used.
            if (category == null) {
                return super.createEmptyModel();
            }

            // Without a project, the model holds just a root node labelled with the category's
            // name.
            DefaultKongaTreeNode rootNode =
                    new DefaultKongaTreeNode(category.getName(), false);
            return new IntegrationEntityTreeModel(rootNode);
        }

        @Override
        protected IntegrationEntityTreeModel createModelForProject(IntegrationProject newProject)
        {
            // With a project, the category builds the whole node tree, which becomes the model's
            // root.
            KongaTreeNode rootNode = category.buildTree(newProject);
            return new IntegrationEntityTreeModel(rootNode);
        }
    }
}
