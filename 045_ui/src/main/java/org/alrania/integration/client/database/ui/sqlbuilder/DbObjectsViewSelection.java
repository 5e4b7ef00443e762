/*
 * Holds a view's selected tables and columns as read-only lists and reports them together as one
 * selection. items() builds a new list with the tables first and the columns after them; for
 * example, tables [T] and columns [a, b] give [T, a, b].
 */
package org.alrania.integration.client.database.ui.sqlbuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.selection.Selection;

/**
 * {@link Selection} of {@link DatabaseObject tables} and {@link DatabaseColumn columns}.
 */
public class DbObjectsViewSelection implements Selection {

    private final List<DatabaseObject> tables;
    private final List<DatabaseColumn> columns;

    public DbObjectsViewSelection(List<DatabaseObject> tables, List<DatabaseColumn> columns) {
        // unmodifiableList wraps the caller's list without copying it, so later changes the caller
        // makes still show through. A null list throws NullPointerException.
        this.tables = Collections.unmodifiableList(tables);
        this.columns = Collections.unmodifiableList(columns);
    }

    @Override
    public boolean isEmpty() {
        return tables.isEmpty() && columns.isEmpty();
    }

    @Override
    public Iterable<? extends Object> items() {
        List<Object> elements = new ArrayList<Object>(tables);
        elements.addAll(columns);
        return elements;
    }

    public List<DatabaseObject> getTables() {
        return tables;
    }

    public List<DatabaseColumn> getColumns() {
        return columns;
    }
}
