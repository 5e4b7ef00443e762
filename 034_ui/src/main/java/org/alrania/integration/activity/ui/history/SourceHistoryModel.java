/*
 * Holds the source history entries and filters for one subject, and tracks which entry IDs the
 * user has marked for deletion. As a DeleteSelectionListener it receives checkbox changes from the
 * table model. The deleteEnabled property is true exactly while at least one ID is marked. Each
 * new batch of entries clears all marks.
 */
package org.alrania.integration.activity.ui.history;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.client.ActivityEntry;
import org.alrania.integration.activity.client.filter.CompositeActivityEntryFilter;
import org.alrania.integration.activity.client.filter.TransferSizeFilter;
import org.alrania.integration.activity.client.history.SourceHistoryEntry;
import org.alrania.integration.activity.serverapi.history.HistoryRequest;
import org.alrania.integration.activity.ui.AbstractActivityDisplayModel;
import org.alrania.integration.activity.ui.DeleteSelectionListener;
import org.alrania.lang.PrimitiveConversions;
import org.alrania.util.Property;

public final class SourceHistoryModel
		extends AbstractActivityDisplayModel<SourceHistoryEntry>
		implements DeleteSelectionListener {

	/**
	 * Property name used by the binding that enables the delete action. It is the key under which
	 * deleteEnabled is created.
	 */
	public static final String HAVE_ITEMS_TO_DELETE = "deleteEnabled";
	private TransferSizeFilter sizeFilter;
	/**
	 * A TreeSet keeps IDs unique, so marking an entry twice has no effect, and getEntriesToDelete
	 * returns them in ascending order.
	 */
	private final Set<Long> toDelete = Sets.newTreeSet();
	private final boolean supportsDelete;
	private final Property<Boolean> deleteEnabled = newProperty(HAVE_ITEMS_TO_DELETE, Boolean.FALSE);

	public SourceHistoryModel(ActivitySubject subject, boolean supportsDelete) {
		super(subject);
		this.supportsDelete = supportsDelete;
	}

	@Override
	protected Predicate<ActivityEntry> createCompositeFilter() {
		CompositeActivityEntryFilter result = new CompositeActivityEntryFilter(getNameFilter(),
			getTimeFilter());
		// The size filter joins the composite only when one is set, because null means no size
		// filter.
		if (sizeFilter != null)
			result.add(sizeFilter);
		return result;
	}

	public TransferSizeFilter getSizeFilter() {
		return sizeFilter;
	}

	public void setSizeFilter(TransferSizeFilter sizeFilter) {
		this.sizeFilter = sizeFilter;
	}

	public HistoryRequest createRequest() {
		return RequestBuilder.buildRequest(this, sizeFilter);
	}

	@Override
	protected void newEntriesReceived(List<SourceHistoryEntry> newEntries) {
		// Marks from the previous batch are dropped, so delete stays disabled until the user marks
		// rows in the new data.
		toDelete.clear();
		deleteEnabled.set(false);
	}

	public long[] getEntriesToDelete() {
		return PrimitiveConversions.toLongArray(toDelete);
	}

	/**
	 * For example, marking IDs 7 and 3 gives {3, 7} and enables delete. Unmarking both empties the
	 * set and disables delete again.
	 */
	public void setMarkForDeletion(SourceHistoryEntry entry, boolean selected) {
		if (selected) {
			toDelete.add(entry.getID());
		} else {
			toDelete.remove(entry.getID());
		}
		deleteEnabled.set(!toDelete.isEmpty());
	}

	@Override
	public void selectionChanged(ActivityEntry entry, boolean selected) {
		// This cast assumes the table only sends SourceHistoryEntry rows.
		setMarkForDeletion((SourceHistoryEntry) entry, selected);
	}

	public boolean isDeleteSupported() {
		return supportsDelete;
	}
}
