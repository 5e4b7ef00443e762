package org.alrania.integration.activity.serverapi.history;

final class MockOperationHistoryProvider implements OperationHistoryProvider {

    @Override
    public void getOperationHistory(final HistoryRequest request, final GetOperationHistoryCallback callback) {
        // Always fails through the callback rather than throwing to the caller.
        callback.caught(new UnsupportedOperationException());
    }
}
