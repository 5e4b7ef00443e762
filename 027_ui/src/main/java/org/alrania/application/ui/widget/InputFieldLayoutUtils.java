package org.alrania.application.ui.widget;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Scrollable;

import org.alrania.ui.input.InputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.widget.KongaScrollPane;

/**
 * Layout utils for Input fields panels.
 */
public final class InputFieldLayoutUtils {

    /**
     * Utilities class.
     */
    private InputFieldLayoutUtils() {
    }

    /**
     * Sets a <code>GridBagLayout</code> as the layout for the passed in
     * <code>panel</code> and places the <code>InputField</code> instances in
     * <code>fields</code> in one column of labels and one column of input
     * components.
     * 
     * @param panel The input panel that is going to layout the input fields
     *            components.
     * @param fields The input fields to layout; <code>null</code> entries are
     *            skipped.
     * @param horizontalFill Whether or not to fill the width.
     * @param hideLast If <code>true</code>, the input component of the last
     *            field is made the last one in its column, spanning the
     *            remaining rows.
     */
    public static void layoutOneColumn(InputPanel panel, InputField[] fields,
            boolean horizontalFill, boolean hideLast) {
        // n counts null entries too, so hideLast takes effect only when the last array entry
        // itself is non-null.
        int n = fields.length;

        // Set layout
        panel.setLayout(new GridBagLayout());

        // gridy stays RELATIVE while gridx is fixed per column. Each label and input therefore
        // drops into the next free row of its column, keeping every pair on one row.
        GridBagConstraints left = getLeftColumnLabelConstraints();
        // WEST replaces the helper's NORTHWEST, centering labels vertically within their row.
        left.anchor = GridBagConstraints.WEST;

        // The input field component fills the width of its column if
        // requested.
        GridBagConstraints right = getLeftInputConstraints(horizontalFill);
        right.anchor = GridBagConstraints.WEST;

        // Add input fields
        for (int i = 0; i < n; i++) {
            // A null entry adds nothing, so it takes no row.
            if (fields[i] == null) { // skip nulled out fields
                continue;
            }

            JLabel label = fields[i].getLabel();
            if (label == null) {
                // A single-space label holds the row in the label column when a field has no
                // label.
                label = new JLabel(" ");
            }

            // Add corresponding label
            panel.add(label, left);

            // Add input field; the last one takes the remaining rows if
            // requested
            if (hideLast && i == n - 1) {
                // 0 is GridBagConstraints.REMAINDER, making this input the last one in its column.
                // This changes the shared constraints, which affects nothing further only because
                // this is the final entry.
                right.gridheight = 0;
            }
            panel.add(getInputComponent(fields[i]), right);
        }
    }

    /**
     * @param input a non-null InputField.
     * @return a scrollable version of the input component associated with the
     *         field if needed. The component returned will be used to layout
     *         the field.
     */
    private static Component getInputComponent(InputField input) {
        JComponent comp = input.getInputComponent();
        JComponent result = comp;

        if (useScroll(comp)) {
            result = new KongaScrollPane(comp);
        }

        return result;
    }

    /**
     * Returns <code>true</code> if given component must be wrapped inside a
     * JScrollPane component for the form layouts.
     * 
     * @param comp The <code>JComponent</code> to be evaluated.
     * @return <code>true</code> if given component must be wrapped inside a
     *         JScrollPane component.
     */
    private static boolean useScroll(JComponent comp) {
        // Text fields are Scrollable but single-line, so they are never wrapped. Other Scrollable
        // components, such as text areas, get a scroll pane.
        if (!(comp instanceof Scrollable)) {
            return false;
        }

        return !(comp instanceof JTextField);
    }

    /**
     * Shared grid bag constraints for all labels in the left column.
     * 
     * @return grid bag constraints for a label in the left column.
     */
    private static GridBagConstraints getLeftColumnLabelConstraints() {
        GridBagConstraints left = new GridBagConstraints();
        // 5 pixels on every side of each label.
        left.insets = new Insets(5, 5, 5, 5);
        left.anchor = GridBagConstraints.NORTHWEST;
        left.gridx = 0;
        return left;
    }

    /**
     * Shared grid bag constraints for all input field instances in the right
     * column.
     * 
     * @param expand If <code>true</code> then the component will expand to
     *            fill all available horizontal space.
     * @return grid bag constraints for an input field instances in the right
     *         column.
     */
    private static GridBagConstraints getLeftInputConstraints(boolean expand) {
        GridBagConstraints right = new GridBagConstraints();
        right.insets = new Insets(5, 5, 5, 5);
        right.anchor = GridBagConstraints.NORTHWEST;

        if (expand) {
            right.fill = GridBagConstraints.HORIZONTAL;
        }

        right.gridx = 1;

        return right;
    }
}
