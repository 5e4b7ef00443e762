/*
 * Test provider for source history. Lookups always fail through callback.caught, while deletion
 * sleeps, then mostly reports success and sometimes fails at random.
 */
package org.alrania.integration.activity.serverapi.history;

import java.util.Random;

public final class MockSourceHistoryProvider implements SourceHistoryProvider {

    private static final Random random = new Random();

    @Override
    public void getSourceHistory(final HistoryRequest request, final GetSourceHistoryCallback callback) {
        callback.caught(new UnsupportedOperationException());
    }

    @Override
    public void deleteSourceHistoryEntries(final long[] opInstanceIds, final DeleteSourceHistoryCallback callback) {
        try {
            // This blocks the calling thread for half a second before the callback runs.
            Thread.sleep(500);

            // nextInt(40) yields 0 to 39, and 38 of those 40 values are below 38, so about 95% of
            // calls succeed and 5% report a MockException.
            if (random.nextInt(40) < 38)
                callback.entriesWereDeleted(opInstanceIds);
            else
                callback.caught(new MockException());
        }
        catch (final InterruptedException e) {
            // Restores the interrupt flag, which the sleep cleared, so code further up can still
            // see the interruption before the callback gets the exception.
            Thread.currentThread().interrupt();
            e.printStackTrace();
            callback.caught(e);
        }
    }

    private static class MockException extends Exception {
        public MockException() {
            super("This is a mock error.");
        }
    }
}
