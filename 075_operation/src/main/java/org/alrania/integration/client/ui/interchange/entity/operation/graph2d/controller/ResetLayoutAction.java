package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import com.google.common.collect.Sets;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.KeyStroke;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.util.KeyUtils;

/** Resets the layout of the selected nodes or the entire graph if there is no selection. */
public final class ResetLayoutAction extends AbstractSelectionAction {

    /**
     * This value is also used by ResetGraphLayoutAction and ResetOperationNodeLayoutAction, so
     * changing it changes all three.
     */
    public static final KeyStroke SHORTCUT = KeyUtils.getCtrlDown( KeyEvent.VK_F5 );

    private final OperationGraphController controller;

    public ResetLayoutAction( OperationGraphController controller ) {
        super( Strings.get( "ResetLayout.Name" ) );
        this.controller = controller;

        putValue( ACCELERATOR_KEY, SHORTCUT );
        putValue( SHORT_DESCRIPTION, Strings.get( "ResetLayout.ToolTip" ) );

        // The action stays enabled permanently, because handleSelectionChange is overridden to
        // leave this state alone.
        setEnabled( true );
    }

    @Override
    protected void handleSelectionChange() {
        // the action is always enabled
    }

    public void actionPerformed( ActionEvent e ) {
        Selection selection = getSelection();
        // An empty selection means the whole graph.
        if ( selection.isEmpty() ) {
            resetGraphLayout();
        } else {
            resetNodeLayouts( selection );
        }
    }

    private void resetGraphLayout() {
        controller.resetLayout();
    }

    /**
     * Resets each distinct operation node once, whether it was selected directly or through its
     * pipeline activities. For example, selecting an operation node and two of its activities
     * resets that node once. A non-empty selection with no such items resets nothing, not the
     * whole graph.
     */
    private void resetNodeLayouts( Selection selection ) {

        // use a set to get only one occurrence of the operation node
        Set<OperationWrapperNode> operationNodes = Sets.newHashSet();

        // in case a pipeline activity node is selected as opposed to an operation node, get its parent
        for ( Object item : selection.items() ) {
            OperationWrapperNode node = null;
            if ( item instanceof OperationWrapperNode ) {
                node = (OperationWrapperNode)item;
            } else if ( item instanceof PipelineActivityNode ) {
                PipelineActivityNode activityNode = (PipelineActivityNode)item;
                node = activityNode.getParent();
            }
            // Items of other types, and activities whose parent is null, are skipped.
            if ( node != null ) {
                operationNodes.add( node );
            }
        }

        // reset node layouts
        for ( OperationWrapperNode node : operationNodes ) {
            controller.resetOperationNodeLayout( node );
        }
    }

}
