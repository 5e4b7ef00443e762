/*
 * Shows a fixed informational alert saying the project is read-only and cannot be deployed; the
 * private constructor keeps the class static-only.
 */
package org.alrania.integration.client.ui.deploy;

import org.alrania.application.ui.Alert;

public final class ReadOnlyProjectMessage {

    public static void show() {
        String text = "This project is marked as read-only. It cannot be deployed. " +
                      "Please contact the person who gave you the jitterpak if you " +
                      "need to deploy changes made to this project.";
        String title = "Read Only Project";

        Alert.info(text, title);
    }

    private ReadOnlyProjectMessage() {
    }
}
