package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;
import java.util.Collections;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.ui.graph.node.AbstractGraphNode;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.util.KeyUtils;

/**
 * Action that deletes the currently selected deletable node from the graph.
 * 
 * @see OperationGraphController#isDeletable(AbstractGraphNode)
 */
public final class DeleteNodeAction extends AbstractSingleObjectSelectionAction<AbstractGraphNode> {

    private final OperationGraphController controller;
    
    /**
     * @see #DeleteNodeAction(OperationGraphController, AbstractGraphNode)
     */
    public DeleteNodeAction(OperationGraphController controller) {
        // Without a preset node, the action works on whatever node is currently selected.
        this(controller, null);
    }

    /**
     * Creates an action that is capable of deleting the given node from the graph.
     * 
     * @param controller  OperationGraphController
     * @param node        deferred node selection: node that gets deleted. May be
     * <code>null</code>
     */
    public DeleteNodeAction(OperationGraphController controller, AbstractGraphNode node) {
        super(AbstractGraphNode.class, Strings.get("DeleteNode.Name"), CommonIcons.DELETE_16);
        this.controller = controller;
        
        putValue(ACCELERATOR_KEY, KeyUtils.DELETE);
        putValue(SHORT_DESCRIPTION, Strings.get("DeleteNode.ToolTip"));
        // A preset node becomes the action's own selection, so the action deletes that node rather
        // than the graph's selection.
        if (node != null) {
            setSelection(SelectionFactory.newOrderedSelection(node));
        }
    }
    
    /**
     * Runs this action by deleting the selected node. Selects the parent of the deleted
     * node if deletion is successful.
     * 
     * @param node  selected node
     * @param e     action event
     */
    @Override
    protected void run(AbstractGraphNode node, ActionEvent e) {
        // The parent is read before deletion so it can be reselected once the node is gone.
        AbstractGraphNode parent = node.getParent();
        // The selection changes only when the controller reports that the deletion succeeded.
        if (controller.deleteNode(node)) {
            // select parent node
            controller.getGraph().getSelectionModel().setSelection(Collections.singletonList(parent));
        }
    }

    
    //-------------------------------------------------------------------------
    // AbstractAction
    //-------------------------------------------------------------------------
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The tooltip is swapped on every enabled-state change, so a disabled action explains why
        // it is disabled.
        putValue(SHORT_DESCRIPTION, enabled
                ? Strings.get("DeleteNode.ToolTip")
                : Strings.get("DeleteNode.ToolTip.Disabled"));
    }
    
    
    //-------------------------------------------------------------------------
    // AbstractSingleObjectSelectionAction
    //-------------------------------------------------------------------------
    
    @Override
    protected boolean isEnabledFor(AbstractGraphNode node) {
        // Enablement follows the controller's deletable rule for the single selected node.
        return controller.isDeletable(node);
    }
}// END class DeleteNodeAction
