package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

/**
 * Action that invokes the edit action for the content of the given pipeline
 * activity node.
 */
final class EditActivityContentAction extends AbstractAction {

    private final PipelineActivityNode node;
    
    /**
     * Creates a new action that invokes the activity content editor (if possible)
     * for the content in the given node.
     * 
     * @param node  node whose activity content is to be edited
     */
    public EditActivityContentAction(PipelineActivityNode node) {
        this.node = node;
        // The name and enabled state are computed once here and do not follow later changes to the
        // node's content.
        putValue(NAME, createName());
        setEnabled(isEditable());
    }
    
    /**
     * Runs this action by brining up the editor for content in the node.
     * 
     * @param event  action event
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // The editor opens in a later event-dispatch cycle, after handling of the current event
        // has finished.
        EventQueue.invokeLater(new Runnable() {
        
            @Override
            public void run() {
                EntityEditorLauncher.openEditor(node);
            }
        });
    }
    
    private String createName() {
        PipelineActivity<?> activity = node.getDataObject();
        
        // The plain "Edit..." label is used unless the activity is a non-empty EntityActivity.
        if (!(activity instanceof EntityActivity && !activity.isEmpty())) {
            return "Edit...";
        }
        
        // activity contains some sort of entity
        EntityActivity<?> eactivity = (EntityActivity<?>) activity;
        // An entity named "Orders" gives the label "Edit Orders...". The cast assumes that
        // non-empty entity content is an IntegrationEntity.
        return "Edit " + ((IntegrationEntity) eactivity.getContent()).getName() + "...";
    }
    
    private boolean isEditable() {
        Object content = node.getDataObject().getContent();
        // Null or non-entity content fails the instanceof test, which leaves the action disabled.
        return (content instanceof IntegrationEntity &&
                ((IntegrationEntity) content).isEditable());
    }
}// END class EditActivityContentAction
