/*
 * Rejects a proposed query whose parsed form reports no field information, telling the user to
 * create a new query; every other change passes.
 */
package com.alrania.integration.client.ui.sfdc.page.soql;

import org.alrania.integration.salesforce.parser.ParsedQuery;

public final class AutoResponseChangePolicy implements SoqlChangePolicy {

	public AutoResponseChangePolicy() {
	}
	
	@Override
	public void verifyChange(ParsedQuery query)
			throws EditSoqlException {
		if (!query.hasFieldInfo()) {
			throw new EditSoqlException("Not Allowed", "This change is not allowed. You need to create a new Query.");
		}
		// any other change is allowed
	}
}
