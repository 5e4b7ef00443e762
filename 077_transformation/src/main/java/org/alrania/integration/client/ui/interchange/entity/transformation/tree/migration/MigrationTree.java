/*
 * A tree view used in the migration mapper. It is one of four trees (old/new × source/target) held
 * by m_TreeMapperMigration. Which of the four it is determines its behaviour: the right-click menu
 * text, and which map area (source or target) and removal method (old or new) a delete request
 * uses. After a removal, both trees on that side are refreshed. Clicks set or clear a shared
 * highlighted node.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.migration;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.MenuBuilder;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.data.structure.DataStructure;

public class MigrationTree
    extends TreeComponent
{
    @Override
    protected void processSingleClick( Node node, int x, MouseEvent e )
    {
        // Value 0 clears any highlight; values 1 through 4 highlight the clicked node; other
        // values do nothing.
        switch ( x )
        {
          case 0:
            // Repaints only when a highlight existed, so repeated clicks at 0 cause no redraw.
            if ( getHighlightedNode() != null )
            {
                setHighlightedNode( null );
                // The repaint region runs from m_ymin downward and reaches 100 pixels past m_xmax
                // horizontally.
                repaint( 0, m_ymin, m_xmax+100, m_ymax );
            }
            break;
          case 1:
          case 2:
          case 3:
          case 4:
            setHighlightedNode( node );
            repaint( 0, m_ymin, m_xmax+100, m_ymax );
            break;
          default:
            break;
        }
    }

    @Override
    protected void processRightClickOnNode( Node n )
    {
        MenuBuilder menuBuilder = new MenuBuilder( actionListener, new JPopupMenu() );

        // Recorded before the tree check, so it is set even when no menu appears.
        m_rightClickNode = n;

        // Trees that are none of the four mapper trees get no popup.
        if( this == m_TreeMapperMigration.m_newTargetTree || this == m_TreeMapperMigration.m_oldTargetTree )
        {
            menuBuilder.addMenuItem( "Delete translation of target nodes" );
            // The horizontal scroll offset is added to the node's x, and the menu opens one text
            // line below the node.
            menuBuilder.show( this, m_rightClickNode.m_p.x + 5 + m_scroll.getHorizontalScrollBar().getValue(),
                              m_rightClickNode.m_p.y + Node.m_textHeight );
        }
        else if( this == m_TreeMapperMigration.m_newSourceTree || this == m_TreeMapperMigration.m_oldSourceTree )
        {
            menuBuilder.addMenuItem( "Delete translation of source nodes" );
            menuBuilder.show( this, m_rightClickNode.m_p.x + 5 + m_scroll.getHorizontalScrollBar().getValue(),
                              m_rightClickNode.m_p.y + Node.m_textHeight );
        }
    }

    @Override
    protected void handleDeleteRequest( Node node )
    {
        if( node == null )
        {
            return;
        }

        // Children are deleted first, depth-first, so a folder's whole subtree is removed before
        // the folder itself.
        if( node.isFolder() )
        {
            for( Node child : node.getChildren() )
            {
                handleDeleteRequest( child );
            }
        }

        // Each recursive call repeats the removal, repaint and refreshes of both trees on its
        // side.
        if( this == m_TreeMapperMigration.m_newTargetTree )
        {
            m_TreeMapperMigration.m_targetMapArea.removeNewNode( node );
            m_TreeMapperMigration.m_targetMapArea.repaint();
            m_TreeMapperMigration.m_newTargetTree.refresh();
            m_TreeMapperMigration.m_oldTargetTree.refresh();
        }
        else if( this == m_TreeMapperMigration.m_oldTargetTree )
        {
            m_TreeMapperMigration.m_targetMapArea.removeOldNode( node );
            m_TreeMapperMigration.m_targetMapArea.repaint();
            m_TreeMapperMigration.m_newTargetTree.refresh();
            m_TreeMapperMigration.m_oldTargetTree.refresh();
        }
        else if( this == m_TreeMapperMigration.m_newSourceTree )
        {
            m_TreeMapperMigration.m_sourceMapArea.removeNewNode( node );
            m_TreeMapperMigration.m_sourceMapArea.repaint();
            m_TreeMapperMigration.m_newSourceTree.refresh();
            m_TreeMapperMigration.m_oldSourceTree.refresh();
        }
        else if( this == m_TreeMapperMigration.m_oldSourceTree )
        {
            m_TreeMapperMigration.m_sourceMapArea.removeOldNode( node );
            m_TreeMapperMigration.m_sourceMapArea.repaint();
            m_TreeMapperMigration.m_newSourceTree.refresh();
            m_TreeMapperMigration.m_oldSourceTree.refresh();
        }
    }

    MigrationTree(Migration migration, DataStructure representedStructure )
    {
        // Passes the migration to the base tree component; the structure shown is kept separately
        // below.
        super( migration, 77 );
        this.representedStructure = representedStructure;
    }

    @Override
    protected DataStructure getRepresentedStructure()
    {
        return representedStructure;
    }

    private final DataStructure representedStructure;
}
