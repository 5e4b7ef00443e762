/*
 * Lets a pipeline activity node be renamed in place, but only when the node's data object content
 * is an IntegrationEntity that reports itself renameable. The edited value is compared with the
 * entity's current name and passed to applyNewName only when it differs.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.graph2d.GraphNodeEditor;

final class PipelineActivityRenamer extends AbstractNodeRenamer<PipelineActivityNode> {

    private final IntegrationEntity entity;

    public PipelineActivityRenamer( OperationGraphController controller, PipelineActivityNode node ) {
        super( controller, node );
        Object content = node.getDataObject().getContent();
        // Content of any other type leaves entity null, and then rename does nothing.
        entity = content instanceof IntegrationEntity ? (IntegrationEntity)content : null;
    }

    @Override
    public void rename() {
        if ( entity != null && entity.isRenameable() ) super.rename();
    }

    /**
     * Reached only after rename has checked entity. A null editor value fails the equals test and
     * is passed on to applyNewName.
     */
    protected void processNewValue( GraphNodeEditor editor ) {

        String oldName = entity.getName();
        String newName = (String)editor.getCellEditorValue();
        if ( !oldName.equals( newName ) ) applyNewName( entity, newName );
    }

}
