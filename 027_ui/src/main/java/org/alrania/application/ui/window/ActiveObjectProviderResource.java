/*
 * Ties an active object provider to a window element's life span. The element calls create when
 * the span is entered and dispose when it is left; these add the provider to the service and
 * remove it again. The default span is WHEN_OPEN.
 */
package org.alrania.application.ui.window;

import com.google.common.base.Preconditions;

import org.alrania.application.ui.window.event.ActiveObjectProvider;

public final class ActiveObjectProviderResource extends AbstractWindowElementResource
{
    private final ActiveObjectService service;
    private final ActiveObjectProvider provider;

    public ActiveObjectProviderResource( final ActiveObjectService service, 
                                         final ActiveObjectProvider provider )
    {
        this( service, provider, WindowElementStateSpan.WHEN_OPEN );
    }
    
    public ActiveObjectProviderResource( final ActiveObjectService service, 
                                         final ActiveObjectProvider provider, 
                                         final WindowElementStateSpan span )
    {
        super( span );
        // Both arguments are checked here, so a null fails at construction and not later inside
        // create or dispose.
        Preconditions.checkNotNull( service, "service" );
        Preconditions.checkNotNull( provider, "provider" );
        this.service = service;
        this.provider = provider;
    }

    @Override
    public void create( final WindowElement e )
    {
        this.service.addActiveObjectProvider( this.provider );
    }
    
    @Override
    public void dispose( final WindowElement e )
    {
        this.service.removeActiveObjectProvider( this.provider );
    }
}
