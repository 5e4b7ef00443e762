/*
 * Supplies popup menu items that offer operation creation for transformations selected in a tree.
 * Each item is refreshed through updateState with the menu site and selection and answers
 * isVisible from that. On addToPopupMenu it adds a fresh CreateOperationAction built for the first
 * selected transformation. The item shows only when the site is a tree and every selected object
 * is a Transformation, and with more than one selected the added action is disabled.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;

import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.integration.client.ui.interchange.entity.TransformationToOperationFactory;
import org.alrania.integration.data.entity.Transformation;

public final class CreateOperationMenuItemFactory extends AbstractPopupMenuItemFactory
{
    private final TransformationToOperationFactory transform;
    
    public CreateOperationMenuItemFactory( final TransformationToOperationFactory transform )
    {
        this.transform = transform;
    }
    
    protected PopupMenuItem createItem()
    {
        // Each call returns a new item that shares this factory's transform.
        return new ItemImpl( transform );
    }

    private static class ItemImpl implements PopupMenuItem
    {
        private final TransformationToOperationFactory transform;
        private boolean visible;
        private boolean multipleObjectsSelected;
        private Transformation tx;
        
        public ItemImpl( final TransformationToOperationFactory transform )
        {
            this.transform = transform;
        }
        
        public void updateState( final PopupMenuSite site, final List<?> selectedObjects )
        {
            // Reset first so that an empty selection or a non-tree site leaves the item hidden
            // with no transformation.
            tx = null;
            visible = false;

            if( selectedObjects.isEmpty() )
                return;
            
            // For example, two transformations selected in a tree make the item visible, with tx
            // set to the first and multipleObjectsSelected true; a transformation selected with
            // any other object hides it.
            visible = site.isTree() && isOnlyTransformations( selectedObjects );
            if( visible )
            {
                tx = (Transformation) selectedObjects.get( 0 );
                multipleObjectsSelected = selectedObjects.size() > 1;
            }
        }
        
        private boolean isOnlyTransformations( final List<?> selectedObjects )
        {
            for( final Object object : selectedObjects )
            {
                if( !(object instanceof Transformation) )
                    return false;
            }
            return true;
        }

        public void addToPopupMenu( final JPopupMenu popupMenu )
        {
            final Action action = new CreateOperationAction( tx, transform );
            if( multipleObjectsSelected )
            {
                // Overrides whatever the action's constructor decided, so a multi-selection shows
                // a disabled entry.
                action.setEnabled( false );
            }
            popupMenu.add( action );
            // Drops the reference once the action has been built, because the action holds its
            // own.
            tx = null;
        }

        public boolean isVisible()
        {
            return visible;
        }
    }
}
