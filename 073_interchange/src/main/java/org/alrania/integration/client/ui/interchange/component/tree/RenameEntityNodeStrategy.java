/*
 * Renames entity nodes of a tree through the renamer that the config lookup holds for the entity's
 * type. isRenamable accepts only entity tree nodes that report themselves renamable. rename works
 * on any node whose user object is an entity, returns the renamer's result, and returns false for
 * any other node.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.RenameNodeStrategy;

public final class RenameEntityNodeStrategy implements RenameNodeStrategy {

    private final EntityConfigLookup configs;

    public RenameEntityNodeStrategy(EntityConfigLookup configs) {
        // A null lookup fails here, with "configs" as the message, instead of at the first rename.
        Preconditions.checkNotNull(configs, "configs");
        this.configs = configs;
    }

    @Override
    public boolean isRenamable(KongaTreeNode node) {
        return node instanceof IntegrationEntityTreeNode
                && ((IntegrationEntityTreeNode) node).isRenamable();
    }

    @Override
    public boolean rename(KongaTree tree, KongaTreeNode node, String newName) {
        Object userObject = node.getUserObject();
        if (userObject instanceof IntegrationEntity) {
            return renameImpl((IntegrationEntity) userObject, newName);
        }
        return false;
    }

    private boolean renameImpl(IntegrationEntity entity, String newName) {
        // The config is looked up by entity type and the renamer's boolean is returned unchanged,
        // so a rejected name yields false.
        return configs.getEntityConfig(entity.getEntityType())
                .getRenamer().setNewName(entity, newName);
    }
}
