/*
 * Implements each outcome as a no-op, so subclasses override only the outcomes they care about.
 */
package org.alrania.application.ui.window;

public abstract class AddContentCallbackAdapter implements AddContentCallback
{
    @Override
    public void cancelled()
    {
        // Do nothing.
    }

    @Override
    public void contentAdded( final WindowSection section, final WindowSectionContent content )
    {
        // Do nothing.
    }
    
    @Override
    public void failed( final Exception e )
    {
        // Do nothing.
    }
}
