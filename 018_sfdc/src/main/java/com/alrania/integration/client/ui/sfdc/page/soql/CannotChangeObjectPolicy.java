/*
 * Rejects any proposed query that targets a different object than the one fixed at construction,
 * and names both objects in the error.
 */
package com.alrania.integration.client.ui.sfdc.page.soql;

import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.system.ArgCheck;

/**
 * Enforces that the object being queried cannot be changed.
 */
public final class CannotChangeObjectPolicy implements SoqlChangePolicy {

	private final String objectName;
	
	/**
	 * Constructor.
	 * 
	 * @param objectName object's name
	 */
	public CannotChangeObjectPolicy(String objectName) {
		this.objectName = ArgCheck.checkNotEmpty(objectName);
	}
	
	@Override
	public void verifyChange(ParsedQuery queryInfo) throws EditSoqlException {
		String otherName = queryInfo.getObjectName();
		// String.equals is case-sensitive, so with objectName "Account" a query on "account" is
		// rejected.
		if (!otherName.equals(objectName)) {
			String msg = String.format(
					"Changing the queried object from %s to %s is not supported.",
					objectName, otherName);
			throw new EditSoqlException("Cannot change object", msg);
		}
	}
}
