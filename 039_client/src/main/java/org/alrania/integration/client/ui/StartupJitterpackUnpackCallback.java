/*
 * Handles the end of a project unpack started at startup. A cancel or failure publishes the
 * opening screen on the application window's frame, but only if that window shows no views. A
 * completed unpack does nothing here.
 */
package org.alrania.integration.client.ui;

import java.awt.EventQueue;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.jitterpack.UnpackCallback;
import org.alrania.integration.client.ui.core.main.OpeningScreen;
import org.alrania.integration.data.project.IntegrationProject;

/* package */ final class StartupJitterpackUnpackCallback
    implements UnpackCallback {

    private final ApplicationWindow appWin;
    private final OpeningScreen     openingScreen;

    public StartupJitterpackUnpackCallback( ApplicationWindow appWin,
                                            OpeningScreen openingScreen ) {
        this.appWin         = appWin;
        this.openingScreen  = openingScreen;
    }

    @Override
    public void unpackingCancelled( String projid ) {
        onFailure();
    }

    @Override
    @SuppressWarnings( "unused" )
    public void unpackingCompleted( IntegrationProject project ) {}

    @Override
    public void unpackingFailed( String projid, Throwable error ) {
        onFailure();
    }

    private void onFailure() {

        // Visible views are left alone, so a failed unpack replaces nothing the user already has
        // open.
        if ( isUiEmpty() ) {
            showOpeningScreen();
        }
    }

    private boolean isUiEmpty() {
        return ! appWin.getViewManager().hasVisibleViews();
    }

    private void showOpeningScreen() {
        // invokeLater moves publishing onto the AWT event thread, whatever thread reports the
        // cancel or failure.
        EventQueue.invokeLater(
            new Runnable() {
                @Override
                public void run() {
                    openingScreen.publish( appWin.getFrame() );
                }
            });
    }
}
