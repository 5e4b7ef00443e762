/*
 * Builds the WHERE-clause editor for a transformation's database input and hides the chosen page
 * UI behind the WhereClauseEditorUi interface. createEditorUi reads the structure and database
 * objects from the info and loads the editor with the current WHERE clause or the hierarchical
 * filters. Each editor captures its page content as a State memento, can restore a memento it
 * created itself, and writes the edited value back to a transformation's input structure through
 * applyTo. Each editor checks for its own private state class, so it rejects mementos from the
 * other editor kind.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.database;

import org.alrania.integration.client.ui.structure.editor.db.MultipleTableWhereClausePageUi;
import org.alrania.integration.client.ui.structure.editor.db.SingleTableWhereClausePageUi;
import org.alrania.integration.client.ui.structure.editor.db.TransformationDatabaseInfo;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.DbTranFilters;
import org.alrania.integration.data.structure.database.SqlScript;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.UiCanvas;

/**
 * Produces a WhereClauseEditorUi based on the data source in input structure.
 */
public final class WhereClauseEditorUiFactory {

    /**
     * The constructor is private because the class only holds the static factory method.
     */
    private WhereClauseEditorUiFactory() {
    }

    /**
     * Chooses the editor by how many database objects the transformation reads from. No info (a
     * non-database input) or none yields null, so callers must handle having no editor. One gets a
     * free-text WHERE clause editor, and two or more get the per-table filter editor.
     */
    public static WhereClauseEditorUi createEditorUi(TransformationDatabaseInfo tdi) {
        if (tdi == null) {
            return null;
        }
        DatabaseStructure structure = tdi.getStructure();
        DatabaseObject[] objects = tdi.getDatabaseObjects();

        switch (objects.length) {
        case 0:
            return null;
        case 1:
            SqlScript script = structure.getSqlScript();
            // A structure with no SQL script starts the editor with an empty clause, so the page
            // gets a string rather than null.
            String whereClause = script == null ? "" : script.getWhereClause();
            BeginEndQuote beginEndQuote = structure.getBeginEndQuote();
            return new SingleTableEditorUi(objects[0], whereClause, beginEndQuote);
        default:
            // With several objects, the hierarchical filters supply the filtering for each table
            // and the SQL script is not read.
            DbTranFilters filters = structure.getHierarchicalFilters();
            return new MultipleTableEditorUi(objects, filters);
        }
    }

    /**
     * Edits the single free-text WHERE clause of one table. Its memento is the clause string.
     */
    private static final class SingleTableEditorUi implements WhereClauseEditorUi {

        private final SingleTableWhereClausePageUi ui;

        public SingleTableEditorUi(DatabaseObject table, String whereClause, BeginEndQuote beginEndQuote) {
            ui = new SingleTableWhereClausePageUi(table);
            // The page receives the database's begin and end quotes along with the table and the
            // current clause.
            ui.setBeginEndQuotes(beginEndQuote);
            ui.setWhereClause(whereClause);
        }

        @Override
        public State getMemento() {
            // The memento holds only the clause text. Two mementos are equal when their texts
            // match, so snapshots can be compared by content.
            return new StateImpl(ui.getWhereClause());
        }

        @Override
        public void setMemento(State state) {
            // Only a memento created by this editor class is accepted. A null state or a
            // multiple-table memento fails the instanceof test and throws
            // IllegalArgumentException, whose message names the class or says null.
            if ((state instanceof StateImpl)) {
                ui.setWhereClause(((StateImpl) state).whereClause);
            } else {
                throw new IllegalArgumentException("Invalid state: " + (state != null ? state.getClass().getName() : null));
            }
        }

        @Override
        public void applyTo(Transformation transformation) {
            // Inputs that are not DatabaseStructure are left unchanged, so applyTo does nothing
            // for them.
            DataStructure aInputStructure = transformation.getInputStructure();
            if (aInputStructure instanceof DatabaseStructure) {
                DatabaseStructure structure = (DatabaseStructure) aInputStructure;
                SqlScript script = structure.getSqlScript();
                script.updateWhereClause(ui.getWhereClause());
                // After the script is updated in place, it is also passed back through
                // setSqlScript.
                structure.setSqlScript(script);
            }
        }

        @Override
        public void decorate(UiCanvas canvas) {
            ui.decorate(canvas);
        }

        @Override
        public void requestFocus() {
            ui.requestFocus();
        }

        /**
         * The single-text page has nothing pending to commit, so ending an edit does nothing here.
         */
        @Override
        public void terminateEdit() {
        }

        /**
         * An immutable snapshot of the clause text. equals and hashCode both use that text.
         */
        private static final class StateImpl implements State {

            private final String whereClause;

            public StateImpl(String whereClause) {
                this.whereClause = whereClause;
            }

            @Override
            public boolean equals(Object obj) {
                if (obj == this) {
                    return true;
                } else if (obj instanceof StateImpl) {
                    return whereClause.equals(((StateImpl) obj).whereClause);
                } else {
                    return false;
                }
            }

            @Override
            public int hashCode() {
                return whereClause.hashCode();
            }
        }
    }

    /**
     * Edits the per-table filters when there are two or more database objects. Its memento wraps
     * the DbTranFilters that the page reports.
     */
    private static final class MultipleTableEditorUi implements WhereClauseEditorUi {

        private final MultipleTableWhereClausePageUi ui;

        public MultipleTableEditorUi(DatabaseObject[] tables, DbTranFilters filters) {
            ui = new MultipleTableWhereClausePageUi(tables);
            ui.setFilters(filters);
        }

        @Override
        public State getMemento() {
            // Two mementos are equal when DbTranFilters.equals says so.
            return new StateImpl(ui.getDefinedFilters());
        }

        @Override
        public void setMemento(State state) {
            // Follows the same rule as the single-table editor: any other state type, including
            // null, throws.
            if ((state instanceof StateImpl)) {
                ui.setFilters(((StateImpl) state).filters);
            } else {
                throw new IllegalArgumentException("Invalid state: " + (state != null ? state.getClass().getName() : null));
            }
        }

        @Override
        public void applyTo(Transformation transformation) {
            DataStructure aInputStructure = transformation.getInputStructure();
            if (aInputStructure instanceof DatabaseStructure) {
                DatabaseStructure structure = (DatabaseStructure) aInputStructure;
                // Replaces the input structure's hierarchical filters with the filters currently
                // defined on the page.
                structure.setHierarchicalFilters(ui.getDefinedFilters());
            }
        }

        @Override
        public void decorate(UiCanvas canvas) {
            ui.decorate(canvas);
        }

        @Override
        public void requestFocus() {
            ui.requestFocus();
        }

        @Override
        public void terminateEdit() {
            // Unlike the single-table editor, this one passes edit termination on to its page.
            ui.terminateEdit();
        }

        private static final class StateImpl implements State {
            private final DbTranFilters filters;

            public StateImpl(DbTranFilters filters) {
                this.filters = filters;
            }

            @Override
            public boolean equals(Object obj) {
                if (obj == this) {
                    return true;
                } else if (obj instanceof StateImpl) {
                    return filters.equals(((StateImpl) obj).filters);
                } else {
                    return false;
                }
            }

            @Override
            public int hashCode() {
                return filters.hashCode();
            }
        }
    }
}
