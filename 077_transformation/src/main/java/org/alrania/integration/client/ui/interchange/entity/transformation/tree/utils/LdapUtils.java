/*
 * Recognises LDAP positions in a target tree and edits their type flags and command mappings. A
 * class entry is a folder directly under a root-level node named LDAP. An attribute is a folder
 * under a class entry. Command nodes are non-folder children with fixed display names. Bit 0x100
 * marks an attribute for delete and 0x200 for replace all; 768 (0x300) clears both. The setters
 * change these bits, create an "Attribute command" child when none is found, register a mapping on
 * it through the tree mapper and mark the mapper dirty.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.NodeMapping;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.lang.KongaStringUtils;

public final class LdapUtils {

    /**
     * Returns false for any tree not flagged as an LDAP target. The node must sit at depth two:
     * its parent's name must equal LDAP ignoring case, and the grandparent must have no parent.
     */
    public static boolean isLdapClassEntry(TreeComponent tree, Node node) {
        if (!tree.m_bIsLdapTarget) {
            return false;
        }
        if (!node.isFolder()) {
            return false;
        }
        if (node.m_parent == null) {
            return false;
        }
        if (!node.m_parent.getName().equalsIgnoreCase("LDAP")) {
            return false;
        }
        if (node.m_parent.m_parent == null) {
            return false;
        }
        if (node.m_parent.m_parent.m_parent != null) {
            return false;
        }
        return true;
    }

    /**
     * There is no target-flag check here, because isLdapClassEntry on the parent performs it.
     */
    public static boolean isLdapAttribute(TreeComponent tree, Node node) {
        if (!node.isFolder()) {
            return false;
        }
        if (node.m_parent == null) {
            return false;
        }
        if (!isLdapClassEntry(tree, node.m_parent)) {
            return false;
        }
        return true;
    }

    public static boolean isLdapClassEntryCommand(TreeComponent dataTree, final Node node) {
        if (!dataTree.m_bIsLdapTarget) {
            return false;
        }
        if (node.isFolder()) {
            return false;
        }
        // The display name must match exactly, including case.
        if (!node.getDisplayName().equals("Entry command")) {
            return false;
        }
        if (node.m_parent == null) {
            return false;
        }
        if (!isLdapClassEntry(dataTree, node.m_parent)) {
            return false;
        }
        return true;
    }

    public static boolean isLdapAttributeCommand(TreeComponent dataTree, final Node node) {
        if (!dataTree.m_bIsLdapTarget) {
            return false;
        }
        if (node.isFolder()) {
            return false;
        }
        // The same pattern as isLdapClassEntryCommand, one level deeper: the parent must be an
        // attribute, not a class entry.
        if (!node.getDisplayName().equals("Attribute command")) {
            return false;
        }
        if (node.m_parent == null) {
            return false;
        }
        if (!isLdapAttribute(dataTree, node.m_parent)) {
            return false;
        }
        return true;
    }

    /**
     * Only the 0x200 bit is tested, so an attribute with both bits set reports true both here and
     * in isLdapAttributeDelete.
     */
    public static boolean isLdapAttributeReplaceAll(TreeComponent dataTree, final Node node) {
        if (!isLdapAttribute(dataTree, node)) {
            return false;
        }
        // 0x200 is the "replace all" type flag
        if ((node.m_CROM.getType() & 0x200L) != 0L) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isLdapAttributeDelete(TreeComponent dataTree, final Node node) {
        if (!isLdapAttribute(dataTree, node)) {
            return false;
        }
        // 0x100 is the "delete" type flag
        if ((node.m_CROM.getType() & 0x100L) != 0L) {
            return true;
        } else {
            return false;
        }
    }

    public static void setLdapAttributeReplaceAll(final TreeComponent dataTree, final Node attributeNode) {
        final TreeMapper treeMapper = dataTree.getTreeMapper();
        if (treeMapper == null) {
            return;
        }
        // Returns early only when replace all is set and delete is not, so an attribute marked for
        // delete is switched over to replace all.
        if (!isLdapAttributeDelete(dataTree, attributeNode) && isLdapAttributeReplaceAll(dataTree, attributeNode)) {
            return;
        }
        // Here ready to set this attribute with replace all
        String attributeName = KongaStringUtils.unwrap(attributeNode.m_deName);
        // The command and old-value node names are the unwrapped DE name plus fixed suffixes, and
        // they are looked up by those names.
        String commandName = attributeName + "Attribute?command";
        String oldValueName = attributeName + "Old?value";
        String mapTableType = "Replace all";

        Node commandNode = dataTree.findNode(commandName);
        Node oldValueNode = dataTree.findNode(oldValueName);

        // Clear the delete and replace all flags
        attributeNode.m_CROM.clearType(768L);

        // Both bits are already cleared at this point. If no command node can be created (the node
        // is not an attribute), the method returns with the bits cleared and no mapping added.
        if (commandNode == null) {
            commandNode = insertAttributeCommand(dataTree, attributeNode);
        }

        if (commandNode == null) {
            return;
        }
        // 512 is 0x200, the replace all bit.
        attributeNode.m_CROM.addType(512L);

        NodeMapping mapping = treeMapper.getNodeMappingFactory().newMapping(new NodePath(commandName), mapTableType);
        treeMapper.getMappingManager().addMapping(mapping);

        // Any mapping at the old-value path is deleted when that node exists.
        if (oldValueNode != null) {
            dataTree.getTreeMapper().deleteMapping(new NodePath(oldValueName));
        }

        // After the mapping changes, the mapper's flags, map-area tables and highlight are updated
        // to the new mapping, and the mapper is marked dirty.
        treeMapper.updateMappingFlag();
        treeMapper.updateMapAreaTables(commandName, mapTableType);
        treeMapper.getMappingManager().changeHighLighted(mapping);
        treeMapper.setDirty(true);
        return;
    }

    public static void setLdapAttributeRemove(final TreeComponent dataTree,
                                              final Node attributeNode,
                                              final boolean remove) {
        final TreeMapper treeMapper = dataTree.getTreeMapper();
        if (treeMapper == null) {
            return;
        }
        boolean deleteMarked = isLdapAttributeDelete(dataTree, attributeNode);
        // Delete takes precedence: replaceAllMarked is true only while the delete bit is clear.
        boolean replaceAllMarked = (!deleteMarked && isLdapAttributeReplaceAll(dataTree, attributeNode));
        String attributeName = KongaStringUtils.unwrap(attributeNode.m_deName);
        String commandName = attributeName + "Attribute?command";
        String oldValueName = attributeName + "Old?value";
        String mapTableType = "Remove";

        Node commandNode = dataTree.findNode(commandName);
        Node oldValueNode = dataTree.findNode(oldValueName);

        // A remove value of true marks the attribute for delete; false clears whichever mark is
        // set.
        if (remove) {
            // If already marked delete for remove, simply return
            if (deleteMarked) {
                return;
            }
            // From here, if already has commandNode, that is because it was
            // marked replaceAll;
            if (commandNode == null) {
                commandNode = insertAttributeCommand(dataTree, attributeNode);
            }

            if (commandNode == null) {
                return;
            }

            // Swaps replace all (512) for delete (256), leaving the other type bits as they were.
            attributeNode.m_CROM.clearType(512L);
            attributeNode.m_CROM.addType(256L);

            NodeMapping mapping = treeMapper.getNodeMappingFactory().newMapping(new NodePath(commandName), mapTableType);
            treeMapper.getMappingManager().addMapping(mapping);
            // The mapping on the attribute path itself is deleted, leaving the Remove mapping on
            // its command.
            dataTree.getTreeMapper().deleteMapping(new NodePath(attributeName));

            // A loop attribute with no old-value child gets one.
            if ((oldValueNode == null) && attributeNode.isLoopNode()) {
                insertOldValueNode(dataTree, attributeNode);
            }

            treeMapper.updateMappingFlag();
            treeMapper.updateMapAreaTables(commandName, mapTableType);
            treeMapper.getMappingManager().changeHighLighted(mapping);
            treeMapper.setDirty(true);

        } else {
            // Nothing to undo when neither mark is set.
            if (!(deleteMarked || replaceAllMarked)) {
                return;
            }
            attributeNode.m_CROM.clearType(768L);
            if (commandNode != null) {
                dataTree.getTreeMapper().deleteMapping(new NodePath(commandName));
                // The command's mapping is deleted before the command child is removed from the
                // attribute.
                attributeNode.removeChild(commandNode);
                treeMapper.updateMappingFlag();
                treeMapper.getMappingManager().changeHighLighted(null);
                treeMapper.setDirty(true);
            }
            // Restore the old value node of a loop attribute
            if (attributeNode.isLoopNode() && oldValueNode == null) {
                insertOldValueNode(dataTree, attributeNode);
            }
        }
        return;
    }

    /**
     * Returns null unless the node is an LDAP attribute. Otherwise it builds a CROM named
     * "Attribute command" from the attribute's CROM, adds type bits 36 and the String value type,
     * and wraps it in a Node constructed with the attribute as parent.
     */
    public static Node insertAttributeCommand(final TreeComponent dataTree, final Node attributeNode) {
        if (!isLdapAttribute(dataTree, attributeNode)) {
            return null;
        }
        CROM cromNode = new CROM(attributeNode.m_CROM, false, "Attribute command", 1, attributeNode.m_CROM.cromType);
        cromNode.addType(36L);
        cromNode.setValueType("String");
        return new Node(dataTree, attributeNode, cromNode);
    }

    /**
     * Built like insertAttributeCommand, but the CROM is named "Old value".
     */
    public static Node insertOldValueNode(final TreeComponent dataTree, final Node attributeNode) {
        if (!isLdapAttribute(dataTree, attributeNode)) {
            return null;
        }
        CROM cromNode = new CROM(attributeNode.m_CROM, false, "Old value", 1, attributeNode.m_CROM.cromType);
        cromNode.addType(36L);
        cromNode.setValueType("String");
        return new Node(dataTree, attributeNode, cromNode);
    }

    /**
     * Acts on the node's parent, which must be an LDAP attribute. An option of "Remove" sets 256
     * and "Replace all" sets 512. Any other option leaves both bits cleared.
     */
    public static void setLdapAttributeType(final TreeComponent dataTree, final Node unselectedNode, final String option) {
        if (unselectedNode.m_parent == null) {
            return;
        }
        if (!isLdapAttribute(dataTree, unselectedNode.m_parent)) {
            return;
        }
        // Start to set CROM types here
        unselectedNode.m_parent.m_CROM.clearType(768L);
        if (option.equals("Remove")) {
            unselectedNode.m_parent.m_CROM.addType(256L);
        }
        if (option.equals("Replace all")) {
            unselectedNode.m_parent.m_CROM.addType(512L);
        }
    }

    /**
     * Tells whether mapping to the given node is not allowed because its
     * parent attribute is marked for delete or replace all.
     */
    public static boolean mapDisabled(final TreeComponent dataTree, final Node unselectedNode) {
        boolean disabled = false;
        // A node without a parent is never disabled.
        if (unselectedNode.m_parent != null) {
            // Case: unselectedNode is "" and parent is "remove";
            disabled = isLdapAttributeDelete(dataTree, unselectedNode.m_parent)
                       && unselectedNode.m_CROM.getName().equals("");

            // Case: unselectedNode is "Old?value" and parent is "replace All"
            disabled = disabled
                       || (isLdapAttributeReplaceAll(dataTree,
                                                     unselectedNode.m_parent) && unselectedNode.m_CROM.getName()
                           .equals("Old?value"));
        }
        return disabled;
    }

    /**
     * Holds only static helpers, so there is no instance.
     */
    private LdapUtils() {
    }
}
