/*
 * Keeps a window element's current set of lifecycle states and tells listeners each time that set
 * changes. appendState and revokeState never edit the published set in place: each builds a
 * changed copy, swaps it in and fires an event holding the old and new sets. Once the element is
 * added to a window, an internal listener uses those events to create or dispose attached
 * resources and then runs the matching lifecycle hook. States other than CLOSED are refused until
 * addToWindow has set the window, and closed() unregisters the internal listener until the next
 * addToWindow.
 */
package org.alrania.application.ui.window;

import com.google.common.base.Preconditions;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.application.ui.window.event.WindowElementStateEvent;
import org.alrania.application.ui.window.event.WindowElementStateListener;
import org.alrania.application.ui.window.event.WindowElementStateListeners;

/**
 * Abstract skeletal implementation of the WindowElement interface.
 * 
 */
public abstract class AbstractWindowElement implements WindowElement
{
    private final String id;
    private ApplicationWindow window;
    /**
     * Replaced by a fresh copy on every change rather than edited, so a set passed to listeners as
     * the old state never changes afterwards.
     */
    private EnumSet<WindowElementState> currentState;
    /**
     * Created on the first addToWindow and reused after that, so removeStateListener in closed()
     * can find the same instance.
     */
    private WindowElementStateListener internalStateListener;
    private final WindowElementStateListeners stateListeners;
    /**
     * Null until the first resource is added and set back to null when the last one is removed.
     */
    private List<WindowElementResource> resources;
    
    
    /**
     * Constructor
     * 
     * @param id the id of the element
     */
    protected AbstractWindowElement( final String id )
    {
        Preconditions.checkNotNull( id, "id" );
        
        this.id = id;
        this.currentState = EnumSet.noneOf( WindowElementState.class );
        this.stateListeners = new WindowElementStateListeners();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getId()
    {
        return this.id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ApplicationWindow getWindow()
    {
        return this.window;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final EnumSet<WindowElementState> getState()
    {
        // A copy is returned so callers cannot change the state without an event being fired.
        return this.currentState.clone();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void appendState( final WindowElementState s )
    {
        // A null or already present state is a no-op and fires no event.
        if ( s == null || this.currentState.contains( s ) )
        {
            return;
        }
        
        ApplicationUiUtils.logIfNotOnEDT( getClass(), "appendState" );
        
        // Only CLOSED may be set on an element with no window; any other state is logged as an
        // internal error and the set stays unchanged.
        if ( this.window == null && s != WindowElementState.CLOSED )
        {
            ErrorLog.internal( getClass(), null,
                    new Exception( "Attempt to set state " + s + 
                            " on a window element (id=" + this.id + 
                            ") that has not been added to, or has already been removed from, the application window." ) );
            return;
        }
        
        // The current set is kept as the event's old state and a clone is modified, so the old and
        // new sets stay separate objects.
        final EnumSet<WindowElementState> oldState = this.currentState;
        
        this.currentState = this.currentState.clone();
        this.currentState.add( s );
        // Appending a state also drops the state that getOppositeState names for it, so the set
        // never holds both.
        this.currentState.remove( s.getOppositeState() );
        
        // Listeners get a clone, so changing the event's set cannot change this element's state.
        fireStateChanged( oldState, this.currentState.clone() );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void revokeState( final WindowElementState s )
    {
        ApplicationUiUtils.logIfNotOnEDT( getClass(), "revokeState" );
        
        if ( s == null || !this.currentState.contains( s ) )
        {
            return;
        }
        
        final EnumSet<WindowElementState> oldState = this.currentState;
        
        this.currentState = this.currentState.clone();
        this.currentState.remove( s );
        // Revoking is the mirror of appending: removing s adds its opposite, so the pair always
        // has exactly one member present once either has been set.
        this.currentState.add( s.getOppositeState() );
        
        fireStateChanged( oldState, this.currentState.clone() );
    }

    @Override
    public void addToWindow( final ApplicationWindow window )
    {
        Preconditions.checkNotNull( window, "window" );
        // A second add without removeFromWindow in between throws IllegalStateException.
        Preconditions.checkState( this.window == null, "This WindowElement has already been added to a window" );

        ApplicationUiUtils.logIfNotOnEDT( getClass(), "addToWindow" );
        
        this.window = window;
        
        if ( this.internalStateListener == null )
        {
            this.internalStateListener = new StateListenerImpl();
        }
        
        addStateListener( this.internalStateListener );
    }

    @Override
    public boolean removeFromWindow( final boolean force )
    {
        ApplicationUiUtils.logIfNotOnEDT( getClass(), "removeFromWindow" );
        // ACTIVE is revoked while the window is still set, so listeners handling the change still
        // see getWindow() return it.
        revokeState( WindowElementState.ACTIVE );
        this.window = null;
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void addStateListener( final WindowElementStateListener listener )
    {
        this.stateListeners.add( listener );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void removeStateListener( final WindowElementStateListener listener )
    {
        this.stateListeners.remove( listener );
    }
    
    /**
     * Add a window element resource to this window element.  If this window element
     * already has the state specified by the life span of the resource, then
     * the {@code create} method of the resource will be called immediately.
     */
    @Override
    public final void addResource( final WindowElementResource r )
    {
        Preconditions.checkNotNull( r, "r" );
        
        if ( this.resources == null )
        {
            // Copy-on-write lets updateResources loop over a snapshot even if a create or dispose
            // callback adds or removes resources.
            this.resources = new CopyOnWriteArrayList<WindowElementResource>();
        }
        
        this.resources.add( r );
        
        // If the element is already in the resource's life span it is created at once; otherwise
        // it waits for updateResources to see the span being entered.
        if ( r.getLifeSpan().isAlive( getState() ) )
        {
            r.create( this );
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void removeResource( final WindowElementResource r )
    {
        if ( r == null || this.resources == null )
        {
            return;
        }
        
        // dispose is called only when the resource was actually in the list, so removing it twice
        // disposes it once.
        if ( this.resources.remove( r ) )
        {
            r.dispose( this );
            if ( this.resources.isEmpty() )
            {
                this.resources = null;
            }
        }
    }

    /**
     * This lifecycle method is invoked when this window element enters the OPEN state.
     */
    protected void opened()
    {
        // Do Nothing.
    }
    
    /**
     * This lifecycle method is invoked when this window element enters the CLOSED state.
     */
    protected void closed()
    {
        // After this the internal listener is gone, so resources and hooks stop reacting to state
        // events until addToWindow registers it again; an override that skips super leaves it
        // registered.
        removeStateListener( this.internalStateListener );
    }

    /**
     * This lifecycle method is invoked when this window element enters the ACTIVE state.
     */
    protected void activated()
    {
        // Do Nothing.
    }

    /**
     * This lifecycle method is invoked when this window element enters the INACTIVE state.
     */
    protected void deactivated()
    {
        // Do Nothing.
    }
    
    /**
     * This lifecycle method is invoked when this window element enters the ATTACHED state.
     */
    protected void attached()
    {
        // Do Nothing.
    }
    
    /**
     * This lifecycle method is invoked when this window element enters the DETACHED state.
     */
    protected void detached()
    {
        // Do Nothing.
    }

    /**
     * @return {@code true} if this window element has been added to the window.
     */
    protected final boolean isAddedToWindow()
    {
        return window != null;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + " - ID = " + getId();
    }
    
    private void fireStateChanged( final EnumSet<WindowElementState> oldState, final EnumSet<WindowElementState> state )
    {
        final WindowElementStateEvent event = new WindowElementStateEvent( this, oldState, state );
        this.stateListeners.call().stateChanged( event );
    }
    
    /**
     * Runs only while the internal listener is registered, so resources added before addToWindow
     * are not created by state changes until then.
     */
    private void updateResources( final WindowElementStateEvent e )
    {
        if ( this.resources == null )
        {
            return;
        }
        
        for ( final WindowElementResource r : this.resources )
        {
            // Entering is tested first, so one event creates or disposes a resource but never
            // both.
            if ( r.getLifeSpan().isEntering( e ) )
            {
                r.create( this );
            }
            else if ( r.getLifeSpan().isLeaving( e ) )
            {
                r.dispose( this );
            }
        }
    }
    

    private class StateListenerImpl implements WindowElementStateListener
    {
        @Override
        public void stateChanged( final WindowElementStateEvent e )
        {
            // Resources are updated before the hooks run, so a hook already sees resources created
            // for the state just entered.
            updateResources( e );
            
            if ( WindowElementState.OPEN.wasAdded( e ) )
            {
                AbstractWindowElement.this.opened();
            }
            else if ( WindowElementState.CLOSED.wasAdded( e ) )
            {
                AbstractWindowElement.this.closed();
            }
            
            // The three state pairs are tested independently, so an event that adds states from
            // several pairs runs one hook per pair.
            if ( WindowElementState.ACTIVE.wasAdded( e ) )
            {
                AbstractWindowElement.this.activated();
            }
            else if ( WindowElementState.INACTIVE.wasAdded( e ) )
            {
                AbstractWindowElement.this.deactivated();
            }
            
            if ( WindowElementState.ATTACHED.wasAdded( e ) )
            {
                AbstractWindowElement.this.attached();
            }
            else if ( WindowElementState.DETACHED.wasAdded( e ) )
            {
                AbstractWindowElement.this.detached();
            }
        }
    }
}
