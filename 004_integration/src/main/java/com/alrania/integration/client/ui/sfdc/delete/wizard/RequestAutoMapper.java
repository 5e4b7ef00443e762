/*
 * Supplies an auto-mapping job on a transformation page with its two end points: the root node of
 * the source tree's structure, and one fixed node of the target tree that is looked up by its
 * path.
 */
package com.alrania.integration.client.ui.sfdc.delete.wizard;

import org.alrania.integration.client.connect.mapper.AbstractAutoMappingJob;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;

final class RequestAutoMapper extends AbstractAutoMappingJob {

    public RequestAutoMapper(TransformationPage transformationPage) {
        super(transformationPage);
    }

    @Override
    protected Node getSourceNode(TreeMapper treeMapper) {
        return getStructureRootNode(treeMapper.m_sourceTreeComponent);
    }

    @Override
    protected Node getTargetNode(TreeMapper treeMapper) {
        // The path string must match the target tree's node naming exactly, down to the trailing
        // dot.
        return treeMapper.m_targetTreeComponent.findNode("root$transaction.body$delete$ids.");
    }

}
