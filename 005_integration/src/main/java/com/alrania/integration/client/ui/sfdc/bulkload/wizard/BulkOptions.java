/*
 * Applies user-chosen bulk options to either a bulk load entity or an operation.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceBulkLoad;

interface BulkOptions {
	
	void applyTo(SalesforceBulkLoad bulkLoad);
	
	void applyTo(Operation operation);
}
