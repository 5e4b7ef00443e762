/*
 * Copies a display model's subject and filter settings into a new HistoryRequest for the server
 * history providers. It is static-only, so the constructor is private.
 */
package org.alrania.integration.activity.ui.history;

import org.alrania.integration.activity.client.filter.TransferSizeFilter;
import org.alrania.integration.activity.serverapi.history.HistoryRequest;
import org.alrania.integration.activity.ui.AbstractActivityDisplayModel;
import org.alrania.util.SortOrder;

final class RequestBuilder {

	public static HistoryRequest buildRequest(
	        AbstractActivityDisplayModel<?> model,
	        TransferSizeFilter sizeFilter) {

		HistoryRequest request = new HistoryRequest();
		request.subjectId = model.getSubjectId();
		request.nameFilter = model.getNameFilter();
		request.maxNumberOfEntriesFilter = model.getMaxEntriesFilter();
		request.timeFilter = model.getTimeFilter();
		// The size filter is passed in separately because the base model has no size filter. A
		// null here comes from SourceHistoryModel when no size filter is active.
		request.transferSizeFilter = sizeFilter;
		// The request always asks for descending order, whatever sort the table shows.
		request.sortOrder = SortOrder.DESCENDING;
		return request;
	}

	private RequestBuilder() {
	}
}
