package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.ui.graph.node.AbstractGraphNode;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.util.KeyUtils;

/**
 * Action that handles a keyboard enter event and invokes the default action for
 * the selected node.
 * 
 * <ul>
 *   <li>for an operation with expanded operation configuration view, invokes show
 *       expanded options</li>
 *   <li>for an operation with collapsed operation configuration view, expands the
 *       operation configuration view</li>
 *   <li>for an Email activity or a filled in pipeline activity, invokes the editor</li>
 *   <li>for an unfilled pipeline activity, invokes an activity selection</li>
 *   <li>for any other node types, does nothing</li>
 * </ul>
 */
public final class DefaultSingleNodeAction extends AbstractSingleObjectSelectionAction<AbstractGraphNode> {

    private final OperationGraphController controller;
    
    public DefaultSingleNodeAction(OperationGraphController controller) {
        super(AbstractGraphNode.class);
        this.controller = controller;
        // Pressing Enter on the graph fires this action for the single selected node.
        putValue(ACCELERATOR_KEY, KeyUtils.ENTER);
    }
    
    
    //-------------------------------------------------------------------------
    // AbstractSingleObjectSelectionAction
    //-------------------------------------------------------------------------
    
    /**
     * Runs the single node selection action acccording to the node selected.
     * 
     * <ul>
     *   <li>for an operation with expanded operation configuration view, invokes show
     *       expanded options</li>
     *   <li>for an operation with collapsed operation configuration view, expands the
     *       operation configuration view</li>
     *   <li>for an Email activity or a filled in pipeline activity, invokes the editor</li>
     *   <li>for an unfilled pipeline activity, invokes an activity selection</li>
     *   <li>for any other node types, does nothing</li>
     * </ul>
     * 
     * @param node  selected node
     * @param e     action event
     */
    @Override
    protected void run(AbstractGraphNode node, ActionEvent e) {
        
        // Nodes of any other type fall through and nothing happens.
        if (node instanceof OperationWrapperNode) {
            processOperationNode((OperationWrapperNode) node, e);
        } else if (node instanceof EmailWrapperNode) {
            processEmailNode((EmailWrapperNode) node);
        } else if (node instanceof PipelineActivityNode) {
            processPipelineActivityNode((PipelineActivityNode) node);
        }
    }
    
    
    //-------------------------------------------------------------------------
    // Helpers
    //-------------------------------------------------------------------------
    
    // invokes the show options action for an expanded operation node, otherwise expands it
    private void processOperationNode(OperationWrapperNode node, ActionEvent e) {
        
        // Expansion state comes from the graph layout, not from the node itself.
        if (controller.getGraph().getLayout().isExpanded(node)) {
            // invoke show options action
            new ShowExpandedOptionsAction(controller, node).actionPerformed(e);
        } else {
            // expand operation
            controller.toggleNodeExpansion(node);
        }
    }
    
    // invokes the entity editor for the Email activity contained in the email node
    private void processEmailNode(EmailWrapperNode node) {
        // invoke editor
        controller.openEditor(node.getDataObject().getActivity());
    }
    
    // - empty pipeline activity node: invokes the activity selection
    // - non-empty pipeline activity node: invokes the content editor
    private void processPipelineActivityNode(PipelineActivityNode node) {

        // An empty activity has no content to edit, so the user is asked to choose an activity
        // instead.
        if (node.getDataObject().isEmpty()) {
            controller.selectActivity(node);
        } else {
            EntityEditorLauncher.openEditor(node);
        }
    }
}// END class DefaultSingleNodeAction
