/*
 * Ends a wait lock when adding content finishes, releasing it on success, cancellation or failure
 * alike.
 */
package org.alrania.application.ui.window;

import com.google.common.base.Preconditions;

import org.alrania.ui.wait.WaitLock;

public class AddContentWaitIndicator implements AddContentCallback
{
    private final WaitLock lock;
    
    public AddContentWaitIndicator( final WaitLock lock )
    {
        Preconditions.checkNotNull( lock, "lock" );
        this.lock = lock;
    }
    
    public AddContentWaitIndicator( final ApplicationWindow window )
    {
        // The wait starts as soon as this indicator is built, and a null window throws
        // NullPointerException here.
        this( window.startWait() );
    }
    
    
    @Override
    public void cancelled()
    {
        this.lock.release();
    }

    @Override
    public void contentAdded( final WindowSection section, final WindowSectionContent content )
    {
        this.lock.release();
    }

    @Override
    public void failed( final Exception e )
    {
        this.lock.release();
    }
}
