/*
 * Holds hand-written SQL as the object's name, with an empty schema, and can extract the table
 * named after its first FROM.
 */
package org.alrania.integration.database.info;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ManualSqlStatement extends DatabaseObject {

	public ManualSqlStatement(String manualSql) {
		super(manualSql, null);
	}

	@Override
	public DatabaseObjectType getType() {
		return DatabaseObjectType.MANUAL_SQL;
	}
	
	public String guessTableName() {
		String sql = getName();
		// Case-insensitive. It needs whitespace on both sides of "from" and captures up to the
		// next whitespace or comma, so "SELECT * FROM a, b" gives "a", and no match gives null.
		Pattern tableNamePattern = Pattern.compile(".*?\\s+from\\s+([^\\s,]+)\\s*", Pattern.CASE_INSENSITIVE);
		Matcher matcher = tableNamePattern.matcher(sql);
		if (matcher.find()) {
			return matcher.group(1);
		}
		return null;
	}
	
}
