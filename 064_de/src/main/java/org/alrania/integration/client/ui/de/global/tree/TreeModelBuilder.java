/*
 * Builds the tree model for picking global data elements: an unnamed root holding an optional
 * project-variables branch and an optional built-in-variables branch. Each node is created with
 * its parent passed to its constructor and is never added explicitly. The child-count check that
 * follows the construction of the leaves relies on the constructor linking each node to its
 * parent. Both branches fill their leaves through one shared sorting helper.
 */
package org.alrania.integration.client.ui.de.global.tree;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import org.alrania.integration.data.script.de.BuiltInDataElements;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class TreeModelBuilder {

    public static KongaTreeModel newModel(final GlobalDataElements globalDataElements,
                                          final boolean useBuiltInDataElements) {
        final DefaultKongaTreeNode rootNode = createRootNode();
        // A null source skips the project branch entirely, so no branch header and no placeholder
        // node appear.
        if (globalDataElements != null) {
            addProjectVariableNodes(globalDataElements, rootNode);
        }
        if (useBuiltInDataElements) {
            addDataElementNodes(new AlraniaVariablesNode(rootNode), BuiltInDataElements.getBuiltInDataElements());
        }
        return new DefaultKongaTreeModel(rootNode);
    }

    private static DefaultKongaTreeNode createRootNode() {
        return new DefaultKongaTreeNode("root", true);
    }

    private static void addProjectVariableNodes(final GlobalDataElements globalDataElements,
                                                final KongaTreeNode rootNode) {
        final KongaTreeNode projectVariablesRootNode = new ProjectVariablesNode(rootNode);
        addDataElementNodes(projectVariablesRootNode, globalDataElements.getAllDataElements());
        // An empty project list still gets its branch, with a single placeholder child instead of
        // leaves.
        if (projectVariablesRootNode.getChildCount() == 0) {
            new NoneNode(projectVariablesRootNode);
        }
    }

    private static void addDataElementNodes(final KongaTreeNode parent, final Collection<String> dataElementNames) {
        // Names are listed in case-insensitive alphabetical order
        final Set<String> sortedNames = Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);
        // The set treats names that differ only in case as duplicates, so given "Total" then
        // "total", only "Total" is kept and one leaf is created.
        sortedNames.addAll(dataElementNames);
        for (final String dataElementName : sortedNames) {
            new DataElementNode(parent, dataElementName);
        }
    }

    private TreeModelBuilder() {
    }

}
