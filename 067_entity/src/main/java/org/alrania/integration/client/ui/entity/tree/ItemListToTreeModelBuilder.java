/*
 * Builds a tree model from a flat collection of entities. Each item gets a node, and its parent
 * chain is walked upward so that every folder between the item and the project has exactly one
 * node, attached to its parent. Folder nodes are kept in a map, so a folder that is listed as an
 * item and also reached as a parent shares a single node, and the processed set skips duplicate
 * items. Exactly one project is allowed. After all items are processed, the children of the
 * project and of each folder are sorted. All state is reset at the start of each createModel call.
 */
package org.alrania.integration.client.ui.entity.tree;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;

public final class ItemListToTreeModelBuilder {

    private IntegrationEntityTreeNode projectNode;
    private Map<IntegrationEntity, IntegrationEntityTreeNode> folderNodes;
    private Set<IntegrationEntity> processed;

    public IntegrationEntityTreeModel createModel(Iterable<? extends IntegrationEntity> items) {
        reset();

        for (IntegrationEntity item : items) {
            process(item);
        }

        if (projectNode == null) {
            // Thrown when no item, and no ancestor of any item, is an IntegrationProject, for
            // example when items is empty.
            throw new RuntimeException("No project");
        }

        sortFolders();

        return new IntegrationEntityTreeModel(projectNode);
    }

    private void reset() {
        projectNode = null;
        folderNodes = Maps.newHashMap();
        processed = Sets.newHashSet();
    }

    private void process(IntegrationEntity item) {
        // Set.add returns false for an item that has already been seen, so duplicate items in the
        // input are ignored.
        if (!processed.add(item)) {
            return;
        }

        IntegrationEntityTreeNode node = new IntegrationEntityTreeNode(item);

        // A project item only becomes the root; it has no parents to walk.
        if (item instanceof IntegrationProject) {
            if (projectNode == null) {
                projectNode = node;
            } else if (projectNode.getUserObject() != item) {
                throw new RuntimeException("Multiple projects");
            }
        } else {
            if (item instanceof Folder) {
                // Reuse a node already created for this folder as a parent
                IntegrationEntityTreeNode existing = folderNodes.get(item);
                if (existing != null) {
                    node = existing;
                } else {
                    folderNodes.put(item, node);
                }
            }
            processParents(item, node);
        }
    }

    /**
     * Walks up one level at a time, attaching each node under its parent's node until the project
     * is reached. For example, for an item A in folder F in project P, A is added under F, then F
     * is added under P, and the walk stops at P. The identity check keeps a node that is already
     * attached from being added again.
     */
    private void processParents(IntegrationEntity item, IntegrationEntityTreeNode node) {
        IntegrationEntity parent = item.getParent();
        while (parent != null) {
            IntegrationEntityTreeNode parentNode = getParentNode(parent);
            if (node.getParent() != parentNode) {
                parentNode.addChild(node);
            }
            if (parent instanceof IntegrationProject) {
                break;
            }
            parent = parent.getParent();
            node = parentNode;
        }
    }

    private IntegrationEntityTreeNode getParentNode(IntegrationEntity parent) {
        if (parent instanceof IntegrationProject) {
            // The project can be reached only as an ancestor, so its node is created on demand
            // here.
            if (projectNode == null) {
                // Project not in the item list; create its node
                projectNode = new IntegrationEntityTreeNode(parent);
                return projectNode;
            } else if (projectNode.getUserObject() == parent) {
                return projectNode;
            } else {
                throw new RuntimeException("Multiple projects");
            }
        } else {
            // Any parent that is not a project is expected to be a Folder, and its node is looked
            // up in the same map that process uses.
            assert parent instanceof Folder;
            IntegrationEntityTreeNode node = folderNodes.get(parent);
            if (node == null) {
                // Folder not processed yet; create its node
                node = new IntegrationEntityTreeNode(parent);
                folderNodes.put(parent, node);
            }
            return node;
        }
    }

    /**
     * Only the project and folder nodes are sorted, since they are the only nodes that can have
     * children.
     */
    private void sortFolders() {
        projectNode.sortChildren();
        for (IntegrationEntityTreeNode node : folderNodes.values()) {
            node.sortChildren();
        }
    }
}
