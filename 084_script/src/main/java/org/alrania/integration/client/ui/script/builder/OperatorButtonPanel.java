/*
 * Lays out one button per operator in a three-column grid and sends an operator's text to the
 * receiver when its button is pressed. Each button also carries four arrow key bindings whose
 * ArrowNavigator works out the neighbouring button from the operator's position in OPERATORS and
 * moves focus there, wrapping at the edges. The navigation treats OPERATORS as filled row by row,
 * three per row, with a short last row. main shows the panel in a frame that prints each pressed
 * operator.
 */
package org.alrania.integration.client.ui.script.builder;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.KeyStroke;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.QuickFrame;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.widget.button.KongaButton;

/**
 * Input provider for mathematical operator input into the attached receiver with the
 * ability to traverse the operators using the arrow keys.
 */
public final class OperatorButtonPanel implements UiProvider {

    /**
     * Order sets both the grid layout and the arrow navigation; each string must be unique because
     * a button's position is found by looking up its text here.
     */
    private static final String[] OPERATORS =
        new String[] { "<=", ">=", "==", ">", "<", "!=", "(", ")", "!", "&", "|", "^", "+", "-", "*", "/", ";" };

    private static final int COLUMNS = 3;

    private final JButton[] buttons;

    public OperatorButtonPanel(Receiver<String> receiver) {
        this.buttons = createButtons(receiver);
    }

    @Override public void decorate(UiCanvas canvas) {
        // Buttons are added in array order, which the index arithmetic in ArrowNavigator assumes.
        Grid grid = new Grid(0, COLUMNS, 3, 3).addAll(buttons);
        BorderLayoutBuilder builder = new BorderLayoutBuilder(grid);
        builder.withEmptyBorder(10, 0, 10, 0);
        builder.decorate(canvas);
    }

    @Override public void requestFocus() {
        buttons[0].requestFocusInWindow();
    }

    private JButton[] createButtons(final Receiver<String> receiver) {
        // One listener is shared by all buttons; it forwards the action command, which is set to
        // the operator text below.
        ActionListener listener = new ActionListener() {
            @Override public void actionPerformed(ActionEvent event) {
                receiver.handle(event.getActionCommand());
            }
        };

        JButton[] buttons = new JButton[OPERATORS.length];
        for (int i = 0; i < OPERATORS.length; i++) {
            String operator = OPERATORS[i];
            JButton button = new KongaButton(operator);
            TextStyles.DefaultBoldLarger.makeOver(button);
            button.setActionCommand(operator);
            button.setMargin(new Insets(1, 1, 1, 1));
            button.addActionListener(listener);

            // Four separate ArrowNavigator instances per button, each tied to one arrow key.
            for (int code : new int[] { KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT }) {
                ActionKeyBinding.install(new ArrowNavigator(code), button);
            }

            buttons[i] = button;
        }
        return buttons;
    }

    private final class ArrowNavigator extends AbstractAction {

        private final int direction;

        public ArrowNavigator(int direction) {
            this.direction = direction;
            // The accelerator holds the arrow keystroke with no modifiers and is handed with the
            // action to ActionKeyBinding.install.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(direction, 0));
        }

        @Override public void actionPerformed(ActionEvent e) {
            nextButton((JButton) e.getSource(), direction).requestFocusInWindow();
        }

        private JButton nextButton(JButton caller, int direction) {
            // The operator text is the key to the position, e.g. ";" is index 16, giving row 5 and
            // column 1.
            int[] rowColumn = rowAndColumnFor(caller.getText());
            switch (direction) {
                case KeyEvent.VK_LEFT: rowColumn[1] = getNextColumnLeft(rowColumn); break;
                case KeyEvent.VK_UP: rowColumn[0] = getNextRowUp(rowColumn); break;
                case KeyEvent.VK_RIGHT: rowColumn[1] = getNextColumnRight(rowColumn); break;
                case KeyEvent.VK_DOWN: rowColumn[0] = getNextRowDown(rowColumn); break;
            }
            int nextIndex = toIndex(rowColumn);
            return buttons[nextIndex];
        }

        private int[] rowAndColumnFor(String operator) {
            int index = Arrays.asList(OPERATORS).indexOf(operator);
            assert index >= 0;
            int row = index / COLUMNS;
            int column = index - (COLUMNS * row);
            return new int[] { row, column };
        }

        private int getNextRowUp(int[] rowColumn) {
            if (rowColumn[0] > 0) {
                return rowColumn[0] - 1;
            }
            // Wraps from the top row to the bottom: with 17 operators there are 6 rows and the
            // last has only columns 0 and 1, so up from "==" at row 0, column 2 lands on row 4,
            // column 2, which is "*".
            int row = numberOfRows() - 1;
            // Account for missing cell in last row (last column)
            if (rowColumn[1] > lastColumnOfRow(row)) {
                row--;
            }
            return row;
        }

        private int lastColumnOfRow(int row) {
            if (row == numberOfRows() - 1) {
                // 17 % 3 is 2, so the last row ends at column 1; a remainder of 0 gives -1 and
                // falls through to the full-row value.
                int startColumn = OPERATORS.length % COLUMNS;
                int lastColumn = startColumn - 1;
                if (lastColumn >= 0) {
                    return lastColumn;
                }
            }
            return COLUMNS - 1;
        }

        private int numberOfRows() {
            // 1 + 17 / 3 gives 6 rows for 17 operators.
            return 1 + OPERATORS.length / COLUMNS;
        }

        private int getNextRowDown(int[] rowColumn) {
            // Moves down only if the next row has a cell in this column, else wraps to row 0, so
            // down from "*" at row 4, column 2 goes to "==".
            if (rowColumn[0] < numberOfRows() - 1 && rowColumn[1] <= lastColumnOfRow(rowColumn[0] + 1)) {
                return rowColumn[0] + 1;
            }
            return 0;
        }

        private int getNextColumnLeft(int[] rowColumn) {
            if (rowColumn[1] > 0) {
                return rowColumn[1] - 1;
            }
            // Wraps to the last filled column of the same row, e.g. left from "/" on the last row
            // reaches ";".
            return lastColumnOfRow(rowColumn[0]);
        }

        private int getNextColumnRight(int[] rowColumn) {
            if (rowColumn[1] < lastColumnOfRow(rowColumn[0])) {
                return rowColumn[1] + 1;
            }
            // Wraps to column 0 of the same row.
            return 0;
        }

        private int toIndex(int[] rowColumn) {
            int row = rowColumn[0];
            assert row >= 0 && row < numberOfRows();
            int column = rowColumn[1];
            assert column >= 0 && column < COLUMNS;
            return row * COLUMNS + column;
        }
    }

    public static void main(String[] args) {
        QuickFrame.show(new OperatorButtonPanel(new Receiver<String>() {
            @Override
            public void handle(String arg) {
                System.out.println(arg);
            }
        }), "Arithmetic Button Panel");
    }
}
