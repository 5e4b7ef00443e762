/*
 * Source-tree variant of the mapped-nodes filter: it picks the tree mapper's source tree component
 * and is enabled only when the transformation has a source structure.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.data.structure.NoStructure;

public final class ShowMappedSourceNodesAction extends AbstractShowMappedNodesAction {

    public static final String ID = "action.ic.tx.ShowMappedSourceNodes";

    public ShowMappedSourceNodesAction(TransformationPage page) {
        super(ID, page);
        setEnabled(checkEnabled());
    }

    /**
     * Evaluated once, in the constructor. A null input structure fails the instanceof test and so
     * leaves the action enabled.
     */
    private boolean checkEnabled() {
        return !(page.getObject().getInputStructure() instanceof NoStructure);
    }

    @Override
    protected TreeComponent getTreeComponent(TransformationPage page) {
        return page.getTreeMapper().m_sourceTreeComponent;
    }
}
