/*
 * Keeps user-chosen node names in the tree component's actualNodeDisplayNames map in their
 * displayed form, and converts them back to the bare name the user typed. XML nodes and LDAP
 * attributes get their node type marker in front, and other nodes in a non-flat tree get their
 * cardinality postfix appended; reading strips that same decoration. askUserForNewName opens a
 * NodeRenamer later on the AWT event queue.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import java.awt.EventQueue;

import org.apache.commons.lang.StringUtils;

/**
 * User defined names are stored as the user sees them.
 * Java has to honor the cardinality of each nodes.
 */
public final class NodeNameUtils {

    public static void setUserDefinedName(TreeComponent treeComponent, Node node, String name) {
        String storedName = null;
        // A null name or a flat tree stores the name undecorated, and a null result removes the
        // node's entry instead of storing null.
        if ((name != null) && !treeComponent.m_flat) {
            if (node.isXml() || LdapUtils.isLdapAttribute(treeComponent, node)) {
                String nodeTypeMarker = node.m_CROM.getNodeTypeMarker();
                // A name that already begins with the marker is kept, so the marker is never
                // doubled; otherwise the marker and one space go in front.
                if (name.startsWith(nodeTypeMarker)) {
                    storedName = name;
                } else {
                    storedName = nodeTypeMarker + " " + name;
                }
            } else if (!treeComponent.m_flat) {
                storedName = name + node.getCardinalityPostFix();
            }
        } else {
            storedName = name;
        }

        if (storedName != null) {
            treeComponent.actualNodeDisplayNames.put(node, storedName);
        } else {
            treeComponent.actualNodeDisplayNames.remove(node);
        }
    }

    public static String getUserDefinedName(TreeComponent treeComponent, Node node) {
        String name = treeComponent.actualNodeDisplayNames.get(node);
        if (name == null) {
            return null;
        }
        if (node.isXml() || LdapUtils.isLdapAttribute(treeComponent, node)) {
            // Everything up to the first marker is dropped and the rest trimmed; when the marker
            // is absent the result is empty.
            name = StringUtils.substringAfter(name, node.m_CROM.getNodeTypeMarker()).trim();
        } else {
            if (treeComponent.m_flat) { // no cardinality in flat file
                return name;
            } else {
                // Only the last occurrence of the postfix is cut, so a name that itself contains
                // the postfix text keeps its earlier copies.
                name = StringUtils.substringBeforeLast(name, node.getCardinalityPostFix()).trim();
            }
        }

        return name;
    }

    public static void askUserForNewName(TreeComponent tree, Node node) {
        // Deferring to the event queue lets the current event finish before the renamer builds and
        // shows its editor.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new NodeRenamer(tree, node).rename();
            }
        });
    }

    private NodeNameUtils() {}
}
