/*
 * Filter UI for queue status. The combo holds the user's pending choice, while the status field
 * holds the value last committed by apply. apply copies the combo's choice into the field and
 * fires a change only when the value differs. reset moves the committed value back into the combo.
 * A null status, which comes from the combo's "all" entry, makes isActive return false.
 */
package org.alrania.integration.activity.ui.queue;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.client.queue.QueueStatus;
import org.alrania.integration.activity.client.queue.QueueStatusFilter;
import org.alrania.integration.activity.ui.component.filter.AbstractActivityEntryFilterUi;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class QueueStatusFilterUi extends AbstractActivityEntryFilterUi<OperationLogEntry> {

    private QueueStatus      status;
    private final QueueStatusCombo statusCombo;

    @SuppressWarnings("synthetic-access")
    public QueueStatusFilterUi() {
        statusCombo = new QueueStatusCombo();
    }

    @Override
    public void apply() {
        QueueStatus oldStatus = status;
        status = statusCombo.getSelectedStatus();

        // Enum values compare by identity. Choosing the same status again fires no event, so
        // listeners are notified only of an actual change.
        if (status != oldStatus) {
            fireFilterChanged(this);
        }
    }

    @Override
    public void reset() {
        // Discards any combo choice that was not applied. A null committed status selects the
        // "all" entry.
        statusCombo.setSelectedItem(status);
    }

    @Override
    public boolean isActive() {
        return status != null;
    }

    @SuppressWarnings("synthetic-access")
    @Override
    public QueueStatusFilter getFilter() {
        return new QueueStatusFilter(status);
    }

    @Override
    public String getFilterString() {
        return PackageResources.QueueStatusFilter.getFilterString(status);
    }

    @SuppressWarnings("synthetic-access")
    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(
            InvisiblePanel.of(
                InputFieldFactory.getLabeledComponent(
                    InvisiblePanel.of(
                        statusCombo),
                    PackageResources.QueueStatusFilter.LABEL,
                    getCapsuleOrientation())));
    }

    @Override
    public void requestFocus() {
        statusCombo.requestFocus();
    }
}
