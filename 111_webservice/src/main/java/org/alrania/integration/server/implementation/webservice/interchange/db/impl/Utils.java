/*
 * Converts a search filter's object types into the names sent to the database web service, one per
 * type, in the set's iteration order.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.impl;

import java.util.EnumSet;

import org.alrania.integration.database.driver.DriverType;
import org.alrania.integration.database.info.DatabaseObjectType;
import org.alrania.integration.database.info.retriever.TableSearchFilter;

final class Utils {
	
	public static String[] getTypeNames(TableSearchFilter searchFilter, DriverType driverType) {
		EnumSet<DatabaseObjectType> objects = searchFilter.getObjectTypes();
		String[] objTypes = new String[objects.size()];
		int i = 0;
		for (DatabaseObjectType type : objects) {
			String typeName;
			// SYSTEM_TABLE under ODBC uses toString(); every other case uses the enum constant
			// name.
			if (type == DatabaseObjectType.SYSTEM_TABLE && driverType == DriverType.ODBC) {
				typeName = type.toString();
			} else {
				typeName = type.name();
			}
			objTypes[i++] = typeName;
		}
		return objTypes;
	}

	
	private Utils() { }
}
