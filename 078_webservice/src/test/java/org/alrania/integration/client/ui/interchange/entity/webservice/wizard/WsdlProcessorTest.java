/*
 * Checks that reporting success with null file and parsed info marks the processor as succeeded
 * and releases waitUntilDone. The five-second timeout turns a wait that never ends into a failure.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wizard;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WsdlProcessorTest {

    @Test(timeout = 5000)
    public void successWithoutFileOrParsedInfoEndsTheWait() throws InterruptedException {
        WsdlProcessor processor = new WsdlProcessor(null, null);

        processor.processCompletedSuccessfully(null, null);
        processor.waitUntilDone();

        assertTrue(processor.succeeded());
    }
}
