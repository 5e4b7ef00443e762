/*
 * Offers the derived types of an XML node's schema type as its extensions, plus the node's own
 * concrete type unless the node is abstract. Candidate names are resolved in the tree's element
 * type map and identified by the expanded schema type name of their extension. A chosen type is
 * added by constructing a new CROM from the node and that type.
 */
package org.alrania.integration.client.ui.crom.xml;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.JComponent;

import org.alrania.integration.client.ui.crom.tree.CromTreeWidget;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Tree;

public final class DerivedTypesSelector extends AbstractXmlExtensionSelector {
    
    public static void open(CromTreeWidget tree, CROM node, JComponent owner) {
        
        List<String> derivedTypeNames = collectDerivedTypes(tree, node);
        
        // With no candidate names nothing opens at all, not even an empty selector.
        if (derivedTypeNames.isEmpty()) {
            return;
        }
        
        DerivedTypesSelector selector = new DerivedTypesSelector(tree, node, derivedTypeNames);
        selector.open(owner, "Select Derived Type", "Select Derived Type");
    }
    
    private static List<String> collectDerivedTypes(CromTreeWidget tree, CROM node) {
        
        Map<String, CROM> elementTypeMap = tree.getCromTree().getElementTypeMap();
        List<String> derivedTypeNames = Lists.newArrayList(node.getTotalTypeExtentions(elementTypeMap));
        
        if (node.isAbstract() == false) {
            String typeName = node.getSchemaTypeExpandedName();
            CROM baseType = elementTypeMap.get(typeName);
            if (baseType != null  &&  baseType.isAbstract() == false) {
                // This name may already be among the extensions; the sorted set in the base class
                // then keeps only one copy.
                derivedTypeNames.add(typeName);
            }
        }
        
        return derivedTypeNames;
    }
    
    private DerivedTypesSelector(CromTreeWidget tree, CROM node, Collection<String> derivedTypeNames) {
        super(tree, node, derivedTypeNames);
    }
    
    @Override
    protected CROM lookupCromNode(CROM_Tree cromTree, String name) {
        return cromTree.getElementTypeMap().get(name);
    }
    
    @Override
    protected String getQualifiedName(CROM type) {
        return type.getExtension().getSchemaTypeExpandedName();
    }
    
    @Override
    protected void addExtension(CROM_Tree cromTree, CROM node, CROM baseType) {
        
        Stack<String> nameStack = new Stack<String>();
        // The new CROM is not stored here; it is built with a fresh empty name stack and an empty
        // string.
        new CROM(node, baseType, true, cromTree, nameStack, "");
    }
}
