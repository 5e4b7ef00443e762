/*
 * Gives the inherited auto-mapping job its two roots to pair up: on the source side the query
 * object node of the source tree, and on the target side the structure root of the target tree.
 */
package com.alrania.integration.client.ui.sfdc.query.wizard;

import org.alrania.integration.client.connect.mapper.AbstractAutoMappingJob;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;

final class ResponseAutoMapper extends AbstractAutoMappingJob {
  public ResponseAutoMapper(TransformationPage transformationPage) {
    super(transformationPage);
  }

  @Override
  protected Node getSourceNode(TreeMapper treeMapper) {
    Node sourceRoot = treeMapper.m_sourceTreeComponent.getSalesForceNode();

    // The assert only runs when assertions are enabled; otherwise a null root is passed back to
    // the job unchecked.
    assert sourceRoot != null :
        "The transformation source tree should have a query object node";

    return sourceRoot;
  }

  @Override
  protected Node getTargetNode(TreeMapper treeMapper) {
    // getStructureRootNode comes from the base job; the target side needs no query-specific
    // lookup.
    return getStructureRootNode(treeMapper.m_targetTreeComponent);
  }
}
