/*
 * Target-tree variant of the mapped-nodes filter: it hands the base class the tree mapper's target
 * tree component and, unlike the source variant, sets no enabled state of its own.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;

public final class ShowMappedTargetNodesAction extends AbstractShowMappedNodesAction {

    public static final String ID = "action.ic.tx.ShowMappedTargetNodes";

    public ShowMappedTargetNodesAction(TransformationPage page) {
        super(ID, page);
    }

    @Override
    protected TreeComponent getTreeComponent(TransformationPage page) {
        return page.getTreeMapper().m_targetTreeComponent;
    }
}
