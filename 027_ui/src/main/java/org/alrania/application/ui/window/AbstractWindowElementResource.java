package org.alrania.application.ui.window;

import com.google.common.base.Preconditions;

/**
 * Provides an abstract skeletal implementation of the WindowElementResource interface, to
 * minimize the effort required to implement this interface.
 *
 */
public abstract class AbstractWindowElementResource implements WindowElementResource
{
    /**
     * Fixed at construction; getLifeSpan is final, so the span cannot change later.
     */
    private final WindowElementStateSpan span;

    /**
     * Constructor
     */
    protected AbstractWindowElementResource()
    {
        // Defaults to living while the element is OPEN.
        this( WindowElementStateSpan.WHEN_OPEN );
    }
    
    /**
     * Constructor
     * 
     * @param span the life span of this resource
     */
    protected AbstractWindowElementResource( final WindowElementStateSpan span )
    {
        this.span = Preconditions.checkNotNull( span );
    }

    @Override
    public final WindowElementStateSpan getLifeSpan()
    {
        return this.span;
    }

    /**
     * Both lifecycle methods do nothing here, so subclasses override only the one they need.
     */
    @Override
    public void create( final WindowElement e )
    {
        // Do Nothing.
    }
    
    @Override
    public void dispose( final WindowElement e )
    {
        // Do Nothing.
    }
}
