/*
 * Checks Node equality over child lists. Two trees with the same children are equal, but a tree
 * with one extra trailing child differs in both directions. So the comparison must account for
 * list length and not stop at the end of the shorter list.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.alrania.integration.data.structure.DataStructure;
import org.junit.Test;

public class NodeTest {

    @Test
    public void aTreeWithExtraTrailingChildrenIsNotEqual() {
        Node shorter = tree("a", "b");
        Node longer = tree("a", "b", "c");

        assertTrue(shorter.equals(tree("a", "b")));
        assertFalse(shorter.equals(longer));
        assertFalse(longer.equals(shorter));
    }

    private static Node tree(String... children) {
        // Minimal component shared by all nodes of a tree; its represented structure is null.
        TreeComponent component = new TreeComponent(new Object(), 0) {
            @Override
            protected DataStructure getRepresentedStructure() {
                return null;
            }
        };
        Node root = new Node(component, null, 0, "root", true, "root", true);
        for (int i = 0; i < children.length; i++) {
            // The created child is not kept, so the Node constructor must attach it to root for
            // the tree to hold it.
            new Node(component, root, i, children[i], false, children[i], true);
        }
        return root;
    }
}
