package com.alrania.integration.client.ui.sfdc.connector;

import java.awt.Component;

import org.alrania.application.ui.Alert;
import org.alrania.integration.salesforce.ConnectionResult;
import org.alrania.system.callback.Receiver;

/**
 * Displays the result of a test on a connection with the Salesforce server. This version relies on
 * the {@link Alert} class to show dialogs and is configurable to center them on a component such as
 * the parent application window.
 */
public final class DefaultTestConnectionResultDisplayer implements Receiver<ConnectionResult> {

    private final Component windowOwner;

    /**
     * Constructor
     *
     * @param windowOwner the component that acts as the owner and center point of the display
     *            window (can be {@code null} when there is no specific component to center on)
     */
    public DefaultTestConnectionResultDisplayer(Component windowOwner) {
        this.windowOwner = windowOwner;
    }

    public void handle(ConnectionResult result) {
        // A canceled test shows no dialog.
        if (result.wasCanceled()) {
            return;
        }

        String message = result.getMessage();
        if (result.isSuccess()) {
            Alert.info(windowOwner, message, "Success");
        } else if (result.isError()) {
            Alert.error(windowOwner, message, "Error");
        }
    }

}
