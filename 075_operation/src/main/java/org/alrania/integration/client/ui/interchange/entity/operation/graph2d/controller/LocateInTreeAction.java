/*
 * Menu action that shows, in the entity tree, the integration entity that lies behind a graph
 * node. The entity is resolved once in the constructor, and the action is enabled only when an
 * entity was found and it is editable. Running the action schedules displayInTree on the event
 * queue.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EntityActivityNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.graph.node.AbstractGraphNode;

public final class LocateInTreeAction extends AbstractAction {

    private final IntegrationEntity entity;

    public LocateInTreeAction(AbstractGraphNode target) {
        super(Strings.get("LocateInTree.Name"));

        // The entity is fixed at construction, so later changes to the node's data are not
        // reflected in this action.
        entity = getEntity(target);
        setEnabled(entity != null && entity.isEditable());

        putValue(SHORT_DESCRIPTION, Strings.get("LocateInTree.ToolTip"));
    }

    public void actionPerformed(ActionEvent e) {
        // actionPerformed can still be called directly on a disabled action, so the null case is
        // checked again here.
        if (entity != null) {
            locateInTree();
        }
    }

    private void locateInTree() {
        // invokeLater runs displayInTree after the current event has been handled, not inside it.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                UiCompanion.of(entity).displayInTree();
            }
        });
    }

    /**
     * Operation and email wrappers give the activity of their data object. An entity activity node
     * gives its content, and any other node type gives null, which leaves the action disabled.
     */
    private IntegrationEntity getEntity(AbstractGraphNode target) {

        if (target instanceof OperationWrapperNode) {
            return ((OperationWrapperNode) target).getDataObject().getActivity();
        }
        if (target instanceof EmailWrapperNode) {
            return ((EmailWrapperNode) target).getDataObject().getActivity();
        }
        if (target instanceof EntityActivityNode) {
            // Throws ClassCastException if the content is not an IntegrationEntity.
            return (IntegrationEntity) ((EntityActivityNode) target).getDataObject().getContent();
        }
        return null;
    }
}
