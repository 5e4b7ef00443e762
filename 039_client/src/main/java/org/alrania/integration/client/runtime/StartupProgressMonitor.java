/*
 * Receives startup status messages; the CONSOLE instance prints each message as a line on standard
 * output.
 */
package org.alrania.integration.client.runtime;

public interface StartupProgressMonitor {

    StartupProgressMonitor CONSOLE = new StartupProgressMonitor() {

            @Override
            public void publishMessage(String message) {
                // Print the message to the console
                System.out.println(message);
            }

    };

    void publishMessage(String message);

}
