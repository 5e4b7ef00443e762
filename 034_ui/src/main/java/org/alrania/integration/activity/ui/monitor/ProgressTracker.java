/*
 * Fetches progress for one operation from a provider and shows it in a ProgressSnapshotUi, routing
 * each change to that widget through EventQueue.invokeLater. update sends a request carrying the
 * operation id together with a new callback. The callback passes the snapshot of a one-message
 * reply to the widget, clears the widget on cancellation and logs failures. setVisible, stop and
 * reset queue their work the same way, so calls made from any thread reach the widget in the order
 * they were made. decorate is the exception: it calls the widget directly on the caller's thread.
 */
package org.alrania.integration.activity.ui.monitor;

import java.awt.EventQueue;
import java.util.List;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.activity.client.progress.OperationProgressMessage;
import org.alrania.integration.activity.serverapi.progress.OperationProgressCallback;
import org.alrania.integration.activity.serverapi.progress.OperationProgressProvider;
import org.alrania.integration.activity.serverapi.progress.OperationProgressRequest;
import org.alrania.integration.activity.ui.progress.ProgressSnapshotUi;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;

final class ProgressTracker implements UiProvider
{
    private final OperationProgressProvider provider;
    private final ProgressSnapshotUi snapshotUi;

    public ProgressTracker(OperationProgressProvider provider)
    {
        this.provider = provider;
        // The tracker creates and owns this widget; apart from decorate, it is touched only inside
        // queued runnables.
        snapshotUi = new ProgressSnapshotUi();
    }

    public void update(long operationId)
    {
        OperationProgressRequest request = new OperationProgressRequest();
        request.opInstanceId = operationId;

        // Each call gets its own callback, so replies to overlapping calls each update the widget,
        // in the order they are delivered.
        provider.getOperationProgress(request, new RefreshCallback());
    }

    private class RefreshCallback implements OperationProgressCallback
    {
        public void handleProgressMessages(List<OperationProgressMessage> progressMessages)
        {
            // A reply with zero or several messages is ignored, so the snapshot already on screen
            // stays.
            if (progressMessages.size() == 1)
                updateUi(progressMessages.get(0));
        }

        private void updateUi(final OperationProgressMessage progressMessage)
        {
            // The snapshot is applied on the event thread because Swing components should only be
            // changed there.
            EventQueue.invokeLater(new Runnable() {
                public void run()
                {
                    snapshotUi.update(progressMessage.getSnapshot());
                }
            });
        }

        public void cancelled()
        {
            EventQueue.invokeLater(new Runnable() {
                public void run()
                {
                    // Cancellation shows the same "No update available" state as reset, with the
                    // bar at 0.
                    snapshotUi.update(null);
                }
            });
        }

        public void caught(Throwable throwable)
        {
            // Errors are only logged; the widget keeps showing its last snapshot.
            ErrorLog.log(ProgressTracker.class, null, throwable);
        }
    }

    public void setVisible(final boolean visible)
    {
        EventQueue.invokeLater(new Runnable() {
            public void run()
            {
                snapshotUi.setVisible(visible);
            }
        });
    }

    public void stop()
    {
        EventQueue.invokeLater(new Runnable() {
            public void run()
            {
                // Unlike reset, stop blanks both labels and fills the bar to 100.
                snapshotUi.stop();
            }
        });
    }

    public void reset()
    {
        EventQueue.invokeLater(new Runnable() {
            public void run()
            {
                snapshotUi.update(null);
            }
        });
    }

    public void decorate(UiCanvas canvas)
    {
        // Not queued, so the layout is built on whatever thread calls decorate.
        snapshotUi.decorate(canvas);
    }

    public void requestFocus()
    {
        // nothing to do
    }
}
