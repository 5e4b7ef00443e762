/*
 * Stores one layout memento per operation id and pipeline type, so that OperationNodeLayout can
 * restore a remembered layout instead of computing a default one. Lookups go through two map
 * levels: operation id first, then the pipeline's OperationType. The Persistor form mirrors this:
 * CachedOp children carrying opId, each with Type children carrying a name and one Memento child.
 * Restore failures are logged; because entries are first gathered into a temporary map, a failure
 * at either level leaves that level without any restored entries.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Map.Entry;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.util.persist.Persistor;

final class OperationNodeLayoutCache
{
    private static final String CACHED_OP = "CachedOp";
    private static final String OP_ID = "opId";
    private final Map<OperationId, OperationTypeCache> operationCaches;

    public OperationNodeLayoutCache()
    {
        operationCaches = Maps.newHashMap();
    }

    public OperationNodeLayoutCache( Persistor persistor )
    {
        this();
        try
        {
            // A temporary map makes the restore all or nothing: operationCaches is filled only if
            // every child was read without a RuntimeException.
            Map<OperationId, OperationTypeCache> caches = Maps.newHashMap();
            for( Persistor p : persistor.getChildren( CACHED_OP ) )
            {
                // The id is rebuilt from the string that writeTo stores with toString.
                OperationId id = new OperationId( p.getString( OP_ID ) );
                // OperationTypeCache catches its own restore errors, so one bad operation entry
                // gives an empty type cache here instead of aborting the outer restore.
                caches.put( id, new OperationTypeCache( p ) );
            }
            operationCaches.putAll( caches );
        }
        catch( RuntimeException e )
        {
            ErrorLog.log( OperationNodeLayoutCache.class, "Failed to restore the OperationNodeLayoutCache", e );
        }
    }

    public void add( OperationNodeLayout layout )
    {
        OperationId opId = layout.getOperationNode().getOperationId();
        // The per-operation cache is created on first use; a later layout for the same operation
        // and type replaces the earlier memento.
        OperationTypeCache cache = operationCaches.get( opId );
        if( cache == null )
        {
            cache = new OperationTypeCache();
            operationCaches.put( opId, cache );
        }
        cache.add( layout );
    }

    public OperationNodeLayoutMemento get( OperationId operationId, OperationPipeline pipeline )
    {
        OperationTypeCache cache = operationCaches.get( operationId );
        // Null when either the operation or its pipeline type has no entry, which makes
        // OperationNodeLayout fall back to its default layout.
        return cache != null ? cache.get( pipeline ) : null;
    }

    public void writeTo( Persistor persistor )
    {
        for( Entry<OperationId, OperationTypeCache> entry : operationCaches.entrySet() )
        {
            Persistor p = persistor.createChild( CACHED_OP );
            p.putString( OP_ID, entry.getKey().toString() );
            entry.getValue().writeTo( p );
        }
    }


    /**
     * Per-operation map from pipeline type to the most recently added memento.
     */
    private static class OperationTypeCache
    {
        private static final String TYPE = "Type";
        private static final String NAME = "name";
        private static final String MEMENTO = "Memento";
        private final Map<OperationType, OperationNodeLayoutMemento> mementos;

        public OperationTypeCache()
        {
            mementos = Maps.newHashMap();
        }

        public OperationTypeCache( Persistor persistor )
        {
            this();
            try
            {
                Map<OperationType, OperationNodeLayoutMemento> map = Maps.newHashMap();
                for( Persistor child : persistor.getChildren( TYPE ) )
                {
                    // valueOf throws IllegalArgumentException for an unknown name; it is caught
                    // below and leaves this cache empty.
                    OperationType type = OperationType.valueOf( child.getString( NAME ) );
                    Persistor p = child.getFirstChild( MEMENTO );
                    map.put( type, new OperationNodeLayoutMemento( p ) );
                }
                mementos.putAll( map );
            }
            catch( RuntimeException e )
            {
                ErrorLog.log( OperationNodeLayoutCache.class, "Failed to restore the OperationTypeCache", e );
            }
        }

        public void add( OperationNodeLayout layout )
        {
            OperationType type = layout.getPipeline().getType();
            // The memento is built from the layout when add is called, so later changes to the
            // layout appear only after it is added again.
            OperationNodeLayoutMemento memento = new OperationNodeLayoutMemento( layout );
            mementos.put( type, memento );
        }

        public OperationNodeLayoutMemento get( OperationPipeline pipeline )
        {
            return mementos.get( pipeline.getType() );
        }

        public void writeTo( Persistor persistor )
        {
            for( Entry<OperationType, OperationNodeLayoutMemento> entry : mementos.entrySet() )
            {
                Persistor child = persistor.createChild( TYPE );
                // name() is written so that valueOf can map it back on restore.
                child.putString( NAME, entry.getKey().name() );
                Persistor p = child.createChild( MEMENTO );
                entry.getValue().writeTo( p );
            }
        }
    }

}
