/*
 * Turns an asynchronous mapping-structure request into a blocking one. Each of jtrGenerated,
 * caught and cancelled passes the outcome to a wrapped external callback and then releases a latch
 * with a count of one. The getters block on that latch until one of them has run, so a caller
 * creates the callback, passes it to a request, then reads the result.
 */
package org.alrania.integration.client.mapping;

import java.util.concurrent.CountDownLatch;

import org.alrania.integration.client.mapping.serverapi.GetMappingStructureCallback;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;
import org.alrania.system.callback.CallbackResult;
import org.alrania.system.callback.CallbackResultAdapter;
import org.alrania.system.callback.CallbackResultWrapper;

public final class DefaultMappingStructureCallback implements GetMappingStructureCallback {

    private final CountDownLatch                latch;
    private MappingTreeStructure                mappingStructure;
    private final CallbackResult                externalCallback;
    private MappingTreeStructureException       error;

    public DefaultMappingStructureCallback() {
        this(new CallbackResultAdapter() {
        });
    }

    public DefaultMappingStructureCallback(final CallbackResult externalCallback) {
        this.externalCallback = new CallbackResultWrapper(externalCallback);
        // With a count of one, the first outcome unblocks every waiting getter, and later
        // countDown calls have no further effect.
        latch = new CountDownLatch(1);
    }

    @Override
    public void jtrGenerated(final MappingTreeStructure mappingStructure) {
        try {
            this.mappingStructure = mappingStructure;
            externalCallback.succeeded(this.mappingStructure);
        } finally {
            // countDown sits in finally so waiting readers are released even if the external
            // callback throws.
            latch.countDown();
        }
    }

    public void caught(final Throwable error) {
        try {
            error.printStackTrace();

            if (error instanceof MappingTreeStructureException) {
                this.error = (MappingTreeStructureException) error;
            } else {
                this.error = new MappingTreeStructureException(error);
            }

            externalCallback.failed(error);
        } finally {
            latch.countDown();
        }
    }

    public MappingTreeStructure getMappingStructure() {
        await();

        return this.mappingStructure;
    }

    public MappingTreeStructure getMappingStructureOrThrow() throws MappingTreeStructureException {
        await();

        if (error != null) {
            throw error;
        }

        return this.mappingStructure;
    }

    /**
     * After cancellation both error and structure stay null, so the getters return null rather
     * than throwing.
     */
    public void cancelled() {
        try {
            externalCallback.cancelled(null);
        } finally {
            latch.countDown();
        }
    }

    private void await() {
        try {
            latch.await();
        } catch (final InterruptedException error) {
            // When interrupted, the flag is restored and the getter returns whatever fields are
            // set, possibly null, without waiting further.
            Thread.currentThread().interrupt();
            error.printStackTrace();
        }
    }

}
