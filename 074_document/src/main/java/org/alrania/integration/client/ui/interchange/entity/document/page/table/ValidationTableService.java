/*
 * Installs a combined renderer and editor on the validation column of a KongaTable. Each cell
 * shows a text summary of its FieldValidation next to a "..." button. Pressing the button asks a
 * ValidationEditor for a new value for that row, and a double-click in the column is wired to the
 * same handler. A null result cancels the edit and any other result is committed. A mouse listener
 * ends an edit that is still open when a button is released after a press made during that edit.
 * CellUi builds each label-and-button panel, and RendererLayout places the button on the right.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.alrania.integration.client.ui.interchange.entity.document.page.ValidationEditor;
import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.ui.event.DoubleClick;
import org.alrania.ui.widget.table.KongaTable;

public final class ValidationTableService {

    private final ValidationEditor editor;

    public ValidationTableService(ValidationEditor editor) {
        this.editor = editor;
    }

    public void install(final KongaTable table) {
        // One instance serves as both renderer and editor, which lets the mouse listener compare
        // the active cell editor against it.
        RendererAndEditor rendererAndEditor = new RendererAndEditor(editor);

        table.setCellRendererFor(FieldTableColumns.VALIDATION, rendererAndEditor);
        table.setCellEditorFor(FieldTableColumns.VALIDATION, rendererAndEditor);

        DoubleClick.on(table).inColumn(FieldTableColumns.VALIDATION).toInvoke(rendererAndEditor);

        table.addMouseListener(new MouseAdapter() {

            // The flag is set only when a press lands while this column's editor is active, and it
            // is cleared on every release.
            private boolean isButtonColumnEditor;

            /** {@inheritDoc} */
            @Override
            public void mousePressed(MouseEvent e) {
                if (table.isEditing() && table.getCellEditor() == rendererAndEditor) {
                    isButtonColumnEditor = true;
                }
            }

            /** {@inheritDoc} */
            @Override
            public void mouseReleased(MouseEvent e) {
                if (isButtonColumnEditor && table.isEditing()) {
                    // Stopping, not cancelling, means the table stores getCellEditorValue: either
                    // the value held since editing began or the last edit result.
                    table.getCellEditor().stopCellEditing();
                }
                isButtonColumnEditor = false;
            }
        });
    }

    /**
     * Renders a validation cell as a label with a button, and opens the validation editor when
     * the button is pressed.
     */
    private static class RendererAndEditor extends AbstractCellEditor
            implements TableCellEditor, TableCellRenderer, ActionListener {

        private final ValidationEditor validationEditor;
        private final DescriptionBuilder descriptionBuilder;
        /**
         * This builder uses the same entity lookup as descriptionBuilder but joins parts with
         * newlines, which getToolTip turns into HTML line breaks.
         */
        private final DescriptionBuilder tooltipBuilder;

        /**
         * The panels for painting and editing are separate, so the open editor is not reused to
         * paint other cells. Only the editing panel's button has the action listener.
         */
        private final CellUi renderer = new CellUi(false);
        private final CellUi editor = new CellUi(true);

        /**
         * Both fields are set when editing starts and are read by the deferred edit in
         * actionPerformed.
         */
        private Object editorValue;
        private int row;

        public RendererAndEditor(ValidationEditor validationEditor) {
            this.validationEditor = validationEditor;
            descriptionBuilder = createDescriptionBuilder("; ");
            tooltipBuilder = createDescriptionBuilder("\n");

            editor.addActionListener(this);
        }

        private DescriptionBuilder createDescriptionBuilder(String delimiter) {
            DescriptionBuilder descriptionBuilder = new DescriptionBuilder(delimiter);
            descriptionBuilder.setEntityLookup(validationEditor.getEntityLookup());
            return descriptionBuilder;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The edit runs after the current event has been dispatched. row is read at that
            // point, so it is the row of the most recently started edit.
            EventQueue.invokeLater(new Runnable() {

                /** {@inheritDoc} */
                @Override
                public void run() {
                    editorValue = validationEditor.edit(row);
                    // A null result from edit means nothing was chosen, and cancelling keeps the
                    // old cell value. Otherwise stopping makes the table store editorValue.
                    if (editorValue == null) {
                        fireEditingCanceled();
                    }
                    else {
                        fireEditingStopped();
                    }
                }
            });
        }

        @Override
        public Object getCellEditorValue() {
            return editorValue;
        }

        /** {@inheritDoc} */
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            // Holding the current value means that stopping without an edit result writes the
            // value back unchanged.
            editorValue = value;
            this.row = row;

            return doLayout(editor, table, value, isSelected);
        }

        /** {@inheritDoc} */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            return doLayout(renderer, table, value, isSelected);
        }

        private JPanel doLayout(CellUi cellUi, JTable table, Object value, boolean isSelected) {
            cellUi.update(table, isSelected, getLabelText(value), getToolTip(value));
            return cellUi.get();
        }

        /**
         * Any value that is not a FieldValidation, null included, shows as "None".
         */
        private String getLabelText(Object value) {
            if (value instanceof FieldValidation) {
                return describe((FieldValidation) value);
            }
            return "None";
        }

        private String describe(FieldValidation fieldValidation) {
            // A validation without effect gets a fixed notice instead of a description.
            return fieldValidation.hasEffect()
                    ? descriptionBuilder.describe(fieldValidation)
                    : "Enabled, but has no effect.";
        }

        private String getToolTip(Object value) {
            String toolTip = null;
            if (value instanceof FieldValidation
                    && ((FieldValidation) value).hasEffect()) {
                String description = tooltipBuilder.describe((FieldValidation) value);
                // Swing renders tooltip text that starts with <html> as HTML, so the
                // newline-joined parts appear on separate lines. Validations without effect get no
                // tooltip.
                toolTip = "<html>" + description.replace("\n", "<br>") + "</html>";
            }
            return toolTip;
        }

        @Override
        public boolean isCellEditable(EventObject anEvent) {
            if (anEvent instanceof MouseEvent) {
                // A single click is enough to start editing, and events that are not mouse events
                // always may.
                return ((MouseEvent) anEvent).getClickCount() >= 1;
            }
            return true;
        }
    }

    private static class CellUi {

        private final JButton button;
        private final JLabel label;
        private final JPanel panel;

        @SuppressWarnings("serial")
        public CellUi(final boolean forEditing) {
            button = new JButton("...");
            label = new JLabel();
            panel = new JPanel() {

                /** {@inheritDoc} */
                @Override
                public void addNotify() {
                    super.addNotify();
                    if (forEditing) {
                        // When the editing panel is added to the table, focus moves to the button
                        // so its key bindings work at once.
                        button.requestFocusInWindow();
                    }
                }

                /**
                 * When editing, forwards key bindings to the button.
                 */
                @Override
                protected boolean processKeyBinding(
                        KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
                    if (!forEditing) {
                        return super.processKeyBinding(ks, e, condition, pressed);
                    }

                    // The keystroke is looked up in the button's own bindings for the same
                    // condition, and the bound action runs as if the button had received it.
                    // Unbound keys return false without consulting the panel's own bindings.
                    InputMap im = button.getInputMap(condition);
                    ActionMap am = button.getActionMap();
                    Object binding = im.get(ks);
                    Action action = (binding == null) ? null : am.get(binding);
                    if (action != null) {
                        return SwingUtilities.notifyAction(action, ks, e, button, e.getModifiers());
                    }
                    return false;
                }
            };
            panel.add(label);
            panel.add(button);
            // The layout holds the label and button directly, so the order in which they are added
            // does not affect placement.
            panel.setLayout(new RendererLayout(label, button));
        }

        public void update(JTable table, boolean isSelected, String text, String toolTipText) {
            label.setText(text);
            // The colors follow the table's selection colors, so the cell matches the other cells
            // in its row.
            label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
            panel.setToolTipText(toolTipText);
            panel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        }

        public void addActionListener(ActionListener listener) {
            button.addActionListener(listener);
        }

        public JPanel get() {
            return panel;
        }
    }

    /**
     * Lays out exactly the label and button passed in. The add and remove callbacks do nothing.
     */
    private static class RendererLayout implements LayoutManager {

        private final JLabel label;
        private final JButton button;

        public RendererLayout(JLabel label, JButton button) {
            this.label = label;
            this.button = button;
        }

        /** {@inheritDoc} */
        @Override
        public void addLayoutComponent(String name, Component comp) {
        }

        /** {@inheritDoc} */
        @Override
        public void removeLayoutComponent(Component comp) {
        }

        /** {@inheritDoc} */
        @Override
        public Dimension preferredLayoutSize(Container parent) {
            synchronized (parent.getTreeLock()) {
                Dimension labelSize = label.getPreferredSize();
                Dimension buttonSize = button.getPreferredSize();

                // The preferred width is label plus a 5-pixel gap plus button, and the height is
                // the taller of the two.
                return new Dimension(labelSize.width + 5 + buttonSize.width,
                        Math.max(labelSize.height, buttonSize.height));
            }
        }

        /** {@inheritDoc} */
        @Override
        public Dimension minimumLayoutSize(Container parent) {
            synchronized (parent.getTreeLock()) {
                // The minimum size covers only the button; the label is not counted.
                return button.getPreferredSize();
            }
        }

        /** {@inheritDoc} */
        @Override
        public void layoutContainer(Container parent) {
            synchronized (parent.getTreeLock()) {
                Insets insets = parent.getInsets();
                int width = parent.getWidth() - insets.left - insets.right;
                int height = parent.getHeight() - insets.top - insets.bottom;

                Dimension buttonSize = button.getPreferredSize();
                // The button keeps its preferred width against the right edge, is clipped to the
                // available height and is centered vertically.
                int buttonX = width - buttonSize.width;
                int buttonHeight = Math.min(height, buttonSize.height);
                int buttonY = (height - buttonHeight) / 2;
                button.setBounds(buttonX, buttonY, buttonSize.width, buttonHeight);

                Dimension labelSize = label.getPreferredSize();
                int labelX = insets.left;
                // The label gets what remains before a 5-pixel gap. Example: width 200, no insets,
                // a 30x20 button and height 18 put the button at x 170 with height 18 and y 0, and
                // a label wanting 250 gets 165.
                int labelWidth = Math.min(labelSize.width, buttonX - labelX - 5);
                int labelHeight = Math.min(height, labelSize.height);
                int labelY = (height - labelHeight) / 2;
                label.setBounds(labelX, labelY, labelWidth, labelHeight);
            }
        }
    }
}
