package org.alrania.integration.client.connect.mapper;

import java.util.concurrent.CountDownLatch;

/**
 * A job that performs auto-mapping.
 */
public interface AutoMappingJob extends Runnable {

    /**
     * Sends {@link CountDownLatch#countDown()} when the job is done.
     * 
     * @param completionLatch
     *            the latch to count down
     */
    void setCompletionLatch(CountDownLatch completionLatch);

}
