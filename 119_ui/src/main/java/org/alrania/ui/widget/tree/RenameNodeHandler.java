/*
 * Runs in-place renaming of tree nodes: when the strategy accepts a node, an ItemRenamer editor is
 * placed over the selected row and added to the tree, and this handler listens for the result. A
 * committed name goes to the strategy, and the tree is told the node changed only if the strategy
 * reports success. Commit and cancel both end in removeNodeRenamer. It detaches the editor and, on
 * a later event-queue turn, reselects the renamed node when nothing is selected and gives focus
 * back to the tree.
 */
package org.alrania.ui.widget.tree;

import java.awt.EventQueue;
import java.awt.Rectangle;

import javax.swing.Icon;

import org.alrania.ui.util.rename.ItemRenamedEvent;
import org.alrania.ui.util.rename.ItemRenamedListener;
import org.alrania.ui.util.rename.ItemRenamer;

/* package */ final class RenameNodeHandler implements ItemRenamedListener {

    private final KongaTree tree;

    private ItemRenamer nodeRenamer;

    /** Strategy for renaming nodes; can be null (not all trees are renamable) */
    private RenameNodeStrategy renameStrategy;

    /**
     * The last node handed to the editor; the deferred task in removeNodeRenamer reads it.
     */
    private KongaTreeNode node;

    public RenameNodeHandler( KongaTree tree ) {
        this.tree = tree;
    }

    public void onRenameNodeRequested( KongaTreeNode node ) {
        if ( renameStrategy != null && renameStrategy.isRenamable( node ) ) {
            initializeRenamer( node );
        }
    }

    private void initializeRenamer( KongaTreeNode node ) {
        this.node = node;

        nodeRenamer = new ItemRenamer( node, this );
        // The position comes from the current selection's row; when that row has no bounds the
        // editor is not added to the tree.
        int row = tree.getRowForPath( tree.getSelectionPath() );
        Rectangle bounds = tree.getRowBounds( row );
        if ( bounds != null ) {

            int x = bounds.x;

            // If icon exists add the width of the icon to the bounds of the path.
            Icon icon = node.getNodeIcon( tree.isNodeExpanded( node ) ? NodeStatus.OPENED : NodeStatus.CLOSED );
            if ( icon != null ) {
                x += icon.getIconWidth();
            }

            // Y offset centres editor in the vertical space of the row
            int y = bounds.y + ( ( bounds.height - nodeRenamer.getHeight() ) / 2 );
            nodeRenamer.setLocation( x, y );

            tree.add( nodeRenamer );
            nodeRenamer.requestFocus();
        }
    }

    /** Sets the strategy for renaming nodes; strategy can be null */
    public void setRenameNodeStrategy( RenameNodeStrategy strategy ) {
        renameStrategy = strategy;
    }

    // ItemRenamedListener implementation

    @Override
    public String getItemName( Object item ) {
        if ( item instanceof KongaTreeNode ) {
            return ( ( KongaTreeNode )item ).getDisplayName();
        }
        return ( item != null ) ? item.toString() : "";
    }

    @Override
    public void itemRenameCancelled() {
        removeNodeRenamer();
    }

    @Override
    public void itemRenamed( ItemRenamedEvent event ) {
        // The finally block removes the editor even when the strategy throws.
        try {
            itemRenamedImpl( event );
        }
        finally {
            removeNodeRenamer();
        }
    }

    private void itemRenamedImpl( ItemRenamedEvent event ) {
        if ( renameStrategy != null ) {
            Object item = event.getItem();
            if ( item instanceof KongaTreeNode ) {
                KongaTreeNode node = ( KongaTreeNode )item;
                boolean nodeWasRenamed = renameStrategy.rename( tree, node, event.getNewName() );
                if ( nodeWasRenamed ) {
                    tree.fireNodePropertyChanged( node );
                }
            }
        }
    }

    private void removeNodeRenamer() {
        // Makes repeated removal a no-op once the editor is gone.
        if ( nodeRenamer == null ) {
            return;
        }

        tree.remove( nodeRenamer );
        nodeRenamer.setVisible( false );
        nodeRenamer = null;
        EventQueue.invokeLater( new Runnable() {
            @Override
            public void run() {
                if ( tree.getSelectionCount() == 0 ) {
                    tree.makeNodeSelected( node, false );
                }
                tree.requestFocusInWindow();
                tree.repaint();
            };
        } );
    }

}
