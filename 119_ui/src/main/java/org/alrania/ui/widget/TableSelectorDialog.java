/*
 * A dialog built around a SelectorTable, with an optional message above it, an optional message
 * below it, and OK/Cancel buttons. Each constructor passes modality to KongaDialog and then calls
 * init, which lays out the content and creates the table. After construction, the public setters
 * simply forward to that table. The selection can be read back through getSelectedObjects only
 * when OK was pressed.
 */
package org.alrania.ui.widget;

import com.google.common.base.Predicate;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.style.TableStyle;

/**
 * A dialog with a <code>SelectorTable</code>.
 * 
 * @param <E> the type of objects shown in the table
 */
public class TableSelectorDialog<E> extends KongaDialog {

    /**
     * Assigned by createTablePanel during init, so it is set before any forwarding setter can run.
     */
    private SelectorTable<E> table;
    /**
     * Set only when the top message was a non-null object other than a Component; setMessageFont
     * skips it otherwise.
     */
    private JLabel topLabel;
    private JLabel bottomLabel;

    public TableSelectorDialog(Collection<E> list, Class<E> rowObjectClass, String title,
            Object topMessage, Object bottomMessage, boolean modal) {
        // The cast selects the Window overload, creating the dialog with no parent.
        this(list, rowObjectClass, (Window) null, title, topMessage, bottomMessage, modal);
    }

    public TableSelectorDialog(Collection<E> list, Class<E> rowObjectClass, Window parent, String title,
            Object topMessage, Object bottomMessage, boolean modal) {
        // A true modal flag maps to APPLICATION_MODAL and false maps to MODELESS.
        super(parent, title, (modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS));
        init(list, rowObjectClass, topMessage, bottomMessage);
    }

    public TableSelectorDialog(Collection<E> list, Class<E> rowObjectClass, JDialog parent, String title,
            Object topMessage, Object bottomMessage, boolean modal) {
        // The JDialog parent path passes null and the boolean modal flag to a different
        // KongaDialog constructor.
        super(parent, title, null, modal);
        init(list, rowObjectClass, topMessage, bottomMessage);
    }

    public void setInitialSelectionState(boolean state) {
        table.setInitialSelectionState(state);
    }

    public void setSelection(Selection selection) {
        table.asSelectionSource().setSelection(selection);
    }

    public void setDisabledRows(Collection<E> rows) {
        table.setDisabledRows(rows);
    }

    public void setFilter(Predicate<? super E> keepPredicate, boolean alwaysReturnSelectedRows) {
        table.setFilter(keepPredicate, alwaysReturnSelectedRows);
    }

    public void setObjectCellRenderer(TableCellRenderer renderer) {
        table.setObjectCellRenderer(renderer);
    }

    public void setSelectionMode(SelectorTable.Mode mode) {
        table.setSelectionMode(mode);
    }

    public List<E> getSelectedObjects() {
        // After Cancel, or any close without OK, the result is a new empty list rather than null.
        return wasOkPressed() ? table.getSelectedObjects() : new ArrayList<E>();
    }

    public void setMessageFont(Font font) {
        if (topLabel != null) {
            topLabel.setFont(font);
        }
        if (bottomLabel != null) {
            bottomLabel.setFont(font);
        }
    }

    public void setTableStyle(TableStyle style) {
        table.setStyle(style);
    }

    @Override
    protected void onDialogOpened() {
        // Queued on the event thread so that table focus is requested after the current opening
        // event has been handled.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                table.requestFocus();
            }
        });
    }

    private void init(Collection<E> list, Class<E> rowObjectClass, Object topMessage, Object bottomMessage) {
        BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 5);
        builder.north(getTopMessageComponent(topMessage));
        builder.center(createTablePanel(list, rowObjectClass));

        JPanel buttonPanel = getButtonPanel(OK_CANCEL, 10);
        buttonPanel.setBorder(Empty.border(10, 0, 10, 0));
        Component bottomMessageComponent = getBottomMessageComponent(bottomMessage);
        // Without a bottom message the button panel stands alone; otherwise the message and the
        // buttons share a Grid, message first.
        if (bottomMessageComponent == null) {
            builder.south(buttonPanel);
        } else {
            Grid grid = new Grid(2, 1, 0, 10);
            grid.addAll(bottomMessageComponent, buttonPanel);
            builder.south(grid);
        }

        builder.withBorder(Empty.border(10)).asContentPaneFor(this);

        // Sizes the dialog to its content once the content pane has been set.
        pack();
    }

    private UiProvider createTablePanel(Collection<E> list, Class<E> rowObjectClass) {
        table = new SelectorTable<E>(list, rowObjectClass);
        // The table is shown with its bulk selection buttons included.
        table.setIncludeBulkSelectionButtons(true);
        return table;
    }

    private Component getTopMessageComponent(Object message) {
        // A Component is used as is; any other non-null object is shown through toString in a
        // JLabel; null gives no component.
        if (message instanceof Component) {
            return (Component) message;
        } else if (message != null) {
            topLabel = new JLabel(message.toString());
            return topLabel;
        }
        return null;
    }

    private Component getBottomMessageComponent(Object message) {
        if (message instanceof Component) {
            return (Component) message;
        } else if (message != null) {
            bottomLabel = new JLabel(message.toString());
            return bottomLabel;
        }
        return null;
    }
}
