/*
 * Detects Informix drivers and adds or removes a leading "rowid" column on a database object. Both
 * column operations rebuild the object's list through removeAllColumns and addColumn, so each
 * column's owner is reset to the object.
 */
package org.alrania.integration.database.info;

import java.sql.Types;
import java.util.List;

import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;
import org.alrania.integration.database.driver.OdbcDriverDescriptor;

public final class InformixUtils {
	
	private static final String INFORMIX = "informix";
	private static final String ROWID = "rowid";
	
	public static boolean isInformix(DriverDescriptor driverInfo) {
		if (driverInfo instanceof JdbcDriverDescriptor) {
			String subprotocol = ((JdbcDriverDescriptor) driverInfo).getSubprotocol();
			// Matches "informix" anywhere in the subprotocol, ignoring case. Descriptor types
			// other than JDBC and ODBC return false.
			return subprotocol.toLowerCase().contains(INFORMIX);
		} else if (driverInfo instanceof OdbcDriverDescriptor) {
			String driverName = driverInfo.getName();
			return driverName.toLowerCase().contains(INFORMIX);
		}
		return false;
	}

	public static void addRowIdColumn(DatabaseObject dbObject) {
		List<DatabaseColumn> columns = dbObject.getAllColumns();
		if (hasRowId(columns)) {
			return;
		}
		// The list taken above is a copy, so it survives clearing the object and supplies the
		// columns to re-add.
		dbObject.removeAllColumns();
		columns.add(0, createRowIdColumn(dbObject));
		for (DatabaseColumn col : columns) {
			dbObject.addColumn(col);
		}
	}
	
	private static boolean hasRowId(List<DatabaseColumn> columns) {
		// Only the first position is checked, with an exact, case-sensitive name match.
		if (!columns.isEmpty() && columns.get(0).getName().equals(ROWID)) {
			return true;
		}
		return false;
	}
	
	private static DatabaseColumn createRowIdColumn(DatabaseObject dbObject) {
		// Built as a nullable, non-key INTEGER with size 10 and no decimal digits.
		return new DatabaseColumn(dbObject, ROWID, "int", Types.INTEGER, null, true, false, 10, 0);
	}

	public static void removeRowIdColumn(DatabaseObject dbObject) {
		List<DatabaseColumn> columns = dbObject.getAllColumns();
		if (columns.isEmpty()) {
			return;
		}
		// Removes the column only when it is first. An empty object is left unchanged.
		if (columns.get(0).getName().equals(ROWID)) {
			dbObject.removeAllColumns();
			for (DatabaseColumn column : columns.subList(1, columns.size())) {
				dbObject.addColumn(column);
			}
		}
	}

	private InformixUtils() {
		
	}

}
