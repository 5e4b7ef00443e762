package org.alrania.integration.client.ui.validation.view;

import java.util.Iterator;

import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.validation.ValidationModel;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.integration.uidelegate.entity.tree.TopLevelCategoryTreeNode;
import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * A node is kept when apply returns true. Only project nodes, non-valid entities, and the folders
 * and categories that hold them are kept.
 */
final class InvalidItemsTreeFilter implements KongaTreeFilter {

    private final EntityFilter invalid;


    public InvalidItemsTreeFilter(ValidationModel model) {
        invalid = new NotValidFilter(model);
    }


    @Override
    public boolean apply(KongaTreeNode node) {
        if (node instanceof IntegrationEntityTreeNode) {
            return checkEntity((IntegrationEntityTreeNode) node);
        } else if (node instanceof TopLevelCategoryTreeNode) {
            return checkTopLevelCategoryNode(node);
        } else {
            // Node types other than entity nodes and top-level category nodes are always hidden.
            return false;
        }
    }


    private boolean checkEntity(IntegrationEntityTreeNode node) {
        IntegrationEntity userObject = node.getUserObject();

        if (userObject instanceof IntegrationProject) {
            // we always must keep the project as a top-level root
            // for the time being
            return true;
        } else if (userObject instanceof Folder) {
            // we really only want to keep a folder in the tree display if
            // it or one of its children is invalid; obviously if the folder
            // itself is invalid, this condition is satisfied
            return (invalid.apply(userObject) || node.hasMatchingChild(invalid));
        } else {
            // any other item type: just keep the node if it is invalid
            return invalid.apply(userObject);
        }
    }


    private boolean checkTopLevelCategoryNode(KongaTreeNode node) {
        // A category stays if any child passes apply. Empty categories, and categories holding
        // only valid items, are hidden.
        for (Iterator iterator = node.children().iterator(); iterator.hasNext();) {
            KongaTreeNode child = (KongaTreeNode) iterator.next();
            if (apply(child)) {
                return true;
            }
        }

        return false;
    }

}
