/*
 * Keeps a ModifiedAtTable in step with a project. It registers one property listener on every
 * entity for its modification-time property and one project listener for added, deleted and
 * revived entities. A property change updates a single row in the table. A change to the set of
 * entities registers or unregisters listeners on the affected entities and then rebuilds the whole
 * table. setProject and dispose are synchronized, and setProject detaches everything from the
 * previous project before attaching to the new one.
 */
package org.alrania.integration.client.ui.entity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;

/**
 *  Widget class for viewing last modification times for the items in
 *  a project.
 */
public final class ModificationMonitorUi implements UiProvider, Disposable
{
    private IntegrationProject project;/*  Only accessed from within
                                        *  synchronized methods. */
    private final ModifiedAtListener modifiedAtListener = new ModifiedAtListener();
    /**
     * Both listeners are created once and reused, so dispose and forgetAbout remove the same
     * instances that were added.
     */
    private final ProjectContentListener projectListener = new ProjectContentListener();
    private final ModifiedAtTable table;

    public ModificationMonitorUi()
    {
        table = new ModifiedAtTable();
    }

    private void listenTo( IntegrationEntity item )
    {
        // The property name must match the name the entity fires, and forgetAbout must pass the
        // same string, or the listener stays attached.
        item.addPropertyChangeListener
            ( "IntegrationEntity#MofidiedAt", modifiedAtListener );
    }

    private void forgetAbout( IntegrationEntity item )
    {
        item.removePropertyChangeListener
            ( "IntegrationEntity#MofidiedAt", modifiedAtListener );
    }

    public synchronized void setProject( IntegrationProject project )
    {
        // dispose detaches the old project and nulls the field, so passing the same project again
        // removes and re-adds its listeners rather than doubling them.
        if( this.project != null ) dispose();
        if( project != null ) listenToProject( project );
        // The table is given the project before the field is assigned; a null project yields an
        // empty table.
        this.table.setProject( project );
        this.project = project;
    }

    private void listenToProject( IntegrationProject project )
    {
        project.addProjectListener( projectListener );
        for( IntegrationEntity item : project.getAllEntities() ){
            listenTo( item );
        }
    }

    @Override
    public synchronized void dispose()
    {
        // The null check makes a second dispose call do nothing, since the first call clears the
        // field.
        if( project != null ){
            project.removeProjectListener( projectListener );
            // Listeners come off the entities the project holds now; entities added later were
            // registered through entitiesAdded, so they are covered too.
            for( IntegrationEntity item : project.getAllEntities() ){
                forgetAbout( item );
            }
            project = null;
        }
    }

    @Override
    public void decorate( UiCanvas content )
    {
        table.decorate( content );
    }

    @Override
    public void requestFocus()
    {
        table.requestFocus();
    }

    private class ModifiedAtListener implements PropertyChangeListener
    {
        @Override
        public void propertyChange( PropertyChangeEvent ev )
        {
            // The cast holds because only entities register this listener, through listenTo.
            table.updateModifiedDate( (IntegrationEntity)ev.getSource() );
        }
    }

    private class ProjectContentListener extends ProjectListener.Adapter
    {
        /**
         * Only the affected entities gain listeners, but the table is rebuilt from the whole
         * project rather than patched row by row.
         */
        public void entitiesAdded( IntegrationProjectEvent ev )
        {
            for( IntegrationEntity item : ev.getEntities() ){
                listenTo( item );
            }
            rebuildTable();
        }

        private void rebuildTable()
        {
            table.rebuild();
        }

        public void entitiesDeleted( IntegrationProjectEvent ev )
        {
            for( IntegrationEntity item : ev.getEntities() ){
                forgetAbout( item );
            }
            rebuildTable();
        }

        public void entitiesRevived( IntegrationProjectEvent ev )
        {
            // Revived entities are handled like newly added ones: they get their listener back and
            // reappear after the rebuild.
            for( IntegrationEntity item : ev.getEntities() ){
                listenTo( item );
            }
            rebuildTable();
        }
    }
}
