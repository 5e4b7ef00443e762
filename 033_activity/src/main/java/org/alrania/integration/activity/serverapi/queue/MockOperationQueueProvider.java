/*
 * Simulated queue provider in which every call reports to its callback on the calling thread
 * before returning. Fetching the queue always reports an UnsupportedOperationException. Both
 * delete calls first block for 500 ms and then either report success or pass a MockException to
 * caught, chosen at random. An interrupted sleep is also passed to caught.
 */
package org.alrania.integration.activity.serverapi.queue;

import java.util.Random;

public final class MockOperationQueueProvider implements OperationQueueProvider
{
    /**
     * Shared by all instances and calls; java.util.Random is thread-safe.
     */
    private static final Random random = new Random();

    @Override
    public void getOperationQueue(OperationQueueRequest req, GetOperationQueueCallback c)
    {
        // The request is never read; every fetch fails the same way.
        final UnsupportedOperationException ex =
                new UnsupportedOperationException();
        c.caught(ex);
    }

    @Override
    public void deleteQueueEntries(long[] entriesToDelete, DeleteQueueEntriesCallback c)
    {
        try
        {
            Thread.sleep(500);
            // nextInt(40) returns 0 to 39. Values 0 to 37 succeed and 38 or 39 fail, so 38 of 40
            // calls (95%) succeed. The callback gets back the same array it was given.
            if (random.nextInt(40) < 38)
                c.entriesWereDeleted(entriesToDelete);
            else
            {
                final MockException ex =
                        new MockException("This is a mock exception");
                c.caught(ex);
            }
        }
        catch (InterruptedException ex)
        {
            // Sleep clears the interrupt flag when it throws, so it is set again here to keep the
            // interruption visible to the caller before the error goes to the callback.
            Thread.currentThread().interrupt();
            ex.printStackTrace();

            c.caught(ex);
        }
    }

    @Override
    public void deleteSystemQueue(DeleteSystemQueueCallback c)
    {
        try
        {
            Thread.sleep(500);
            // Same 38-in-40 chance of success as deleteQueueEntries.
            if (random.nextInt(40) < 38)
                c.systemQueueWasDeleted();
            else
            {
                final MockException ex =
                        new MockException("This is a mock exception");
                c.caught(ex);
            }
        }
        catch (InterruptedException ex)
        {
            Thread.currentThread().interrupt();
            ex.printStackTrace();

            c.caught(ex);
        }
    }

    /**
     * Checked exception used only for the simulated random failures of the two delete calls.
     */
    private static class MockException extends Exception
    {
        public MockException(String msg)
        {
            super(msg);
        }
    }
}
