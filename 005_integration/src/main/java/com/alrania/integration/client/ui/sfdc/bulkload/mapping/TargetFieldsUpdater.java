/*
 * Declares one operation that yields the current TargetFields and may fail with a
 * SalesforceException.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.integration.salesforce.bulkload.TargetFields;

public interface TargetFieldsUpdater {

	TargetFields getTargetFields() throws SalesforceException;

}
