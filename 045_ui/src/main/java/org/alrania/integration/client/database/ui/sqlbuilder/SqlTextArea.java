/*
 * Wraps a Swing text area for editing SQL, and inserts table names, column lists and data element
 * references into it, either from drag-and-drop or from direct calls. Table and column names come
 * from a replaceable name generator. When the area is empty, an inserted table becomes "SELECT *
 * FROM name" and inserted columns become a full SELECT … FROM statement; otherwise only the names
 * are inserted at the selection. Every insertion focuses the area and applies its text later, on
 * the event thread. A nested transfer handler accepts database table and column drops, and passes
 * other transfers to the area's original handler.
 */
package org.alrania.integration.client.database.ui.sqlbuilder;

import com.google.common.base.Supplier;
import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javax.swing.Action;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentListener;

import org.alrania.integration.client.database.ui.dnd.TransferableDatabaseColumns;
import org.alrania.integration.client.database.ui.dnd.TransferableDatabaseObjects;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.dataelement.DataElementTemplate;
import org.alrania.integration.dataelement.GlobalDE;
import org.alrania.integration.dataelement.ui.DeTemplateTransferSupport;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.dnd.DelegatingTransferHandler;
import org.alrania.ui.widget.text.KongaTextArea;

public final class SqlTextArea implements SqlInputArea {

    private final KongaTextArea textArea = new KongaTextArea(5, 40);
    /**
     * Used by insertTable and insertColumns to turn tables and columns into text; it starts as
     * SIMPLE and can be swapped through setNameGenerator.
     */
    private NameGenerator nameGenerator = NameGenerators.SIMPLE;

    public SqlTextArea() {
        textArea.setTabSize(4);
        // The area's existing handler is wrapped rather than replaced, so transfers that are not
        // database tables or columns still reach it.
        textArea.setTransferHandler(new TransferHandlerImpl(this, textArea.getTransferHandler()));
        DeTemplateTransferSupport.installDropHandler(textArea, "$%s");
    }

    @Override
    public void setNameGenerator(final NameGenerator nameGenerator) {
        this.nameGenerator = nameGenerator;
    }

    public void setSql(final String sql) {
        // Null becomes an empty string, and surrounding whitespace is removed here and again in
        // getSql, so setSql("  x ") makes getSql return "x".
        textArea.setText(sql == null ? "" : sql.trim());
    }

    public String getSql() {
        return textArea.getText().trim();
    }

    public void installActionShortCut(final Action action) {
        ActionKeyBinding.install(action, textArea);
    }

    public Supplier<String> asStringSupplier() {
        return textArea.asTrimmingStringSupplier();
    }

    public void addChangeListener(final DocumentListener listener) {
        textArea.getDocument().addDocumentListener(listener);
    }

    public void removeChangeListener(final DocumentListener listener) {
        textArea.getDocument().removeDocumentListener(listener);
    }

    /**
     * Replaces the selection with the given text.
     *
     * <p>The text area is given the focus first, and the replacement is then done later on the
     * Swing event thread.</p>
     *
     * @param text the replacement text
     */
    public void replaceSelection(final String text) {
        textArea.requestFocusInWindow();
        // Because the edit is deferred, any isEmpty check a caller made beforehand sees the
        // document as it was before this text arrives.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                textArea.replaceSelection(text);
            }
        });
    }

    @Override
    public void decorate(final UiCanvas canvas) {
        textArea.asUiProvider().decorate(canvas);
    }

    @Override
    public void requestFocus() {
        textArea.requestFocusInWindow();
    }

    @Override
    public void insertTable(final DatabaseObject table) {
        final String tableName = nameGenerator.getTableName(table);
        // For convenience, we include a 'SELECT *' SQL statement if the text area is empty
        replaceSelection(isEmpty() ? ("SELECT * FROM " + tableName) : tableName);
    }

    private boolean isEmpty() {
        // Empty means zero characters, so a document holding only spaces or line breaks counts as
        // non-empty and gets bare names instead of a SELECT.
        return textArea.getDocument().getLength() == 0;
    }

    @Override
    public void insertColumns(final List<DatabaseColumn> columns) {
        // The table for the FROM clause is taken from the first column only; columns from other
        // tables add their names but never change it.
        DatabaseObject table = null;
        final StringBuilder builder = new StringBuilder();
        for (final DatabaseColumn column : columns) {
            if (table == null) {
                table = column.getDatabaseObject();
            }
            // A separator goes before every name except the first, so columns id and name give
            // "id, name", which becomes "SELECT id, name FROM t" in an empty area.
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(nameGenerator.getColumnName(column));
        }

        assert table != null;
        // For convenience, we include a 'SELECT <columns> FROM' SQL statement if the text area is empty
        replaceSelection(isEmpty() ? ("SELECT " + builder + " FROM " + nameGenerator.getTableName(table)) : builder.toString());
    }

    public void insertDataElement(final DataElementTemplate template) {
        // The inserted text is whatever GlobalDE.forScript builds from the template name; unlike
        // tables and columns, an empty area gets no SELECT added.
        replaceSelection(GlobalDE.forScript(template.getName()));
    }

    /**
     * Adds handling for database table and column drops on top of the delegate, and forwards every
     * other transfer to it unchanged.
     */
    private static class TransferHandlerImpl extends DelegatingTransferHandler {

        private final SqlTextArea textArea;

        public TransferHandlerImpl(final SqlTextArea textArea, final TransferHandler delegate) {
            super(delegate);
            this.textArea = textArea;
        }

        @Override
        public boolean canImport(final TransferSupport support) {
            // A drop is accepted if either database flavor is offered, or if the delegate accepts
            // it.
            return support.isDataFlavorSupported(TransferableDatabaseObjects.FLAVOR)
                    || support.isDataFlavorSupported(TransferableDatabaseColumns.FLAVOR)
                    || delegate.canImport(support);
        }

        @Override
        public boolean importData(final TransferSupport support) {
            // The table flavor is checked first, so a transfer that offers both flavors is handled
            // as tables.
            if (support.isDataFlavorSupported(TransferableDatabaseObjects.FLAVOR)) {
                final List<DatabaseObject> tables = getDraggedItems(support, TransferableDatabaseObjects.FLAVOR, DatabaseObject.class);

                // Only a single dragged table is inserted; zero tables or several tables fall
                // through to the delegate.
                if (tables.size() == 1) {
                    textArea.insertTable(tables.get(0));
                    return true;
                }
            }
            else if (support.isDataFlavorSupported(TransferableDatabaseColumns.FLAVOR)) {
                final List<DatabaseColumn> columns = getDraggedItems(support, TransferableDatabaseColumns.FLAVOR, DatabaseColumn.class);

                // Unlike table drops, column drops never reach the delegate: an empty column list
                // simply refuses the drop.
                if (!columns.isEmpty()) {
                    textArea.insertColumns(columns);
                    return true;
                }
                return false;
            }
            return delegate.importData(support);
        }

        /**
         * Reads the transfer data for the flavor and keeps only the list elements of the given
         * class, silently skipping others; returns null when the data is not a List or when
         * reading it throws.
         */
        private <T> List<T> getDraggedItems(final TransferSupport support, final DataFlavor flavor, final Class<T> cls) {
            try {
                final Object data = support.getTransferable().getTransferData(flavor);
                if (!(data instanceof List)) {
                    return null;
                }

                final List<?> list = (List<?>) data;
                final List<T> result = Lists.newArrayList();
                for (final Object item : list) {
                    if (cls.isInstance(item)) {
                        result.add(cls.cast(item));
                    }
                }

                return result;
            }
            catch (final Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
