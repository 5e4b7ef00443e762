/*
 * Starts in-place renaming of a single graph node, with F2 as its accelerator. It is enabled for
 * nodes that report themselves renamable. When run, it also asks the controller whether an
 * operation node may be changed, then picks a renamer by node class: operation, email or pipeline
 * activity. The optional node argument fixes the selection to that one node instead of leaving it
 * empty.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.ui.graph.node.AbstractGraphNode;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.util.KeyUtils;

final class RenameNodeAction extends AbstractSingleObjectSelectionAction<AbstractGraphNode> {

    private final OperationGraphController controller;

    public RenameNodeAction( OperationGraphController controller ) {
        this( controller, null );
    }

    public RenameNodeAction( OperationGraphController controller,
            AbstractGraphNode node )
    {
        super( AbstractGraphNode.class, Strings.get( "RenameNode.Name" ) );

        this.controller = controller;

        putValue( ACCELERATOR_KEY, KeyUtils.F2 );
        putValue( SHORT_DESCRIPTION, Strings.get( "RenameNode.ToolTip" ));

        // Without a node, no selection is set here.
        if ( node != null ) {
            setSelection( SelectionFactory.newOrderedSelection( node ) );
        }
    }

    @Override
    protected boolean isEnabledFor( AbstractGraphNode node ) {
        return node.isRenamable();
    }

    @Override
    protected void run( AbstractGraphNode node, ActionEvent e ) {
        // Only operation nodes consult the controller; every other node kind is allowed by
        // isChangeAllowed.
        if ( enabled && isChangeAllowed( node ) ) rename( node );
    }

    private void rename( AbstractGraphNode node ) {
        getRenamer( node ).rename();
    }

    private AbstractNodeRenamer<?> getRenamer( AbstractGraphNode node ) {
        // The order of the instanceof tests decides the renamer if a node matched more than one
        // class.
        if ( node instanceof OperationWrapperNode ) {
            return new OperationNodeRenamer( controller, (OperationWrapperNode)node );
        } else if ( node instanceof EmailWrapperNode ) {
            return new EmailNodeRenamer( controller, (EmailWrapperNode)node );
        } else if ( node instanceof PipelineActivityNode ) {
            return new PipelineActivityRenamer( controller, (PipelineActivityNode)node );
        }
        // Any other AbstractGraphNode subclass that reports isRenamable ends here with this
        // exception.
        throw new IllegalStateException( "Unexpected node: " + node );
    }

    private boolean isChangeAllowed( AbstractGraphNode node ) {
        if ( node instanceof OperationWrapperNode ) {
            return controller.isChangeAllowed( (OperationWrapperNode)node );
        }
        return true;
    }

}
