package org.alrania.integration.client.ui.entity;

import com.google.common.base.Optional;

import org.alrania.integration.client.ui.entity.factory.Request;
import org.alrania.integration.client.ui.entity.factory.Result;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.data.entity.EntityPath;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;

/**
 *  A strategy for transforming one type of entity to another.
 *  A new entity of the destination type is created and configured
 *  from the original item.
 */
public abstract class ProjectItemTransform
{
    private final UiEntityFactory worker;
    private final EntityType destinationType;

    protected ProjectItemTransform( UiEntityFactory worker, EntityType destinationType )
    {
        this.worker = worker;
        this.destinationType = destinationType;
    }

    /**
     *  Return <code>false</code> if the strategy does not support
     *  transforming <code>client</code> under the given
     *  <code>parent</code>.
     */
    public boolean isSupported( IntegrationEntity client, Optional<Folder> parent ) { return true; }

    /**
     *  Transform <code>client</code> to the destination type,
     *  as defined in {@link #getDestinationType() }.
     *  The parent of the transformation result is matched by name under
     *  the root folder of the destination type. If that fails, the
     *  result is placed under the root folder.
     *
     *  @throws UnsupportedOperationException if <code>client</code> is
     *    not part of a project
     */
    public final void doTransform( IntegrationEntity client )
    {
        doTransform( client, findParent( client ) );
    }

    /**
     * Mirrors the client's folder path under the destination type's root. E.g. a client in folders
     * A/B lands in A/B of the destination root if that exists, otherwise in the root itself.
     */
    private Folder findParent( IntegrationEntity client )
    {
        IntegrationProject project = ProjectUtils.getProject( client );
        // Fails before anything is created.
        if( project == null ) throw new UnsupportedOperationException
            ( "The original item must be a part of a project." );

        EntityPath pathToParent = new EntityPath( client, false );
        RootFolder category = project.getRootFolder( destinationType );
        Folder parent = category.matchPathByName( pathToParent );
        if( parent == null ) parent = category;

        return parent;
    }

    /**
     *  Transform <code>client</code> to the destination type,
     *  as defined in {@link #getDestinationType() }.
     *
     *  @param parent The parent assigned to the transformation
     *    result, or <code>null</code> to invoke the logic for
     *    finding a parent based on <code>client</code>.
     */
    public final void doTransform( IntegrationEntity client, Folder parent )
    {
        // A null parent falls back to the same lookup doTransform(client) uses.
        if( parent == null ) parent = findParent( client );
        // Unsaved changes on the client's open page are saved first. If that save fails the
        // transform stops and nothing is created.
        if( isTemplateClean( client ) ){
            Request request = Request.builder( destinationType )
                .withParent( parent ).openEditor( true ).build();
            // The factory creates and inserts the entity. The Customizer configures it before
            // insertion and names it afterwards.
            worker.createEntity( request, new Customizer( client ) );
        }
    }

    private boolean isTemplateClean( IntegrationEntity item )
    {
        UiCompanion companion = UiCompanion.of( item );
        return companion.saveIfDirty();
    }

    public final EntityType getDestinationType() { return destinationType; }

    /**
     *  Configures the destination of the transformation from the
     *  content of the original entity.
     */
    protected abstract void configureDestination( IntegrationEntity original, IntegrationEntity destination );

    /**
     *  This method may be overridden to suggest a name for the new
     *  entity. The name is made available in the project after the
     *  entity has been inserted.
     */
    protected String getSuggestedNameOfNewItem( IntegrationEntity template )
    { return template.getName(); }

    /**
     * Callback binding one original item to the single entity created from it.
     */
    private class Customizer implements UiEntityFactoryCallback
    {
        private final IntegrationEntity originalItem;

        public Customizer( IntegrationEntity originalItem )
        {
            this.originalItem = originalItem;
        }

        @Override
        public final Result preProjectInsertion( IntegrationEntity wrapper, Folder bestParent )
        {
            // Configuration happens before insertion, and the parent the factory chose is kept.
            configureDestination( originalItem, wrapper );
            return Result.continueProcess( bestParent );
        }

        @Override
        public final void postProjectInsertion( IntegrationEntity entity )
        {
            // The name is chosen after insertion. A suggestion already taken yields a different
            // available name.
            entity.setName( EntityUtils.getAvailableName
                ( entity, getSuggestedNameOfNewItem( originalItem ) ) );
        }
    }
}
