/*
 * Converts field names between model form and saved-file form, turning each dot into a colon on
 * export and each colon back into a dot on import.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;

final class ImportExportFormat {

	public static String getFieldNameForExport(SObjectSchema.Field f) {
		return f.getName().replace(".", ":");
	}

	public static String translateImportedFieldName(String name) {
		// A null name, as for a key with no property value, is passed through unchanged.
		if (name == null) {
			return null;
		}
		return name.replace(":", ".");
	}

	private ImportExportFormat() {
		// static methods only
	}

}
