/*
 * Builds NodeMapping objects for one TreeMapper, looking up the target loop node for each
 * mapping's target path before construction. The overloads taking a path and an expression build a
 * Mapping first and then take the same route.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.MappingFactory;
import org.alrania.integration.structure.mapping.NodePath;

/**
 * Factory for {@link NodeMapping}
 */
public class NodeMappingFactory {

    private final TreeMapper treeMapper;

    public NodeMappingFactory(final TreeMapper treeMapper) {
        // Fails at construction rather than on first use, since every newMapping call reads the
        // tree.
        if (treeMapper == null)
            throw new NullPointerException("treeMapper");
        this.treeMapper = treeMapper;
    }

    public NodeMapping newMapping(final Mapping mapping) {
        final String targetNodeId = mapping.getTargetPath().toString();
        // The path's string form is the lookup key; the loop node found may be null, which
        // NodeMapping accepts.
        final Node targetLoopNode = treeMapper.m_targetTreeComponent.getTlnDtdRoot(targetNodeId);
        return new NodeMapping(treeMapper, mapping, targetLoopNode);
    }

    public NodeMapping newMapping(final NodePath targetPath, final String expression) {
        final Mapping mapping = MappingFactory.newMapping(targetPath, expression);
        return newMapping(mapping);
    }

    public NodeMapping newMapping(final String path, final String expression) {
        return newMapping(new NodePath(path), expression);
    }

}
