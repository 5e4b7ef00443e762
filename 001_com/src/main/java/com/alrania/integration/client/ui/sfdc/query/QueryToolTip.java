/*
 * Builds the hover tooltip for a Salesforce query on top of the generic entity tooltip. It adds up
 * to three entries in fixed order: the shortened query text, the include-deleted flag as Yes or
 * No, and the target's data location type.
 */
package com.alrania.integration.client.ui.sfdc.query;

import com.google.common.base.Strings;

import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;
import org.alrania.util.string.StringLimiter;

public final class QueryToolTip extends IntegrationEntityToolTip {

	public QueryToolTip(SalesforceQuery query) {
		super(query);

		addQueryString(query);
		addEntry("Include deleted rows:", query.isQueryAll() ? "Yes" : "No");
		addTargetEntry(query);
	}

	private void addQueryString(SalesforceQuery query) {
		String queryString = query.getQueryString();
		// A null or empty query adds no "Query:" entry at all, rather than a blank one.
		if (Strings.isNullOrEmpty(queryString)) {
			return;
		}
		// Long SOQL is cut down to a 100-character limit by StringLimiter so the tooltip stays
		// compact.
		queryString = StringLimiter.limit(queryString, 100);
		addEntry("Query:", queryString);
	}

	private void addTargetEntry(SalesforceQuery query) {
		Target target = new WizardItemBrowser(query).getOperationTarget();
		// Queries with no operation target simply get no "Write to:" line.
		if (target != null) {
			addEntry("Write to:", target.getLocation().getDataLocationType());
		}
	}
}
