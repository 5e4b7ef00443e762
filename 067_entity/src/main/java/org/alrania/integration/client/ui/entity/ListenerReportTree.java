/*
 * Shows a ListenerReport as a read-only Swing tree. createTreeModel turns the report into a hidden
 * root with one node per category, in the order getCategoriesAlphabetically gives, and each
 * category holds one leaf per report item. createTree wraps that model in a KongaTree with every
 * node expanded. The nested Renderer sets each row's label from its node's user object. decorate
 * places the tree inside a scroll pane.
 */
package org.alrania.integration.client.ui.entity;

import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.alrania.base.ListenerReport;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;

public class ListenerReportTree implements UiProvider
{
    private final KongaTree tree;

    public ListenerReportTree( IntegrationEntity entity )
    {
        // Asks the entity for its report through reportListeners and hands it to the report
        // constructor.
        this( entity.reportListeners() );
    }

    public ListenerReportTree( ListenerReport report )
    {
        this.tree = createTree( report );
    }

    @Override
    public void decorate( UiCanvas content )
    {
        content.display( new JScrollPane( tree ) );
    }

    @Override
    public void requestFocus()
    {
        tree.requestFocusInWindow();
    }

    private KongaTree createTree( ListenerReport report )
    {
        KongaTree tree = new KongaTree( createTreeModel( report ) );
        // With the root hidden, categories appear as top-level rows, and setShowsRootHandles gives
        // those rows their own expand handles.
        tree.setRootVisible( false );
        tree.setShowsRootHandles( true );
        tree.setCellRenderer( new Renderer() );
        tree.expandAll();

        return tree;
    }

    private KongaTreeModel createTreeModel( ListenerReport report )
    {
        DefaultKongaTreeNode root = new DefaultKongaTreeNode( "Root", true );

        for( String category : report.getCategoriesAlphabetically() )
        {
            DefaultKongaTreeNode categoryNode =
                new DefaultKongaTreeNode( root, category, true );

            for( ListenerReport.Item item : report.getItems( category ) )
            {
                // The new node is not stored here; the parent passed to the constructor is the
                // only link between the item and categoryNode.
                new DefaultKongaTreeNode( categoryNode, item, false );
            }
        }

        return new DefaultKongaTreeModel( root );
    }

    @SuppressWarnings( "serial" )
    private static class Renderer extends DefaultTreeCellRenderer
    {
        /**
         * Returning null leaves item rows without an icon, while category rows keep the
         * superclass's folder icons.
         */
        @Override
        public Icon getLeafIcon()
        {
            return null;
        }

        @Override
        public Component getTreeCellRendererComponent
            ( 
                final JTree tree,
                Object value, 
                boolean selected, 
                boolean expanded, 
                boolean leaf, 
                int row,
                boolean hasFocus 
            )
        {
            // The superclass call runs first so selection colours, focus and icons are applied;
            // only the text is replaced afterwards.
            super.getTreeCellRendererComponent
                ( 
                    tree, 
                    value,
                    selected,
                    expanded,
                    leaf,
                    row, 
                    hasFocus
                );

            KongaTreeNode node = (KongaTreeNode)value;
            // Category nodes carry their String name and show their child count: category "Save"
            // with three items reads "Save [3]". Item nodes show the fully qualified class name of
            // their listener, and any other user object keeps the superclass text.
            if( node.getUserObject() instanceof String ){
                setText( node.getUserObject() + " [" + node.getChildCount() + "]" );
            } else if( node.getUserObject() instanceof ListenerReport.Item ){
                setText( ((ListenerReport.Item)node.getUserObject()).getListener().getClass().getName() );
            }

            // The renderer, a JLabel, is the component painted for the row, so one instance serves
            // every cell.
            return this;
        }
    }
}
