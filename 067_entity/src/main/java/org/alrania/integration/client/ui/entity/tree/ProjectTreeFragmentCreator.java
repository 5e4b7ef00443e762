package org.alrania.integration.client.ui.entity.tree;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.integration.uidelegate.project.ProjectNode;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * @see IntegrationEntityTreeModel
 */
public class ProjectTreeFragmentCreator {

    /**
     * Creates an {@link IntegrationEntityTreeModel} for the given project and root folder. The hierarchy of the returned tree corresponds to the
     * project's file system (root folder, subfolder, entities).
     */
    public static IntegrationEntityTreeModel createTreeModel(IntegrationProject project, EntityType entityType) {
        // A fresh builder keeps the default accept-all filter and keeps empty folders, so these
        // static factories never filter anything out.
        ProjectTreeFragmentCreator builder = new ProjectTreeFragmentCreator(project);
        RootFolder projectRoot = project.getRootFolder(entityType);
        KongaTreeNode rootNode;
        rootNode = new IntegrationEntityTreeNode(projectRoot);
        builder.createFragment(rootNode, entityType);
        rootNode.sortChildren();
        return new IntegrationEntityTreeModel(rootNode);

    }

    /**
     * Creates an {@link IntegrationEntityTreeModel} for the given project and root folder classes. The hierarchy of the returned tree corresponds to
     * the project's file system (root folder, subfolder, entities).
     */
    public static IntegrationEntityTreeModel createTreeModel(IntegrationProject project, Class<?> rootFolderClass) {
        return createTreeModel(project, rootFolderClass, false);
    }

    /**
     * Creates an {@link IntegrationEntityTreeModel} for the given project and root folder classes. The hierarchy of the returned tree corresponds to
     * the project's file system (root folder, subfolder, entities).
     * 
     * @param collapse boolean - whether to collapse to a single node if only one root folder is found
     */
    public static IntegrationEntityTreeModel createTreeModel(IntegrationProject project, Class<?> rootFolderClass, boolean collapse) {
        ProjectTreeFragmentCreator builder = new ProjectTreeFragmentCreator(project);
        List<KongaTreeNode> treeNodes = Lists.newArrayList();
        for (RootFolder rootFolder : project.getRootFoldersOfType(rootFolderClass)) {
            KongaTreeNode rootNode = new IntegrationEntityTreeNode(rootFolder);
            builder.createFragment(rootNode, rootFolder);
            rootNode.sortChildren();
            treeNodes.add(rootNode);
        }
        // Collapsing happens only when there is exactly one root folder. With zero root folders
        // the result is an empty project node, even when collapse is set.
        if ( treeNodes.size() == 1 && collapse) {
            return new IntegrationEntityTreeModel(treeNodes.get(0));
        } else {
            // group the root folder nodes under a project node
            ProjectNode projectNode = new ProjectNode(project);
            for (KongaTreeNode rootNode : treeNodes) {
                projectNode.addChild(rootNode);
            }
            return new IntegrationEntityTreeModel(projectNode);
        }
    }

    /**
     * The comparator holds no state, so one shared instance serves every builder and every
     * recursion level.
     */
    private static final Comparator<IntegrationEntity> FOLDER_CONTENT_ORDER = new FolderContentSorter();

    private final IntegrationProject project;
    private EntityFilter filter;
    private boolean removeEmptyFolders;

    public ProjectTreeFragmentCreator(IntegrationProject project) {
        this.project = Preconditions.checkNotNull(project);
        filter = EntityFilters.ACCEPTS_ALL;
    }

    public void setFilter(EntityFilter filter) {
        // A null filter falls back to accept-all, so filter is never null when createFragment
        // runs.
        this.filter = filter != null ? filter : EntityFilters.ACCEPTS_ALL;
    }

    public void setRemoveEmptyFolders(boolean removeEmptyFolders) {
        this.removeEmptyFolders = removeEmptyFolders;
    }

    /**
     * Creates the tree for the given type in the project using the provided root node. The hierarchy of the returned tree corresponds to the
     * project's file system (root folder, subfolder, entities).
     */
    public void createFragment(KongaTreeNode treeRoot, EntityType entityType) {
        RootFolder projectRoot = project.getRootFolder(entityType);
        createFragment(treeRoot, projectRoot);
    }

    /**
     * Creates the tree for the given project using the provided root node. The hierarchy of the returned tree corresponds to the project's file
     * system (root folder, subfolder, entities).
     */
    public void createFragment(KongaTreeNode parentTreeNode, Folder folder) {
        // This sorts a copy, so the folder's own child list is left untouched. Nodes are then
        // created in type-then-name order.
        List<IntegrationEntity> children = Ordering.from(FOLDER_CONTENT_ORDER).sortedCopy( folder.getAllChildren() );
        for (IntegrationEntity entity : children) {
            // Folders bypass the filter; only non-folder entities are tested. A folder whose
            // entities are all rejected still appears unless empty folders are removed.
            if (entity instanceof Folder) {
                processFolder(parentTreeNode, entity);
            } else {
                if (filter.apply(entity)) {
                    createEntityNode(entity, parentTreeNode);
                }
            }
        }
    }

    private void processFolder(KongaTreeNode parentFolder, IntegrationEntity entity) {
        Folder folder = (Folder)entity;
        IntegrationEntityTreeNode newFolderNode = new IntegrationEntityTreeNode(parentFolder, entity);
        // The subfolder is filled before its child count is checked. Inner empty folders are
        // therefore removed first, so a folder holding only empty folders is removed too.
        createFragment(newFolderNode, folder);
        if (removeEmptyFolders && newFolderNode.getChildCount() == 0) {
            // The node was attached to its parent when it was constructed, so an empty folder has
            // to be detached again here.
            parentFolder.remove(newFolderNode);
        }
        newFolderNode.sortChildren();
    }

    /**
     * Subclasses may override this to build other node types. createFragment ignores the returned
     * node.
     */
    protected IntegrationEntityTreeNode createEntityNode(IntegrationEntity entity, KongaTreeNode parentFolder) {
        return new IntegrationEntityTreeNode(parentFolder, entity);
    }

    private static class FolderContentSorter implements Comparator<IntegrationEntity>, Serializable {
        @Override
        public int compare(IntegrationEntity o1, IntegrationEntity o2) {
            EntityType type1 = o1.getEntityType();
            EntityType type2 = o2.getEntityType();
            // The arguments are swapped, so types sort in descending natural order. Within one
            // type, names compare case-insensitively, e.g. "alpha" comes before "Beta".
            int typeComparison = type2.compareTo(type1);
            if (typeComparison == 0) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
            return typeComparison;
        }
    }

}
