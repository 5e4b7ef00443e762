/*
 * Tracks application views by ID. On first show a view is created from the application bean named
 * "<id>.View", cached in viewMap, and reported to listeners as loaded. Showing adds the ID to
 * visibleViews, activates the view, and posts a displayed event to the AWT event queue. Removal
 * deactivates a view that allows it and drops it from visibleViews but keeps it cached. initialize
 * builds a separate map from shell IDs to shells.
 */
package org.alrania.integration.client.ui;

import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.awt.EventQueue;
import java.util.Map;
import java.util.Set;

import org.alrania.application.Application;
import org.alrania.application.config.FatalConfigurationError;
import org.alrania.application.log.ApplicationLog;
import org.alrania.application.ui.view.View;
import org.alrania.application.ui.view.ViewManager;
import org.alrania.application.ui.view.ViewManagerEvent;
import org.alrania.application.ui.view.ViewManagerListener;
import org.alrania.application.ui.view.ViewManagerListeners;
import org.alrania.application.ui.view.shell.ViewShell;
import org.alrania.ui.UiThreadSupplier;

final class ViewManagerImpl implements ViewManager {

    /** maps view IDs to View instances */
    private final Map<String, View> viewMap = Maps.newHashMap();

    /** the IDs of the visible views */
    private final Set<String> visibleViews = Sets.newHashSet();

    // takes a View ID and maps it to a ViewShell instance:
    private ImmutableMap<String, ViewShell> viewIdToShell;

    private final ViewManagerListeners mgrListeners =
        new ViewManagerListeners();

    public void initialize( Iterable<ViewShell> shells ) {

        // uniqueIndex keys each shell by its ID and throws IllegalArgumentException if two shells
        // share one.
        viewIdToShell = Maps.uniqueIndex(
            shells,
            new Function<ViewShell,String>() {
                @Override
                public String apply( ViewShell vs ) {
                    return vs.getID();
                }
            } );

        // An empty shell list only logs a warning; initialization still completes.
        if ( viewIdToShell.isEmpty() ) {
            ApplicationLog.getMainLogger().warning( "The application configuration does not contain any views." );
        }
    }

    @Override
    public boolean hasView( String viewId ) {
        return viewMap.containsKey( viewId );
    }

    @Override
    public void showView( String viewId ) {
        // Loading, preparing and activating run on the calling thread; only the displayed event is
        // deferred.
        new ShowViewJob( viewId ).run();
    }

    @Override
    public boolean hasVisibleViews() {
        return ! visibleViews.isEmpty();
    }

    @Override
    public void removeView( String viewId ) {
        // An unknown ID, or one already removed, is a no-op, so removing twice is harmless.
        if ( visibleViews.contains( viewId ) ) {
            removeViewImpl( viewMap.get( viewId ) );
        }
    }

    private void removeViewImpl( View view ) {

        // A view that refuses removal stays active and visible, and no event fires.
        if ( view.allowsRemoval() ) {

            view.setActive( false );
            view.prepareForRemoval();

            // The view stays in viewMap, so a later showView reuses the same instance without a
            // new loaded event.
            visibleViews.remove( view.getID() );

            fireViewRemoved( view );
        }
    }

    private final class ShowViewJob {

        private final String viewId;

        public ShowViewJob( String viewId ) {
            this.viewId = viewId;
        }

        public void run() {
            showViewImpl( showViewPreReqs( viewId ) );
        }

        private View showViewPreReqs( String viewId ) {
            View view = viewMap.get( viewId );
            // A null from creation becomes a RuntimeException naming the ID. The loaded event
            // fires only for newly created views, never for cached ones.
            if ( view == null ) {
                view = initializeView( viewId );
                if ( view == null ) {
                    // no view for us!
                    throw new RuntimeException( "Unknown view ID: " + viewId );
                }
                fireViewLoaded( view );
            }
            return view;
        }

        private View initializeView( String viewId ) {

            View view = UiThreadSupplier.call(
                new ViewSupplier( viewId ) );

            // Cached before returning, so later shows of this ID skip creation.
            viewMap.put( viewId, view );
            return view;
        }

        private void showViewImpl( View view ) {

            // If preparation fails, the view is left unchanged: not visible, not activated, and no
            // event fires.
            if ( ! isViewReady( view ) ) {
                return;
            }
            visibleViews.add( view.getID() );

            // Delegate the displaying of the view's UI
            // to the View implementation:
            view.setActive( true );
            notifyListeners( view );
        }

        /**
         * Returns whether or not the specified view is ready for
         * the attention of the user.
         *
         * @param  view      the view to evaluate
         * @return whether the view is ready
         */
        private boolean isViewReady( View view ) {
            // Short-circuits, so prepareForDisplay runs only for a view that is not yet visible.
            // Re-showing a visible view still reactivates it and fires another displayed event.
            return visibleViews.contains( view.getID() ) ||
                   view.prepareForDisplay();
        }

        private void notifyListeners( final View view ) {
            // The displayed event is posted to the AWT event thread and reaches listeners after
            // the current event finishes.
            EventQueue.invokeLater( new Runnable() {
                @Override
                public void run() {
                    fireViewDisplayed( view );
                }
            } );
        }
    } // end class

    private static final class ViewSupplier implements Supplier<View> {

        private final String id;

        public ViewSupplier( String id ) {
            this.id = id;
        }

        @Override
        public View get() {
            // The view ID "editor", for example, looks up the bean "editor.View".
            String beanName = id + ".View";
            if ( Application.containsBean( beanName ) ) {
                return Application.getBean( beanName, View.class );
            }

            // Cannot find a view definition
            // for that view ID ...
            String msg = "The application configuration does not " +
                         "contain a definition for the View with " +
                         "ID \"" + id + "\".";

            // Missing bean definitions go to FatalConfigurationError with this message instead of
            // returning a view.
            FatalConfigurationError.throwError( 9, ViewManagerImpl.class,
                                                new Exception( msg ), null );
            // not reachable
            return null;
        }
    }

    @Override
    public void addViewManagerListener( ViewManagerListener listener ) {
        mgrListeners.add( listener );
    }

    @Override
    public void removeViewManagerListener( ViewManagerListener listener ) {
        mgrListeners.remove( listener );
    }

    private void fireViewLoaded( View view ) {
        // Each fire builds a new event with this manager as source and the affected view.
        mgrListeners.call().viewIsLoaded( new ViewManagerEvent( this, view ) );
    }

    private void fireViewDisplayed( View view ) {
        mgrListeners.call().viewIsDisplayed( new ViewManagerEvent( this, view ) );
    }

    private void fireViewRemoved( View view ) {
        mgrListeners.call().viewWasRemoved( new ViewManagerEvent( this, view ) );
    }
}
