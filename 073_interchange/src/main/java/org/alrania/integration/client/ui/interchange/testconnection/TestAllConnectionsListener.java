/*
 * Receives events from a test-all run: start, stop, done, each tested result, and progress message
 * text.
 */
package org.alrania.integration.client.ui.interchange.testconnection;

import org.alrania.integration.data.test.TestConnectionResult;

public interface TestAllConnectionsListener {

    public void testStarted();
    public void testStopped();
    public void testDone();

    public void connectionWasTested(TestConnectionResult e);

    public void progressUpdate(String message);

}
