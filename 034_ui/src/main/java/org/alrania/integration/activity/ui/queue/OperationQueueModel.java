/*
 * Queue-page state on top of the shared operation-log model: a status filter combined with the
 * name filter, and the set of entry IDs marked for deletion. The deleteEnabled property is true
 * exactly when that set is non-empty. Table selection changes mark and unmark entries, and each
 * new batch of entries clears all marks.
 */
package org.alrania.integration.activity.ui.queue;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.client.ActivityEntry;
import org.alrania.integration.activity.client.filter.ActivityEntryFilter;
import org.alrania.integration.activity.client.filter.CompositeActivityEntryFilter;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.client.queue.QueueStatusFilter;
import org.alrania.integration.activity.ui.AbstractOperationLogModel;
import org.alrania.integration.activity.ui.DeleteSelectionListener;
import org.alrania.lang.PrimitiveConversions;
import org.alrania.util.Property;

public final class OperationQueueModel extends AbstractOperationLogModel implements DeleteSelectionListener
{
    /**
     * The page binds the delete action's enabled state to the property by this name.
     */
    public static final String HAVE_ITEMS_TO_DELETE = "deleteEnabled";

    private QueueStatusFilter statusFilter;

    /**
     * A sorted set, so a repeated mark is stored once and IDs come out in ascending order; marking
     * 7, 3, 7 yields [3, 7].
     */
    private final Set<Long> toDelete;
    private final Property<Boolean> deleteEnabled;

    public OperationQueueModel(ActivitySubject subject)
    {
        super(subject);

        statusFilter = new QueueStatusFilter(null);
        toDelete = Sets.newTreeSet();
        deleteEnabled = newProperty(HAVE_ITEMS_TO_DELETE, Boolean.FALSE);
    }

    @Override
    protected void newEntriesReceived(List<OperationLogEntry> entries)
    {
        // Marks from the previous list are dropped together with that list.
        toDelete.clear();
        deleteEnabled.set(false);
    }

    @Override
    protected Predicate<ActivityEntry> createCompositeFilter()
    {
        // The status filter and the name filter go into a single composite predicate.
        return new CompositeActivityEntryFilter(new ActivityEntryFilter[] { statusFilter, getNameFilter() });
    }

    public QueueStatusFilter getStatusFilter()
    {
        return statusFilter;
    }

    public void setStatusFilter(QueueStatusFilter filter)
    {
        // Only replaces the field; the new filter reaches the server on the next downloadQueue,
        // which reads it through getStatusFilter.
        statusFilter = filter;
    }

    public long[] getEntriesToDelete()
    {
        return PrimitiveConversions.toLongArray(toDelete);
    }

    public void setMarkForDeletion(OperationLogEntry entry, boolean markedForDeletion)
    {
        if (markedForDeletion)
            toDelete.add(entry.getID());
        else
            toDelete.remove(entry.getID());

        // Recomputed after every change; removing an ID that was never marked leaves the set and
        // the flag unchanged.
        deleteEnabled.set(!toDelete.isEmpty());
    }

    public boolean isDeleteEnabled()
    {
        return deleteEnabled.get();
    }

    public void selectionChanged(ActivityEntry entry, boolean selected)
    {
        // Assumes every selected entry is an OperationLogEntry; any other type fails the cast.
        setMarkForDeletion((OperationLogEntry)entry, selected);
    }
}
