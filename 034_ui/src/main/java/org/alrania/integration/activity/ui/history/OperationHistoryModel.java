/*
 * Operation log model that adds an optional transfer size filter to the base name and time
 * filters. The size filter, when set, takes part both in the local composite predicate and in the
 * request sent to the server.
 */
package org.alrania.integration.activity.ui.history;

import com.google.common.base.Predicate;

import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.client.ActivityEntry;
import org.alrania.integration.activity.client.filter.ActivityEntryFilter;
import org.alrania.integration.activity.client.filter.CompositeActivityEntryFilter;
import org.alrania.integration.activity.client.filter.TransferSizeFilter;
import org.alrania.integration.activity.serverapi.history.HistoryRequest;
import org.alrania.integration.activity.ui.AbstractOperationLogModel;

public final class OperationHistoryModel extends AbstractOperationLogModel {

	/**
	 * Null means no size filtering, both locally and in requests.
	 */
	private TransferSizeFilter sizeFilter;
	
	public OperationHistoryModel(ActivitySubject subject) {
		super(subject);
	}
	
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Predicate<ActivityEntry> createCompositeFilter() {
		// Rebuilt on each call, so the size filter in effect is whatever setSizeFilter last
		// stored; the cast bridges the filter type to the Predicate that the base class expects.
		CompositeActivityEntryFilter filter = new CompositeActivityEntryFilter(new ActivityEntryFilter[] {
				getNameFilter(), getTimeFilter() });
		if (sizeFilter != null) {
			filter.add(sizeFilter);
		}
		return (Predicate) filter;
	}
	
	public TransferSizeFilter getSizeFilter() {
		return sizeFilter;
	}
	
	public void setSizeFilter(TransferSizeFilter sizeFilter) {
		this.sizeFilter = sizeFilter;
	}
	
	public HistoryRequest createRequest() {
		// Passes the size filter as is, which may be null.
		return RequestBuilder.buildRequest(this, sizeFilter);
	}
}
