package org.alrania.integration.client.project;

import org.alrania.integration.data.project.IntegrationProject;

/**
 * Listener that gets notified of events involving the currently opened project.
 *
 * @see CurrentProjectService
 */
public interface CurrentProjectServiceListener
        extends CloseProjectRequestListener {
    
    /**
     * Called when the project of the event has been opened.
     */
    public void projectOpened(CurrentProjectEvent event);
    
    /**
     * Called when the project of the event has been closed.
     */
    public void projectClosed(CurrentProjectEvent event);
    
    /**
     * Called when an attempt to close the currently open project occurred.
     * If closing it is to be allowed, this method should do nothing.
     * Otherwise a {@link CloseProjectVetoException} should be thrown.
     *
     * @param projectToClose the currently open project
     * @throws CloseProjectVetoException
     *         if the closing of the project was not allowed to take place.
     */
    public void closeProjectRequested(IntegrationProject projectToClose)
            throws CloseProjectVetoException;
    
    /**
     * Helper-class implementation of {@link CurrentProjectServiceListener}:
     * The methods of this class are empty - the ones you need to handle should
     * be overridden by subclasses.
     */
    public static abstract class Adapter implements CurrentProjectServiceListener {
        
        /**
         * Abstract although it declares no abstract methods, so it can only be used through a
         * subclass.
         */
        public Adapter() {
            
        }
        
        /**
         * No-op by default; subclasses override only the notifications they care about.
         */
        @Override
        public void projectOpened(CurrentProjectEvent event) {}

        @Override
        public void projectClosed(CurrentProjectEvent event) {}

        /**
         * Doing nothing allows the close; a subclass vetoes by throwing CloseProjectVetoException.
         */
        @Override
        public void closeProjectRequested(IntegrationProject projectToClose)
                throws CloseProjectVetoException {}
    }
}
