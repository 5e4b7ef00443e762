/*
 * Supplies a single popup menu item for an action, judging each selected object with a Guava
 * predicate that accepts integration entities other than folders and projects. It also marks the
 * detached-page site as unsupported.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import com.google.common.base.Predicate;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.SingleItemPopupMenuFactory;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;

public final class ViewDependenciesItemFactory
    extends SingleItemPopupMenuFactory
{
    public ViewDependenciesItemFactory( final Action action )
    {
        super( action, new Filter() );

        addUnsupportedSite( PopupMenuSites.DETACHED_PAGE );
    }

    private static class Filter
        implements Predicate<Object>
    {
        @Override
        public boolean apply( final Object object )
        {
            // A null object fails every instanceof test and is rejected; a Folder or
            // IntegrationProject object is rejected even when it also matches IntegrationEntity.
            return object instanceof IntegrationEntity &&
                !( object instanceof Folder ) && !( object instanceof IntegrationProject );
        }
    }
}
