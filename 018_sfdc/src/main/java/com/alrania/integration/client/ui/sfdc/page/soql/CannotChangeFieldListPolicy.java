package com.alrania.integration.client.ui.sfdc.page.soql;

import com.google.common.base.Preconditions;

import org.alrania.integration.salesforce.parser.ParsedQuery;

/**
 * Enforces that the field list in the SELECT clause cannot be changed.
 */
public final class CannotChangeFieldListPolicy implements SoqlChangePolicy {

	/**
	 * The query the edit started from. It is never null and is compared against every proposed
	 * change.
	 */
	private final ParsedQuery originalQueryInfo;
	
	/**
	 * Constructor.
	 * 
	 * @param query the original query information
	 */
	public CannotChangeFieldListPolicy(ParsedQuery query) {
		this.originalQueryInfo = Preconditions.checkNotNull(query);
	}

	@Override
	public void verifyChange(ParsedQuery queryInfo) throws EditSoqlException {
	    //if the SOQL does not have any field information
	    //then we allow the change.
	    if (originalQueryInfo.hasFieldInfo()) {
    		// Only an original with field information is compared; the proposed query itself is
    		// never modified here.
    		if (!originalQueryInfo.hasSameFieldsAs(queryInfo)) {
    			throw new EditSoqlException("Not Supported", "The current version only supports changing the WHERE clause and/or LIMIT.");
    		}
	    }
	}
}
