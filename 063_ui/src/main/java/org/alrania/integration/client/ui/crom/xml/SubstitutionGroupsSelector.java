/*
 * Offers the elements of a node's substitution group as its possible children, resolved by name in
 * the tree's element map. Because the qualified name is the plain name, CromOrder's tie-break and
 * the renderer's duplicate handling add nothing here.
 */
package org.alrania.integration.client.ui.crom.xml;

import java.util.Stack;

import javax.swing.JComponent;

import org.alrania.integration.client.ui.crom.tree.CromTreeWidget;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Tree;

public final class SubstitutionGroupsSelector extends AbstractXmlExtensionSelector {
    
    public static void open(CromTreeWidget tree, CROM node, JComponent owner) {
        SubstitutionGroupsSelector selector = new SubstitutionGroupsSelector(tree, node);
        selector.open(owner, "Select Substitution Group", "Select Substitution Group");
    }
    
    private SubstitutionGroupsSelector(CromTreeWidget tree, CROM node) {
        super(tree, node, node.getSubstitutionGroup());
    }
    
    @Override
    protected CROM lookupCromNode(CROM_Tree tree, String name) {
        return tree.getElements().get(name);
    }
    
    @Override
    protected String getQualifiedName(CROM cromNode) {
        return cromNode.getName();
    }
    
    @Override
    protected void addExtension(CROM_Tree cromTree, CROM node, CROM element) {
        
        Stack<String> nameStack = new Stack<String>();
        // Built like a derived type, except that its type is set on the new CROM right after
        // construction; the object itself is not kept.
        new CROM(node, element, true, cromTree, nameStack, "").setType(1L);
    }
}
