/*
 * Auto-maps the UCU request transformation: the job's source is the root of the source structure
 * tree, and its target is the Salesforce object node in the target tree. The mapping itself is
 * done by the AbstractAutoMappingJob base class.
 */
package com.alrania.integration.client.ui.sfdc.ucu.wizard;

import org.alrania.integration.client.connect.mapper.AbstractAutoMappingJob;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;

public final class RequestAutoMapper extends AbstractAutoMappingJob {

    public RequestAutoMapper(TransformationPage tp) {
        super(tp);
    }

    @Override
    protected Node getSourceNode(TreeMapper tm) {
        return getStructureRootNode(tm.m_sourceTreeComponent);
    }

    @Override
    protected Node getTargetNode(TreeMapper tm) {
        Node target = tm.m_targetTreeComponent.getSalesForceNode();
        // Checked only when assertions are enabled; otherwise a null target is handed to the base
        // job.
        assert target != null : "The transformation target tree should have an SFDC object node";
        return target;
    }
}
