/*
 * Builds the clause editor: a four-row text area stacked above a table of the object's columns,
 * with equal vertical weight. Activating a column inserts its name, escaped with the current
 * quotes, over the selection or at the caret, and then focuses the text area again. getWhereClause
 * returns the text without a leading WHERE keyword.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.database.ui.DatabaseColumnsTable;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.widget.text.KongaTextArea;

public final class SingleTableWhereClausePageUi implements UiProvider {

    private final KongaTextArea sqlTextArea;

    private final DatabaseColumnsTable columnsTable;

    private final JComponent displayer;

    /**
     * Starts as BLANK and setBeginEndQuotes maps null to BLANK, so insertColumnName always has
     * quotes to escape with.
     */
    private BeginEndQuote quotes = BeginEndQuote.BLANK;

    public SingleTableWhereClausePageUi(DatabaseObject object) {
        sqlTextArea = createSqlArea();
        columnsTable = createColumnsTable(object);
        // Must run after both components exist, because the layout places them.
        displayer = layoutComponents();
    }

    private KongaTextArea createSqlArea() {
        KongaTextArea result = new KongaTextArea(4, 30).disableTabs();

        result.setLabel(PackageResources.SingleTableWhereClausePage.Labels.WHERE_CLAUSE);

        return result;
    }

    private DatabaseColumnsTable createColumnsTable(DatabaseObject object) {
        DatabaseColumnsTable result = new DatabaseColumnsTable(object);

        result.setVisibleRowCount(4);
        result.setOpaque(false);
        result.setCaption(PackageResources.SingleTableWhereClausePage.getColumnCaption(object));
        result.setDefaultAction(new AbstractSingleObjectSelectionAction<DatabaseColumn>(
                DatabaseColumn.class) {

            @Override
            protected void run(DatabaseColumn item, ActionEvent event) {
                // Focus is moved back after inserting so the user can keep typing the condition.
                insertColumnName(item);

                sqlTextArea.requestFocusInWindow();
            }
        });
        return result;
    }

    private void insertColumnName(DatabaseColumn column) {
        // Escaping depends on which quotes were set last, by the constructor of the page or by
        // setStructureToEdit.
        String columnName = quotes.escapeName(column.getName());

        sqlTextArea.replaceSelection(columnName);
    }

    public String getWhereClause() {
        // Trims first, then removes one leading "where " in any case: "  WHERE id = 5 " becomes
        // "WHERE id = 5" and then "id = 5". "whereid" is left as is, because the space is
        // required.
        return StringUtils.removeStartIgnoreCase(sqlTextArea.getText().trim(), "where ");
    }

    public void setWhereClause(String sql) {
        // The text is stored unchanged; the keyword stripping happens only when reading it back.
        sqlTextArea.setText(sql);
    }

    public void setBeginEndQuotes(BeginEndQuote quotes) {
        this.quotes = (quotes == null)? BeginEndQuote.BLANK : quotes;
    }

    public void installUndoRedo(UndoRedoInstaller installer) {
        installer.install(sqlTextArea);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(displayer);
    }

    @Override
    public void requestFocus() {
        sqlTextArea.requestFocusInWindow();
    }

    private JComponent layoutComponents() {
        // Leaves 10 pixels below each component, and both components get weightY 0.5 so they share
        // extra height evenly.
        return Vertical.column().nonOpaque().withInsets(0, 0, 10, 0)
                .setWeightX(1).setWeightY(0.5).setFill(GridBagLayoutPanel.Fill.BOTH)
                .of(sqlTextArea.asUiProvider(), columnsTable).container();
    }

}
