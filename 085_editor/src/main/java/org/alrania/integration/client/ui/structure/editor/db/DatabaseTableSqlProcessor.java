/*
 * Implementations get their input elsewhere, since process takes no arguments and returns nothing.
 */
package org.alrania.integration.client.ui.structure.editor.db;

/**
 * Rewrites a database structure and its tables in place, such as when schema names are added to
 * or removed from the table names.
 */
interface DatabaseTableSqlProcessor {

    void process();
}
