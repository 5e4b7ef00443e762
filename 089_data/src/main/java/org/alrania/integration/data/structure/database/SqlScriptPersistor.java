/*
 * Writes a script's set entries as Entry children of a persistor and reads them back into a new
 * script. Each child stores the id, type and script, and the where clause only when it is not
 * null. On restore each entry keeps its stored id and goes into the slot for its type, so a later
 * child of the same type replaces an earlier one.
 */
package org.alrania.integration.data.structure.database;

import org.alrania.util.persist.Persistor;

public class SqlScriptPersistor {
	private static final String ENTRY = "Entry";
	private static final String ID = "entryId";
	private static final String TYPE = "type";
	private static final String SCRIPT = "script";
	private static final String WHERE = "where";

	public void save(SqlScript source, Persistor target) {
		for (SqlScript.Entry entry : source.getAllEntries()) {
			Persistor children = target.createChild(ENTRY);
			saveEntry(entry, children);
		}
	}

	public SqlScript restoreFrom(Persistor source) {
		SqlScript sqlScript = new SqlScript();

		for (Persistor children : (Iterable<Persistor>) (Iterable) source.getChildren(ENTRY)) {
			SqlScript.Entry entry = restoreEntry(children);
			sqlScript.addEntry(entry);
		}

		return sqlScript;
	}

	private void saveEntry(SqlScript.Entry source, Persistor target) {
		target.putLong(ID, source.getId());
		target.putInteger(TYPE, source.getType());

		target.putText(SCRIPT, source.getScript());
		// A null clause is left out rather than stored.
		if (source.getWhereClause() != null) {
			target.putText(WHERE, source.getWhereClause());
		}
	}

	private SqlScript.Entry restoreEntry(Persistor source) {
		long id = source.getLong(ID);
		int type = source.getInteger(TYPE);
		String script = source.getText(SCRIPT);
		String where = source.getText(WHERE);
		// The four-argument constructor keeps the saved id instead of drawing a new temporary one.
		return new SqlScript.Entry(id, type, script, where);
	}
}
